package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * One map layer of markers. Tapping a marker opens a balloon with the item's title and snippet
 * above it; the close button hides it, and tapping the balloon hands the item to the map's
 * activity through onBallonTap. A balloon belongs to the map it was opened on: once the layers
 * are built anew, closeBalloonsNotShown takes it off the map unless its item is shown again.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private MapView mapView;
	private View balloon;

	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(boundCenterBottom(defaultMarker));
		this.mapView = mapView;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		final OverlayItem item = mOverlays.get(index);
		if (balloon == null) {
			balloon = LayoutInflater.from(mapView.getContext()).inflate(R.layout.balloon_overlay, null);
			balloon.findViewById(R.id.close_img_button).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					balloon.setVisibility(View.GONE);
				}
			});
		} else {
			mapView.removeView(balloon);
		}
		balloon.setTag(item);
		((TextView) balloon.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) balloon.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());
		balloon.findViewById(R.id.balloon_inner_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBalloonTap(item);
			}
		});
		balloon.setVisibility(View.VISIBLE);
		mapView.addView(balloon, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		return true;
	}

	/**
	 * CoreActivity takes the position in LastDataLoaded of the item with the same id and type (the
	 * list may have been reloaded since the balloon opened), or 0 for a single shown point that is
	 * not in that list; BeneficioMapaActivity only returns to the benefit's detail.
	 */
	private void onBalloonTap(OverlayItem item) {
		Context context = mapView.getContext();
		if (context instanceof CoreActivity) {
			((CoreActivity) context).onBallonTap(Math.max(0, indexOf(CoreActivity.LastDataLoaded, item)));
		} else if (context instanceof BeneficioMapaActivity) {
			((BeneficioMapaActivity) context).onBallonTap(mOverlays.indexOf(item));
		}
	}

	/** The position in the list of the item with the same id and type, or -1. */
	private static int indexOf(ArrayList<? extends OverlayItem> data, OverlayItem item) {
		OverlayItemExtended x = (OverlayItemExtended) item;
		for (int i = 0; data != null && i < data.size(); i++) {
			OverlayItemExtended o = (OverlayItemExtended) data.get(i);
			if (o != null && o.getId() == x.getId() && o.getOverlayType() == x.getOverlayType())
				return i;
		}
		return -1;
	}

	/**
	 * Called once the map's layers are built anew: a balloon whose item no shown layer holds (an
	 * earlier section's, or one of a load with no data) leaves the map view; a balloon whose item
	 * is shown again, as after the reload that a touch on the map starts, stays.
	 */
	static void closeBalloonsNotShown(MapView mapView) {
		for (int i = mapView.getChildCount() - 1; i >= 0; i--) {
			OverlayItem item = (OverlayItem) mapView.getChildAt(i).getTag();
			boolean shown = false;
			for (Overlay o : mapView.getOverlays())
				shown |= o instanceof MyItemizedOverlay && indexOf(((MyItemizedOverlay) o).mOverlays, item) >= 0;
			if (!shown)
				mapView.removeViewAt(i);
		}
	}
}
