/*
 * Fills one list row per LocalItem in the list passed to the constructor, and reuses recycled rows
 * through a ViewHolder kept in each row's tag. Both buttons in every row share the single click
 * listener given at construction. Each button's tag is set to the id of the item currently shown,
 * so the listener can tell which local was tapped. getItem and getItemId return the position
 * itself, so the item has to be read from getDATA().
 */
package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class LocalUIAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied, and returned as the same object by getDATA(); when null,
	 * getCount reports zero rows.
	 */
	private ArrayList<LocalItem> DATA;
    private LayoutInflater mInflater;
    private View.OnClickListener mOnclicklistener;


    /**
     * Holds the views looked up once when a row is inflated. It is stored as that row's tag, so
     * binding a recycled row skips the findViewById calls.
     */
    static class ViewHolder {
        TextView direccion;
        TextView atencionTitulo;
        TextView atencionValue;
        Button comoLlegar; 
        Button mapa;
    }

    public LocalUIAdapter(Context context, ArrayList<LocalItem> results, View.OnClickListener onclicklistener) {
        mInflater = LayoutInflater.from(context);
        DATA = results;
        mOnclicklistener = onclicklistener;
    }

    @Override
    public int getCount() {
    	if (DATA != null)
    		return DATA.size();
    	
    	return 0;
    }

    @Override
    public Object getItem(int position) {
    	// Returns the boxed position rather than the LocalItem; for example, position 3 gives the
    	// Integer 3.
    	return (Integer)position;
    }

    @Override
    public long getItemId(int position) {
    	return (Integer)position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.local_listitem, null);
            holder = new ViewHolder();
            holder.direccion = (TextView) convertView.findViewById(R.id.direccionValue);
            holder.atencionTitulo = (TextView) convertView.findViewById(R.id.atencionTitulo);
            holder.atencionValue = (TextView) convertView.findViewById(R.id.atencionValue);
            holder.comoLlegar = (Button)convertView.findViewById(R.id.comollegar_button);
            holder.mapa = (Button)convertView.findViewById(R.id.mapa_button_verde);
            // Listeners are attached only when a row is first inflated, because the same listener
            // serves every row and never changes.
            holder.comoLlegar.setOnClickListener(mOnclicklistener); 
            holder.mapa.setOnClickListener(mOnclicklistener);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
    	holder.direccion.setText(DATA.get(position).getDireccion());
    	holder.atencionValue.setText(DATA.get(position).getAtencion());
        // Tags are set on every bind, not only at inflation, so a recycled button reports the id
        // of the item it now shows rather than the one it was first built for.
        holder.comoLlegar.setTag(DATA.get(position).getId());
        holder.mapa.setTag(DATA.get(position).getId());
        // A null or blank atencion hides both the title and the value. For example, "  " trims to
        // length 0 and is hidden.
        if (DATA.get(position).getAtencion() == null ||
    			DATA.get(position).getAtencion().trim().length() == 0){
        	holder.atencionTitulo.setVisibility(View.GONE);
        	holder.atencionValue.setVisibility(View.GONE);
        } else {
        	// recycled views may have been hidden by a previous item
        	holder.atencionTitulo.setVisibility(View.VISIBLE);
        	holder.atencionValue.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
    
    public ArrayList<LocalItem> getDATA(){
    	return DATA;
    }
}
