/*
 * Turns a list of CajeroItem into list rows, one inflated cajero_listitem per machine, filled from
 * the item at that position. Rows are recycled through a ViewHolder kept as the row view's tag, so
 * the findViewById lookups run only when a row is first inflated. The icon comes from getImagen,
 * which a subclass overrides to show another layer's marker while reusing the same layout and
 * binding.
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

/**
 * Lists the own network's cash machines: place, address, comuna and distance, with the icon of
 * the map's own-network layer. The title view's tag holds the machine id.
 */
public class CajeroUIAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<CajeroItem> data;

    public CajeroUIAdapter(Context context, ArrayList<CajeroItem> data) {
        mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * The row icon, b3 as the own-network marker on the map.
     */
    protected int getImagen() {
        return R.drawable.b3;
    }

    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of failing, and getView
        // is then never asked for a row.
        return data != null ? data.size() : 0;
    }

    public Object getItem(int position) {
        // Returns the position, not the CajeroItem; in this adapter the machine id is exposed only
        // through the title view's tag.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder as tag, so only a fresh row is inflated
        // and looked up; every field is still set below in both cases, because a recycled row
        // keeps the previous item's text and tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cajero_listitem, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.cercanoImage);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CajeroItem ci = data.get(position);
        holder.image.setImageResource(getImagen());
        holder.title.setText(ci.getLugar());
        holder.title.setTag(ci.getId());
        holder.subtitle.setText(ci.getDireccion());
        holder.detail.setText(ci.getComuna());
        holder.info.setText(ci.getDistanciaFormated());
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView title;
        TextView subtitle;
        TextView detail;
        TextView info;
    }
}
