/*
 * Adapts a list of BeneficioItem to rows of the cercano_listitem layout. Each row shows the name,
 * an optional description, an optional nearest address, the formatted distance and a category
 * icon. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CercanoUIAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<BeneficioItem> DATA;

	public CercanoUIAdapter(Context context, ArrayList<BeneficioItem> data) {
		mInflater = LayoutInflater.from(context);
		DATA = data;
	}
	
	/**
	 * A null list counts as empty, so getView, which indexes DATA directly, is only reached when
	 * the list is non-null.
	 */
	public int getCount() {
		if (DATA != null)
	         return DATA.size();
		else
			return 0;
	}

	/**
	 * Returns the position itself, not the BeneficioItem; the items are reachable through
	 * getDATA().
	 */
	public Object getItem(int position) {
		
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cercano_listitem, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.image = (ImageView) convertView.findViewById(R.id.cercanoImage);
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each call, with visibility set in both branches, so a recycled row
		// never keeps text or visibility from the item it showed before.
		holder.title.setText(Tools.StringToHtml(DATA.get(position).getNombre()));
		String s = DATA.get(position).getDescripcion();
		
		if(s!=null && s.trim().length() != 0) {
			holder.subtitle.setText(Tools.StringToHtml(s));
			holder.subtitle.setVisibility(View.VISIBLE);
		}
		else
			holder.subtitle.setVisibility(View.GONE);
		
		s = null;
		// The nearest address is shown only when the item reports a nearest place and that address
		// is not blank.
		if(DATA.get(position).HasLocalMasCercano())
		{
			s = DATA.get(position).getDireccionMasCercana();
		}

		if(s!=null && s.trim().length() != 0) {
			holder.detail.setText(Tools.StringToHtml(s));
			holder.detail.setVisibility(View.VISIBLE);
		}
		else
			holder.detail.setVisibility(View.GONE);
			
			
		holder.info.setText(DATA.get(position).getDistanciaFormated());
		// These tags put the item's id and its getEsMesagourmet value on the views, so code
		// holding only a view can read them back.
		holder.title.setTag(DATA.get(position).getId());
		holder.info.setTag(DATA.get(position).getEsMesagourmet());
		
		//Muestra el icono de la categoria
		int imagen = R.drawable.promociones3_btn; 		
		
        switch (DATA.get(position).getCategoriaId()) {
		case BeneficioDBAdapter.CATEGORIA_PROMOCIONES:	imagen = R.drawable.promociones3_btn; break;
		case BeneficioDBAdapter.CATEGORIA_DESCUENTOS:	imagen = R.drawable.descuentos3_btn; break;
		case BeneficioDBAdapter.CATEGORIA_RESTORANES:	imagen = R.drawable.restoranes3_btn; break;
		case BeneficioDBAdapter.CATEGORIA_VIAJES:	imagen = R.drawable.viajes3_btn; break;
		case BeneficioDBAdapter.CATEGORIA_TRAVELCLUB: imagen = R.drawable.travelclub3_btn; break;                                
		}
        
        if(imagen >0)
        {
        	holder.image.setImageResource(imagen);            		
        }
		
		return convertView;
		
		
	}

	public ArrayList<BeneficioItem> getDATA() {
		return DATA;
	}

	static class ViewHolder {
		TextView title;
		TextView subtitle;
		TextView detail;
		TextView info;
		ImageView image;
	}
}
