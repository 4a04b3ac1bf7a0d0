/*
 * Shows one benefit's detail screen: its name, its description, detail and legal text rendered as
 * HTML, its locales with address and opening hours, and a logo image downloaded in the background.
 * Callers pass data in through the static fields ShowThisBeneficio and EsMesagourmet and the two
 * menu ids, which must be set before the activity starts because onCreate reads them directly.
 * Tapping a local's route or map button returns that local's id and flags to the caller through
 * setResult, then closes the screen. The menu ids choose which analytics page names are tracked
 * for the detail view and for each button.
 */
package cl.evveren.aplicacionmovil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class BeneficioDetalleActivity extends Activity {

	private static final String TAG = "BChile";
	
	public static final String INTENT_DISPLAY_ROUTE = "displayRoute";
	public static final String INTENT_ID = "id";
	public static final String INTENT_TITLE = "title";
	public static final String INTENT_ES_MESAGOURMET = "esMesagourmet";
	
	/**
	 * Radio-button ids of the caller's menus. The getAnalyticsPage methods return a page name only
	 * when MenuMedianoActivo is R.id.beneficios_radio and MenuChicoActivo matches one of their
	 * cases.
	 */
	public static int MenuMedianoActivo;
	public static int MenuChicoActivo;

	/**
	 * Must be non-null when onCreate runs, because every section of the screen dereferences it.
	 */
	public static BeneficioItem ShowThisBeneficio = null;
	public static Location CurrentLocation = null;
	/**
	 * Picks the layout and the adapter that supplies the locals, and is also forwarded in the
	 * result intent.
	 */
	public static boolean EsMesagourmet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int layout = R.layout.beneficio_detalle_standard;
		if (EsMesagourmet) {
			layout = R.layout.beneficio_detalle_mesagourmet;
		} 
		
		setContentView(layout);

		TextView textview = (TextView) findViewById(R.id.nombre);
		textview.setText(ShowThisBeneficio.getNombre());
		
		textview = (TextView) findViewById(R.id.descripcion);
		textview.setText(Tools.StringToHtml(ShowThisBeneficio.getDescripcion()));
		
		textview = (TextView) findViewById(R.id.detalle);
		textview.setText(Tools.StringToHtml(ShowThisBeneficio.getDetalle()));

		ArrayList<LocalItem> data = null;
		// Locals come from the mesagourmet table or the benefit table, depending on EsMesagourmet,
		// keyed by the benefit id. The code below treats a null list and an empty list alike.
		if (EsMesagourmet) {
			data = MesagourmetLocalDBAdapter.getLocalesXMesagourmet(BeneficioDetalleActivity.this, ShowThisBeneficio.getId());
		} else {
			data = BeneficioLocalDBAdapter.getLocalesXBeneficio(BeneficioDetalleActivity.this, ShowThisBeneficio.getId());
		}
		
		// Amenity icons, phone and web site appear only in the mesagourmet layout and are taken
		// from the first local alone. Each flag shows its first drawable (auto1, fumar1, wifi1,
		// ninos1) when its text equals "si" ignoring case, and the second one otherwise.
		if ((EsMesagourmet)&&(data != null)&&(data.size() > 0)) {
			LocalItem l = data.get(0);
		
			ImageView imageview = (ImageView) findViewById(R.id.estacionamiento_imageview);
			if (l.getEstacionamiento().toLowerCase().equals("si")) {
				imageview.setImageResource(R.drawable.auto1);
			} else {
				imageview.setImageResource(R.drawable.auto2);
			}
			imageview = (ImageView) findViewById(R.id.fumadores_imageview);
			if (l.getFumadores().toLowerCase().equals("si")) {
				imageview.setImageResource(R.drawable.fumar1);
			} else {
				imageview.setImageResource(R.drawable.fumar2);
			}
			imageview = (ImageView) findViewById(R.id.wifi_imageview);
			if (l.getWifi().toLowerCase().equals("si")) {
				imageview.setImageResource(R.drawable.wifi1);
			} else {
				imageview.setImageResource(R.drawable.wifi2);
			}
			imageview = (ImageView) findViewById(R.id.menuninos_imageview);
			if (l.getMenuninos().toLowerCase().equals("si")) {
				imageview.setImageResource(R.drawable.ninos1);
			} else {
				imageview.setImageResource(R.drawable.ninos2);
			}
			
			TextView tv = (TextView) findViewById(R.id.telefono);
			tv.setText(getResources().getString(R.string.mesagourmet_telefono) + " " + l.getTelefono());

			tv = (TextView) findViewById(R.id.sitioWeb);
			tv.setText(getResources().getString(R.string.mesagourmet_sitioWeb) + " " + l.getUrl());
		}
			
		TextView legalView = (TextView) findViewById(R.id.legal);
		// Hides the legal block when the text is null or only whitespace, instead of showing an
		// empty box.
		if ((ShowThisBeneficio.getLegal() == null) ||(ShowThisBeneficio.getLegal().trim().length() == 0)) {
			legalView.setVisibility(View.GONE);
		} else {
			legalView.setText(Tools.StringToHtml(ShowThisBeneficio.getLegal()));
		}

		if ((data != null) && (data.size() > 0)) {
			LayoutInflater mInflater = LayoutInflater.from(this);
			LinearLayout list = (LinearLayout) findViewById(android.R.id.list); 
			
	        // Inflates one row per local and appends it to the list layout, in the order the
	        // adapter returned the locals.
	        for (int i = 0;i<data.size();i++) {
	        	LocalItem l = data.get(i);
        		View vi = mInflater.inflate(R.layout.local_listitem, null);
            	TextView direccion = (TextView)vi.findViewById(R.id.direccionValue);
            	TextView atencionTitulo = (TextView)vi.findViewById(R.id.atencionTitulo);
            	TextView atencion = (TextView)vi.findViewById(R.id.atencionValue);
            	
            	Button comoLlegar = (Button)vi.findViewById(R.id.comollegar_button);
            	Button mapa = (Button)vi.findViewById(R.id.mapa_button_verde);

        		comoLlegar.setOnClickListener(mOnClickListener);
        		mapa.setOnClickListener(mOnClickListener);
        		
        		direccion.setText(l.getDireccion());
            	atencion.setText(l.getAtencion());
            	            	
            	// Stores the local id as each button's tag so the shared listener can tell which
            	// local was tapped. lanzarMaps parses the tag back with Integer.parseInt.
            	comoLlegar.setTag(l.getId());
            	mapa.setTag(l.getId());
        		
            	String x = l.getAtencion();
            	// When a local has no opening hours, both the hours title and the value view are
            	// hidden.
            	if ((x == null) || (x.trim().length() == 0)) {
            		atencionTitulo.setVisibility(View.GONE);
            		atencion.setVisibility(View.GONE);
            	}
            	
            	list.addView(vi);
			}
				        
		}
		
		//Obliga para que el Scroll empiece arriba
		final ScrollView sv = (ScrollView) findViewById(R.id.scroll_beneficio);
		// Posting the scroll delays it until after the views added above are laid out, so the
		// screen opens at the top.
		sv.post(new Runnable() {
		    public void run() {
		        sv.scrollTo(0, 0);
		    }
		});

		descargar(ShowThisBeneficio.getLogoUrl());

		Analytics.TrackPageView( getAnalyticsPageDetalle(), BeneficioDetalleActivity.this, ShowThisBeneficio.getNombre());
		
	}

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		// Both buttons share this listener. Only the route button sets displayRoute to true;
    		// the map button sends false.
    		boolean displayRoute = (v.getId() == R.id.comollegar_button);
    		lanzarMaps(displayRoute, v);
    	}
    };

    
    /**
     * Reuses the intent that started this activity as the result, adding the local id, the route
     * flag, the mesagourmet flag and the benefit name. It then finishes, so the caller receives
     * the result with RESULT_OK. The analytics page, chosen by displayRoute, is tracked before
     * finish.
     */
    private void lanzarMaps(boolean displayRoute, View v) {
		Intent intent = getIntent();
		intent.putExtra(INTENT_ID, Integer.parseInt(v.getTag().toString()));
		intent.putExtra(INTENT_DISPLAY_ROUTE, displayRoute);
		intent.putExtra(INTENT_ES_MESAGOURMET, EsMesagourmet);
		intent.putExtra(INTENT_TITLE,ShowThisBeneficio.getNombre());
		this.setResult(RESULT_OK, intent);
		
		if (displayRoute) {
			Analytics.TrackPageView(getAnalyticsPageComoLlegar(), this, ShowThisBeneficio.getNombre());
		} else {
			Analytics.TrackPageView(getAnalyticsPageMapa(), this, ShowThisBeneficio.getNombre());
		}
		
		finish();
    }
	
	/* DESCARGAR LA IMAGEN*/
	private Handler mHandler = new Handler();
	/**
	 * One fixed file name in external storage, so each download overwrites the previous image.
	 */
	private static String FILENAME = "tmp_imagen";
	/**
	 * Downloads url into the shared file on a new thread. 100 ms after the download ends or fails,
	 * it hides the progress bar and shows whatever the file decodes to. If the request throws, the
	 * partial file is deleted, so createFromPath yields null and the image view is shown empty.
	 */
	public void descargar(String url){
		new Thread( new Runnable(){
			public void run() {
				File path = Environment.getExternalStorageDirectory();
				File file = new File(path, FILENAME);
				path.mkdirs();
			      try {
                      long inicio = System.currentTimeMillis();
                      FileOutputStream out = new FileOutputStream(file);
                      WebRequest.retrieveRequest(url, out);
                      // Elapsed time in whole seconds, truncated by integer division; for example,
                      // 2500 ms logs 2.
                      long demora = (System.currentTimeMillis() - inicio) / 1000;
                      Log.d(TAG, "Tiempo Descarga: " + demora);
			      } catch (Exception e) {
                      Log.e(TAG, e.toString());
                      if (file != null){
                              file.delete();
                      }
			      }
			      
                  mHandler.postDelayed( new Runnable(){
                	  public void run(){
                		  ProgressBar pb = (ProgressBar)BeneficioDetalleActivity.this.findViewById(R.id.beneficio_progressbar);
                		  pb.setVisibility(View.GONE);
                			File path = Environment.getExternalStorageDirectory();
                			File file = new File(path, FILENAME);
          			      	
                  			Drawable d = Drawable.createFromPath(Uri.fromFile(file).getPath());
                        	ImageView v = (ImageView)BeneficioDetalleActivity.this.findViewById(R.id.beneficio_imageview);
                        	
                        	v.setImageDrawable(d);
                        	v.setVisibility(View.VISIBLE);
                	  }}
                	  ,100);
			}}).start();
	}
	
	/**
	 * Maps the active submenu to the detail page name. It returns null for any other menu
	 * combination, and that null is passed on to Analytics.TrackPageView.
	 */
	private String getAnalyticsPageDetalle() {
		if (MenuMedianoActivo == R.id.beneficios_radio) {
			switch(MenuChicoActivo) {
			case R.id.destacado_radio: return Analytics.APPMOVIL_BENEFICIOS_DESTACADOS_DETALLE_NOMBRE_BENEFICIO;
			case R.id.cercanos_radio: return Analytics.APPMOVIL_BENEFICIOS_CERCANOS_DETALLE_NOMBRE_BENEFICIO;
			case R.id.promociones_radio: return Analytics.APPMOVIL_BENEFICIOS_PROMOCIONES_DETALLE_NOMBRE_BENEFICIO;
			case R.id.descuento_radio: return Analytics.APPMOVIL_BENEFICIOS_DESCUENTOS_DETALLE_NOMBRE_BENEFICIO;
			case R.id.restoranes_radio: return Analytics.APPMOVIL_BENEFICIOS_RESTAURANTES_DETALLE_NOMBRE_BENEFICIO;
			case R.id.viajes_radio: return Analytics.APPMOVIL_BENEFICIOS_VIAJES_DETALLE_NOMBRE_BENEFICIO;
			case R.id.travelclub_radio: return Analytics.APPMOVIL_BENEFICIOS_TRAVEL_CLUB_DETALLE_NOMBRE_BENEFICIO;
			}
		}
		return null;
	}

	/**
	 * Same mapping as getAnalyticsPageDetalle, but for the map page. lanzarMaps uses it when
	 * displayRoute is false.
	 */
	private String getAnalyticsPageMapa() {
		if (MenuMedianoActivo == R.id.beneficios_radio) {
			switch(MenuChicoActivo) {
			case R.id.destacado_radio: return Analytics.APPMOVIL_BENEFICIOS_DESTACADOS_MAPA_NOMBRE_BENEFICIO;
			case R.id.cercanos_radio: return Analytics.APPMOVIL_BENEFICIOS_CERCANOS_MAPA_NOMBRE_BENEFICIO;
			case R.id.promociones_radio: return Analytics.APPMOVIL_BENEFICIOS_PROMOCIONES_MAPA_NOMBRE_BENEFICIO;
			case R.id.descuento_radio: return Analytics.APPMOVIL_BENEFICIOS_DESCUENTOS_MAPA_NOMBRE_BENEFICIO;
			case R.id.restoranes_radio: return Analytics.APPMOVIL_BENEFICIOS_RESTAURANTES_MAPA_NOMBRE_BENEFICIO;
			case R.id.viajes_radio: return Analytics.APPMOVIL_BENEFICIOS_VIAJES_MAPA_NOMBRE_BENEFICIO;
			case R.id.travelclub_radio: return Analytics.APPMOVIL_BENEFICIOS_TRAVEL_CLUB_MAPA_NOMBRE_BENEFICIO;
			}
		}
		return null;
	}

	/**
	 * Route page variant of the same mapping, used by lanzarMaps when displayRoute is true.
	 */
	private String getAnalyticsPageComoLlegar() {
		if (MenuMedianoActivo == R.id.beneficios_radio) {
			switch(MenuChicoActivo) {
			case R.id.destacado_radio: return Analytics.APPMOVIL_BENEFICIOS_DESTACADOS_COMO_LLEGAR_NOMBRE_BENEFICIO;
			case R.id.cercanos_radio: return Analytics.APPMOVIL_BENEFICIOS_CERCANOS_COMO_LLEGAR_NOMBRE_BENEFICIO;
			case R.id.promociones_radio: return Analytics.APPMOVIL_BENEFICIOS_PROMOCIONES_COMO_LLEGAR_NOMBRE_BENEFICIO;
			case R.id.descuento_radio: return Analytics.APPMOVIL_BENEFICIOS_DESCUENTOS_COMO_LLEGAR_NOMBRE_BENEFICIO;
			case R.id.restoranes_radio: return Analytics.APPMOVIL_BENEFICIOS_RESTAURANTES_COMO_LLEGAR_NOMBRE_BENEFICIO;
			case R.id.viajes_radio: return Analytics.APPMOVIL_BENEFICIOS_VIAJES_COMO_LLEGAR_NOMBRE_BENEFICIO;
			case R.id.travelclub_radio: return Analytics.APPMOVIL_BENEFICIOS_TRAVEL_CLUB_COMO_LLEGAR_NOMBRE_BENEFICIO;
			}
		}
		return null;
	}

}
