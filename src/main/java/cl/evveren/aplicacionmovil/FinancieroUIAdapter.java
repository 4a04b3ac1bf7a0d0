/*
 * Binds each FinancieroItem to an inflated financiero_listitem row, with the description in the
 * title view and the value text in the info view. A ViewHolder stored as the row's tag lets
 * recycled rows skip the view lookups.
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
 * Lists FinancieroItem rows: the description and its value. A null list shows as empty.
 */
public class FinancieroUIAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<FinancieroItem> data;

    public FinancieroUIAdapter(Context context, ArrayList<FinancieroItem> data) {
        mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    public int getCount() {
        return data != null ? data.size() : 0;
    }

    public Object getItem(int position) {
        // Hands back the position rather than the FinancieroItem, so getItem gives no access to
        // the indicator itself.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.financiero_listitem, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both fields are overwritten on every call, because a recycled row still shows the
        // indicator it last held.
        holder.title.setText(data.get(position).getDescripcion());
        holder.info.setText(data.get(position).getValor());
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView info;
    }
}
