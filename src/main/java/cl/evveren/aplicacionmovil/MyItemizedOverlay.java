package cl.evveren.aplicacionmovil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * One map layer of markers. Tapping a marker opens a balloon with the item's title and snippet
 * above it; the close button hides it, and tapping the balloon hands the item to the map's
 * activity through onBallonTap.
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
			int position = 0;
			ArrayList<OverlayItemExtended> data = CoreActivity.LastDataLoaded;
			OverlayItemExtended x = (OverlayItemExtended) item;
			for (int i = 0; data != null && i < data.size(); i++) {
				OverlayItemExtended o = data.get(i);
				if (o != null && o.getId() == x.getId() && o.getOverlayType() == x.getOverlayType()) {
					position = i;
					break;
				}
			}
			((CoreActivity) context).onBallonTap(position);
		} else if (context instanceof BeneficioMapaActivity) {
			((BeneficioMapaActivity) context).onBallonTap(mOverlays.indexOf(item));
		}
	}
}
