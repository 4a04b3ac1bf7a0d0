/*
 * Supplies a fixed two-level contact list of five group titles. Each group expands to exactly one
 * row holding an HTML text, a call button and, for the first group only, an extra info text. Each
 * button's tag holds its dial string. Because one constructor-supplied listener handles every
 * button, that tag is what tells one row's button from another.
 */
package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactoUIAdapter extends BaseExpandableListAdapter {

	LayoutInflater layoutInflater = null;
	/**
	 * The two columns of each children row.
	 */
	final int FONO_DISPLAY = 0;
	final int FONO_CALL = 1;
	private String[] groups = { "Emergencias Bancarias en Chile",
			"Emergencias Bancarias fuera de Chile",
			"Solicitud de Productos Banca de Personas", "Banchile Seguros",
			"Mesa Central" };

	/**
	 * Row i holds the child data for groups[i]. Column FONO_DISPLAY is HTML shown to the user, and
	 * column FONO_CALL becomes the call button's tag. Both arrays must keep the same length and
	 * order.
	 */
	private String[][] children = {
			{ "<P>Llama a Fonobank  56 2 555 000 0001</P>", "+56 2 555 000 0001" },
			{ "", "" },
			{ "<p>Llama al 800 00 00 02</p>", "800 00 00 02" },
			{ "<p>Llama al +562 5550003</p>", "+562 5550003" },
			{ "<p>Llama al +562 555 0004</p>", "+562 555 0004" } };
	
	private Context context;
	private OnClickListener mOnClickListener;

	public ContactoUIAdapter(Context context,
			OnClickListener onClickListener
			 ) {
		
		this.context = context;
		
		mOnClickListener = onClickListener;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children[groupPosition][childPosition];
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * With exactly one child per group, the list only ever asks for childPosition 0.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public TextView getGenericView() {
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 64);

		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		// Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Set the text starting position
		float scale = context.getResources().getDisplayMetrics().density;
		// The padding is 36 density-independent pixels scaled to real pixels, so at density 2.0 it
		// is 72 px; the 64 height above is in raw pixels.
		textView.setPadding((int) (36 * scale), 0, 0, 0);
		return textView;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
			// convertView is always replaced by a freshly inflated row, so nothing from another
			// group carries over, such as the image set for group 1.
			convertView=layoutInflater.inflate(R.layout.contacto_listitem,null,false);
		
	    TextView textview=(TextView)convertView.findViewById(R.id.telefono_textview);
	    // childPosition is ignored here: getChild is given a column index, and the display text
	    // and dial string both come from the group's single row.
	    final String s=getChild(groupPosition, FONO_DISPLAY).toString();
	    textview.setText(Tools.StringToHtml(s));
	    
	    Button button = (Button)convertView.findViewById(R.id.Llamar);
	    button.setTag(getChild(groupPosition,FONO_CALL).toString());
	    button.setOnClickListener(mOnClickListener);
	    
	    TextView textviewInfo=(TextView)convertView.findViewById(R.id.info_textview);
	    
	    
	    if (groupPosition == 0)
	    {
	    	textviewInfo.setText(Tools.StringToHtml(this.context.getResources().getString(R.string.contactoInfo)));
		    textviewInfo.setVisibility(View.VISIBLE);
	    }
	    else{
	    	textviewInfo.setVisibility(View.GONE);
	    }
	    
	    // Only group 1 changes the image; the other groups keep whatever the layout defines.
	    if (groupPosition == 1)
	    {
	    	ImageView image=(ImageView)convertView.findViewById(R.id.contacto_imageview);
	    	image.setImageResource(R.drawable.telefonos_visa);
	    }
	    
		return convertView;
	}

	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	public int getGroupCount() {
		return groups.length;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView textView = getGenericView();
		textView.setText(getGroup(groupPosition).toString());
		return textView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Ids are positions into fixed arrays, so they never change for the adapter's lifetime.
	 */
	public boolean hasStableIds() {
		return true;
	}





}
