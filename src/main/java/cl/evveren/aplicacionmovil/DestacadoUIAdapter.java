package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class DestacadoUIAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<DestacadoItem> DATA;
	private Bitmap mIcon;

	public DestacadoUIAdapter(Context context, ArrayList<DestacadoItem> data) {
	// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);

	// Icons bound to the rows.
		mIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon);

	// Create the global list of destacado items.
		DATA = data;
	}

/**
* The number of items in the list is determined by the number of items in
* our array.
* 
* @see android.widget.ListAdapter#getCount()
*/
@Override
public int getCount() {
	return DATA != null ? DATA.size() : 0; 
}

/**
* Since the data comes from an array, just returning the index is sufficent
* to get at the data. If we were using a more complex data structure, we
* would return whatever object represents one row in the list.
* 
* @see android.widget.ListAdapter#getItem(int)
*/
@Override
public Object getItem(int position) {
	return position;
}

/**
* Use the array index as a unique id.
* 
* @see android.widget.ListAdapter#getItemId(int)
*/
@Override
public long getItemId(int position) {
	return position;
}
/**
* Make a view to hold each row.
* 
* @see android.widget.ListAdapter#getView(int, android.view.View,
* android.view.ViewGroup)
*/
@Override
public View getView(int position, View convertView, ViewGroup parent) {
	// A ViewHolder keeps references to children views to avoid unneccessary calls
	// to findViewById() on each row.
	ViewHolder holder;

	// When convertView is not null, we can reuse it directly, there is no need
	// to re-inflate it. We only inflate a new View when the convertView supplied
	// by ListView is null.
	if (convertView == null) {
		convertView = mInflater.inflate(R.layout.destacado_listitem, null);
		
		// Creates a ViewHolder and store references to the children views
		// we want to bind data to.
		holder = new ViewHolder();
		holder.imageDestacado = (ImageView) convertView.findViewById(R.id.destacadoImage);
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
		
		convertView.setTag(holder);
	} else {
		// Get the ViewHolder back to get fast access to the views.
		holder = (ViewHolder) convertView.getTag();
	}

	// we make sure to reset the image destacado
	// Bind the data efficiently with the holder.
	String filename = mInflater.getContext().getFileStreamPath(DataManager.FILE_DESTACADO + DATA.get(position).getId()).getPath();
	File fi = new File(filename);
	if(fi.exists() && fi.length() > 0 )
	{
		holder.imageDestacado.setImageBitmap(BitmapFactory.decodeFile(filename));
	} else {
		holder.imageDestacado.setImageBitmap(mIcon);
	}
	
	holder.title.setTag(DATA.get(position).getId());
	holder.title.setText(DATA.get(position).getTitulo());
	holder.subtitle.setText(DATA.get(position).getResumen());

	return convertView;
}

static class ViewHolder {
	ImageView imageDestacado;
	TextView title;
	TextView subtitle;
}

public ArrayList<DestacadoItem> getDATA() {
	return DATA;
}

}
