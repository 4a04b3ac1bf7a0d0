/*
 * Stand-in for Google Maps v1 (com.google.android.maps): a map that draws no tiles, only a plain
 * background with its overlays on it. Touches go to the overlays, topmost first; a touch that
 * none of them takes drags the map, and a tap (a touch lifted near where it went down) goes to
 * their onTap. Child views with
 * MapView.LayoutParams are placed at their map point.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the map's centre and zoom, which MapController changes and Projection reads to convert
 * between points and pixels; each change requests a new layout and redraw so that point-placed
 * children and overlays follow. Overlays are drawn first to last and offered touches last to
 * first, each time from a copy of the list.
 */
public class MapView extends ViewGroup {
	private static final int TAP_SLOP = 10;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 1;
	private float downX, downY, lastX, lastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(229, 227, 223));
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public Projection getProjection() {
		return projection;
	}

	/**
	 * The argument is ignored and no zoom buttons appear, unlike the real MapView, which shows its
	 * built-in zoom controls when this is true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	int setZoom(int zoomLevel) {
		zoom = Math.max(1, Math.min(21, zoomLevel));
		requestLayout();
		invalidate();
		return zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay o : new ArrayList<Overlay>(overlays))
			o.draw(canvas, this, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		for (int i = list.size() - 1; i >= 0; i--)
			if (list.get(i).onTouchEvent(e, this))
				return true;
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = e.getX();
			downY = lastY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// the map point under the finger stays under it
			setCenter(projection.fromPixels(Math.round(getWidth() / 2 + lastX - e.getX()),
					Math.round(getHeight() / 2 + lastY - e.getY())));
			lastX = e.getX();
			lastY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(e.getX() - downX) < TAP_SLOP && Math.abs(e.getY() - downY) < TAP_SLOP) {
			GeoPoint g = projection.fromPixels((int) e.getX(), (int) e.getY());
			for (int i = list.size() - 1; i >= 0; i--)
				if (list.get(i).onTap(g, this))
					break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof LayoutParams && ((LayoutParams) lp).point != null) {
				projection.toPixels(((LayoutParams) lp).point, p);
				p.x -= w / 2;
				if (((LayoutParams) lp).alignment == LayoutParams.BOTTOM_CENTER)
					p.y -= h;
			} else {
				p.set(0, 0);
			}
			child.layout(p.x, p.y, p.x + w, p.y + h);
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.BOTTOM_CENTER);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
