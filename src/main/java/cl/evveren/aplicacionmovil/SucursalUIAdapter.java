/*
 * Turns the branch list into recycled rows: a ViewHolder kept as each row's tag saves the four
 * view lookups after the first inflation, and getView rewrites every field and the id tag for the
 * row's current item.
 */
package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists SucursalItem rows: name, address, comuna and distance. The title view's tag holds the
 * branch id, which CoreActivity's row click opens.
 */
public class SucursalUIAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<SucursalItem> data;

    public SucursalUIAdapter(Context context, ArrayList<SucursalItem> data) {
        mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    public int getCount() {
        // A null list yields zero rows instead of failing.
        return data != null ? data.size() : 0;
    }

    public Object getItem(int position) {
        // Returns the position, not the branch; the branch id travels only in the title's tag.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sucursal_listitem, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SucursalItem si = data.get(position);
        holder.title.setText(si.getNombre());
        // The tag is reset along with the text, or a recycled row would keep the id of the branch
        // it showed before.
        holder.title.setTag(si.getId());
        holder.subtitle.setText(si.getDireccion());
        holder.detail.setText(si.getComuna());
        holder.info.setText(si.getDistanciaFormated());
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView detail;
        TextView info;
    }
}
