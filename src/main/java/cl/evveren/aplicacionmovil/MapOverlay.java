/*
 * Paints a route on a map view as one stroked Path, converting every stored point to screen pixels
 * on each draw so the line follows pans and zooms.
 */
package cl.evveren.aplicacionmovil;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import cl.evveren.aplicacionmovil.route.Road;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Draws a Road's route as a line in the road's colour and width. Each mRoute entry is
 * {latitude, longitude} in degrees.
 */
public class MapOverlay extends Overlay {

	private Road mRoad;

	public MapOverlay(Road road, MapView mapView) {
		mRoad = road;
	}

	@Override
	public void draw(Canvas canvas, MapView mv, boolean shadow) {
		super.draw(canvas, mv, shadow);
		// Only the non-shadow pass draws; a missing road or fewer than two points gives no line,
		// since a path needs a start and an end.
		if (shadow || mRoad == null || mRoad.mRoute.length < 2)
			return;

		Paint paint = new Paint();
		paint.setColor(mRoad.mColor);
		paint.setStrokeWidth(mRoad.mWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		Path path = new Path();
		Point p = new Point();
		for (int i = 0; i < mRoad.mRoute.length; i++) {
			// GeoPoint takes microdegrees, so degrees are scaled by 1E6 and truncated; for example
			// -33.5 becomes -33500000.
			GeoPoint g = new GeoPoint((int) (mRoad.mRoute[i][0] * 1E6), (int) (mRoad.mRoute[i][1] * 1E6));
			mv.getProjection().toPixels(g, p);
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		canvas.drawPath(path, paint);
	}
}
