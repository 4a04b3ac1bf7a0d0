package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BeneficioUIAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    public BeneficioUIAdapter(Context context,ArrayList<BeneficioItem> data) {
        mInflater = LayoutInflater.from(context);
        DATA = data;
    }

    public int getCount() {
        return DATA!=null ? DATA.size() : 0;
    }

	public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.beneficio_listitem, null);

            // Creates a ViewHolder and store references to the four children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            holder.info = (TextView) convertView.findViewById(R.id.info);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        holder.title.setText(Tools.StringToHtml(DATA.get(position).getNombre()));

        String s= DATA.get(position).getDescripcion();
        if (s==null || s.trim().length()==0)
        	holder.subtitle.setVisibility(View.GONE);
        else 
        {
        	holder.subtitle.setVisibility(View.VISIBLE);
        	holder.subtitle.setText(Tools.StringToHtml(s));
        }

        s=null;
        if (DATA.get(position).HasLocalMasCercano())
        	s= DATA.get(position).getDireccionMasCercana();

        if (s==null || s.trim().length()==0)
        	holder.detail.setVisibility(View.GONE);
        else 
        {
        	holder.detail.setVisibility(View.VISIBLE);
        	holder.detail.setText(Tools.StringToHtml(s));
        }

        holder.info.setText(DATA.get(position).getDistanciaFormated());
        holder.title.setTag(DATA.get(position).getId());
        holder.info.setTag(DATA.get(position).getEsMesagourmet());

        return convertView;
    }

    private ArrayList<BeneficioItem> DATA =null;

	public ArrayList<BeneficioItem> getDATA() {
		return DATA;
	}


	static class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView detail;
        TextView info;
    }

}
