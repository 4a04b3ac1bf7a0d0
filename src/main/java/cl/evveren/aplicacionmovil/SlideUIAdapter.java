/*
 * Feeds a Gallery with one ImageView per slide, sized 320 by 100 density-independent pixels, e.g.
 * 640 by 200 pixels at density 2.0. The image comes from an app-private file named
 * DataManager.FILE_SLIDE followed by the slide id, with the app icon shown when that file is
 * missing or empty.
 */
package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

public class SlideUIAdapter extends BaseAdapter {
	    private Context mContext;

	    private float density;
	    private ArrayList<SlideItem> dataSlide;
	    int mGalleryItemBackground;

	    public SlideUIAdapter(Context context, ArrayList<SlideItem> dataSlide) {
	        mContext = context;
	        this.dataSlide = dataSlide;
	        density = context.getResources().getDisplayMetrics().density;

	        TypedArray attr = context.obtainStyledAttributes(R.styleable.PromoGallery);
	        mGalleryItemBackground = attr.getResourceId(R.styleable.PromoGallery_android_galleryItemBackground, 0);
	        attr.recycle();

	    }

	    // ---returns the number of images---
	    public int getCount() {
	    	// A null list shows as an empty gallery rather than failing.
	    	if (dataSlide == null) return(0);
	    	else return dataSlide.size();
	    }

	    /**
	     * Returns the position itself, not the SlideItem, so callers needing the slide must index
	     * their own list.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    // ---returns an ImageView view---
	    public View getView(int position, View convertView, ViewGroup parent) {
		    Bitmap bm;
		    SlideItem si;
	    	String filename;
	    	File fi;
	    	
	    	
	    	si = dataSlide.get(position);
	    	
	    	filename = mContext.getFileStreamPath(DataManager.FILE_SLIDE + si.getId()).getPath();
	    	fi = new File(filename);
	    	if (fi.exists() && fi.length() > 0) {
		    	    // decodeFile yields null for a file it cannot decode, which leaves the view
		    	    // blank.
		    	    bm = BitmapFactory.decodeFile(filename);
	    	}
	    	else bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
	    		
	        // convertView is not reused: every call decodes the bitmap again and builds a new
	        // ImageView.
	        ImageView imageView = new ImageView(mContext);
	        imageView.setImageBitmap(bm);
	        imageView.setLayoutParams(new Gallery.LayoutParams((int)(320f * density), (int)(100f * density)));
	        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        imageView.setPadding(0, 0, 0, 0);
	        return imageView;
	    }
	}
