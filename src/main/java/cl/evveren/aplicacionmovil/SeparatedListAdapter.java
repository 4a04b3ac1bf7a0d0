/*
 * Merges several child adapters into one list by laying them end to end, each preceded by a header
 * row drawn by an internal ArrayAdapter of titles. Every lookup walks the sections in order:
 * position 0 of a section is its header, positions 1 to count are that adapter's rows, and
 * otherwise count plus one is subtracted before the next section. addSection appends header and
 * adapter together, so the header index always matches the section index.
 */
package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * One list of sections: each a header row (not enabled) followed by the rows of that section's
 * own adapter.
 */
public class SeparatedListAdapter extends BaseAdapter {
    /**
     * Header rows take view type 0; child types are shifted past it.
     */
    private static final int TYPE_SECTION_HEADER = 0;
    private final ArrayAdapter<String> headers;
    private final ArrayList<Adapter> sections = new ArrayList<Adapter>();

    public SeparatedListAdapter(Context context) {
        headers = new ArrayAdapter<String>(context, R.layout.list_header, R.id.list_header_title);
    }

    public void addSection(String header, Adapter adapter) {
        headers.add(header);
        sections.add(adapter);
    }

    public int getCount() {
        int total = 0;
        // Each section adds its rows plus one header, so a section with an empty adapter still
        // shows its header.
        for (Adapter adapter : sections)
            total += adapter.getCount() + 1;
        return total;
    }

    public Object getItem(int position) {
        for (int s = 0; s < sections.size(); s++) {
            Adapter adapter = sections.get(s);
            if (position == 0)
                return headers.getItem(s);
            // With sections of 2 and 3 rows, position 4 passes the first section (4 > 2), becomes
            // 4 - 3 = 1, and returns the second section's row 0.
            if (position <= adapter.getCount())
                return adapter.getItem(position - 1);
            position -= adapter.getCount() + 1;
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type for headers plus all of every child's types, so no two sections share a
        // recycled view type.
        int total = 1;
        for (Adapter adapter : sections)
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Child types start at 1 and each section's range begins after the previous section's
        // types, matching getViewTypeCount; three one-type sections give types 1, 2 and 3.
        int type = 1;
        for (Adapter adapter : sections) {
            if (position == 0)
                return TYPE_SECTION_HEADER;
            if (position <= adapter.getCount())
                return type + adapter.getItemViewType(position - 1);
            position -= adapter.getCount() + 1;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        for (int s = 0; s < sections.size(); s++) {
            Adapter adapter = sections.get(s);
            if (position == 0)
                return headers.getView(s, convertView, parent);
            if (position <= adapter.getCount())
                return adapter.getView(position - 1, convertView, parent);
            position -= adapter.getCount() + 1;
        }
        return null;
    }
}
