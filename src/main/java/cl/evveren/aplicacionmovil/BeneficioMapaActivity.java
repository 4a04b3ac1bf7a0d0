/*
 * Shows beneficio points on a Google map and, for a single point, can fetch and draw a route to it
 * from a given location. onCreate copies three intent extras into static fields of SucursalMaps.
 * ShowMap then reads those fields to pick the points, centre the view and decide whether to start
 * the route download. Those fields and the location overlay are static, so onPause and onResume
 * can switch the overlay off and on without an instance. The route is fetched on a worker thread
 * and drawn through a Handler on the UI thread.
 */
package cl.evveren.aplicacionmovil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cl.evveren.aplicacionmovil.route.Road;
import cl.evveren.aplicacionmovil.route.RoadProvider;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class BeneficioMapaActivity extends MapActivity {

	public static final String MAP_OVERLAYITEMEXTENDED = "MAP_OVERLAYITEMEXTENDED";
	public static final String MAP_DISPLAYROUTE = "MAP_DISPLAYROUTE";
	public static final String MAP_CURRENTLOCATION = "MAP_CURRENTLOCATION";

	private SucursalMaps sucursalMaps = null;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beneficio_mapa);
		sucursalMaps=new SucursalMaps();

		Intent intent=getIntent();
        
		// Each extra key is the app's package name directly followed by the constant, with no
		// separator, so the sender must build the keys the same way. A missing DisplayRoute extra
		// reads as false.
		SucursalMaps.OnlyShowThisPoint = intent.getParcelableExtra(getPackageName()+MAP_OVERLAYITEMEXTENDED);
        SucursalMaps.DisplayRoute = intent.getBooleanExtra(getPackageName()+MAP_DISPLAYROUTE, false);
        SucursalMaps.CurrentLocation = intent.getParcelableExtra(getPackageName()+MAP_CURRENTLOCATION);
        
		// This call must come after the three static fields are set, because ShowMap reads them.
		showMapa();
	}

	private void showMapa() {
		Drawable drawable = this.getResources().getDrawable(R.drawable.b1);
		sucursalMaps.ShowMap(this,drawable); 
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onPause() {
    	super.onPause();
        if (SucursalMaps.myLocationOverlay!=null)
        {
        	SucursalMaps.myLocationOverlay.disableCompass();
        	SucursalMaps.myLocationOverlay.disableMyLocation();
        }

        SucursalMaps.OnlyShowThisPoint=null;
        sucursalMaps=null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sucursalMaps==null)
			sucursalMaps=new SucursalMaps();
		// onPause switched the location layer off: it goes back on and the map is drawn again.
		if (SucursalMaps.myLocationOverlay!=null)
		{
			SucursalMaps.myLocationOverlay.enableMyLocation();
			SucursalMaps.myLocationOverlay.enableCompass();
			findViewById(R.id.mapview).invalidate();
		}
	}
	
	
    /**
     * Returns the intent that started this activity as an OK result and closes the map.
     */
    public void onBallonTap(int index)
    {
		Intent intent = getIntent();
		this.setResult(RESULT_OK, intent);
		finish();
    }
    

	/**
	 * Builds the map overlays for an activity whose layout contains R.id.mapview. The static
	 * fields are its input and are set from outside before ShowMap is called. mRoad and mHandler
	 * belong to the instance and carry the fetched route back to the UI thread.
	 */
	public static class SucursalMaps
	{
		private MapView mapView = null;
		private static MyLocationOverlay myLocationOverlay=null;
		private static OverlayItemExtended OnlyShowThisPoint=null;
		private static boolean DisplayRoute=false;
		private static Location CurrentLocation=null;
		/**
		 * Cap on markers: only the first 100 non-null items get an overlay.
		 */
		final int MAX_POINTS = 100;

		public void ShowMap(Context context, Drawable drawable) {
			mapView = (MapView) ((Activity)context).findViewById(R.id.mapview);
			mapView.setVisibility(View.VISIBLE);
			mapView.setBuiltInZoomControls(true);
			List<Overlay> mapOverlays = mapView.getOverlays();
			// Clearing first keeps a repeated call from stacking overlays on the same MapView.
			mapOverlays.clear();
			
			MyItemizedOverlay itemizedoverlay = new MyItemizedOverlay(drawable,mapView);
			
			int i=0;
			ArrayList<OverlayItemExtended> LastDataLoaded = null;
			if (OnlyShowThisPoint!=null) 
			{
				LastDataLoaded=new ArrayList<OverlayItemExtended>();
				LastDataLoaded.add(OnlyShowThisPoint); 
			}
			else // We get all points from Last Data Loaded
				LastDataLoaded=CoreActivity.LastDataLoaded;
			
			for (OverlayItemExtended o : LastDataLoaded )
			{
				if (o!=null)
				{
					// Nulls are skipped before counting. With 150 non-null items, the first 100
					// are drawn and the loop walks the remaining 50 without adding them.
					i++;
					if (i<=MAX_POINTS)
					{
						itemizedoverlay.addOverlay(o);
					}
				}
			}
			mapOverlays.add(itemizedoverlay);


			myLocationOverlay = new MyLocationOverlay(context, mapView);
			myLocationOverlay.enableMyLocation();
			myLocationOverlay.enableCompass();
			mapView.getOverlays().add(myLocationOverlay);

			MapController mc = mapView.getController();
			GeoPoint g=null;
			
			// The map centres on the list's first element. If that element is null or the list is
			// empty, it falls back to the current location.
			if (LastDataLoaded.size()>0)
			{
				OverlayItem oi = LastDataLoaded.get(0);
				if (oi!=null)
					g = oi.getPoint(); 
			}

			if (g==null && CurrentLocation!=null)
			{
				// Degrees become the integer microdegrees that GeoPoint takes; for example,
				// latitude -33.5 gives -33500000.
				g = new GeoPoint((int) (CurrentLocation.getLatitude()*1E6), 	(int) (CurrentLocation.getLongitude()*1E6));
			}

			if (g!=null) mc.animateTo(g);
			
			// Zoom 17 is set even when there is no point to centre on.
			mc.setZoom(17); 

			// A route is fetched only when all three hold: the flag is set, a single point is
			// shown and a start location is known.
			if (DisplayRoute && (OnlyShowThisPoint!=null) && CurrentLocation!=null) {
				// fetch the url
				// Taken here, on the UI thread: onPause clears OnlyShowThisPoint while the thread may run.
				final OverlayItem overlayitem = OnlyShowThisPoint;
                new Thread() {				
    				public void run() 
    				{
    				    double fromLat = CurrentLocation.getLatitude(), fromLon = CurrentLocation.getLongitude();
    				    double toLat = overlayitem.getPoint().getLatitudeE6()/1E6, toLon = overlayitem.getPoint().getLongitudeE6()/1E6;      // to
    								
    				    String url = RoadProvider.getUrl(fromLat, fromLon, toLat, toLon);

    				    // The network call runs on this worker thread. A failed connection returns
    				    // null, no message is sent and nothing is drawn.
    				    InputStream is = getConnection(url);
    				    if (is!=null)
    				    {
    				    	// The route is assigned before the message is sent; the handler does
    				    	// not look at the message code 0.
    				    	SucursalMaps.this.mRoad = RoadProvider.getRoute(is);
    				    	SucursalMaps.this.mHandler.sendEmptyMessage(0);
    				    }
    				}
                }.start();
			}
		}
		
	    private Road mRoad;
	    
		// Draws the fetched route on the map
		Handler mHandler = new Handler() {
			
		   	@Override  
		    	public void handleMessage(Message msg) {
		    	// The Handler was built with no Looper argument when SucursalMaps was created in
		    	// onCreate or onResume, so this runs on the UI thread, where overlays may be
		    	// changed.
		    	MapOverlay mapOverlay = new MapOverlay(mRoad, mapView);
		        List<Overlay> listOfOverlays = mapView.getOverlays();
		        listOfOverlays.add(mapOverlay);
		      	mapView.invalidate();
			}
	    };

	    /**
	     * Opens the URL and returns its input stream for the caller to read. A malformed URL or an
	     * I/O error is logged with BienvenidoActivity.TAG and gives null.
	     */
	    private InputStream getConnection(String url) {
	         InputStream is = null;
	         try {
	             URLConnection conn = new URL(url).openConnection();
	             is = conn.getInputStream();
	         } catch (MalformedURLException e) {
	             Log.e(BienvenidoActivity.TAG, e.toString());
	         } catch (IOException e) {
	             Log.e(BienvenidoActivity.TAG, e.toString());
	         }

	         return is;
	     }
		
	}

}
