/*
 * Runs the main screen, where a main radio group picks a section and secondary groups pick a
 * benefit category or the branch/cash sub-tab. Each choice goes through cargar, which sets the
 * visible menus and starts a loader. The loader's worker thread syncs through DataManager, reads
 * the local tables, measures and filters by distance, and publishes map points in the static
 * LastDataLoaded. The worker then posts back to mHandler, where the list adapter is set, a pending
 * detail opens and refreshMapStatus picks the list, map or contact view. Detail screens get their
 * items through static fields, and onActivityResult chains their results back here.
 */
package cl.evveren.aplicacionmovil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the checked-change listener of four radio groups: main, category, list/map and
 * branch/cash. onCheckedChanged passes each change to cargar, which tells the groups apart by id.
 */
public class CoreActivity extends MapActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Log tag shared with BienvenidoActivity, so both screens log under one name.
	 */
	private String TAG = BienvenidoActivity.TAG;

	/**
	 * Shared with SucursalMaps and onBallonTap. It is replaced from worker threads, each list
	 * filled before it is put here, and is null when the last load had no data.
	 */
	public static ArrayList<OverlayItemExtended> LastDataLoaded;

	/**
	 * Adapter of the contact expandable list. onCreate builds it with mOnClickListener so that its
	 * call buttons reach realizarLlamada.
	 */
	private ExpandableListAdapter mExpandableAdapter;
	/**
	 * Filter kinds. filtroComuna, filtroRegion and filtroAutomatico choose the branch query in
	 * cargarSucursales, and filtroAutomatico, filtroTodos and filtroChile are the cash-machine
	 * filters. The values must stay distinct because both loaders switch on them. SucursalMaps
	 * reads filtroTodos to decide whether the fifth marker layer is drawn.
	 */
	private final int filtroComuna = 1;
	private final int filtroRegion = 2;
	private final int filtroChile = 5;
	public static final int filtroAutomatico = 3;
	public static final int filtroTodos = 4;
	/**
	 * Request codes for startActivityForResult. onActivityResult tells the returning screen apart
	 * only by these, so each value must differ from the others.
	 */
	private final static int CHOOSE_BANCAMOVIL = 1;
	public final static int CHOOSE_BENEFICIO_DETAIL = 2;
	private final static int CHOOSE_BENEFICIO_MAP = 3;
	private final static int CHOOSE_SUCURSAL_DETAIL = 4;
	private final static int CHOOSE_SEARCH = 5;
	private final static int CHOOSE_CAJERO_DETAIL = 6;
	private final static int CHOOSE_DESTACADO_DETAIL = 7;

	/**
	 * Cash-machine filter. It is static so it outlives this instance and SucursalMaps can read it;
	 * the filter buttons set it and cargarCajeros switches on it.
	 */
	public static int filtroActivoCajeroTipo = filtroAutomatico;
	/**
	 * Branch filter state, set together by the choice dialog: the kind, the chosen row index
	 * (pre-selected the next time a dialog opens) and the chosen comuna or region name passed to
	 * the query. The text stays null while the kind is filtroAutomatico.
	 */
	public int filtroActivoSucursalTipo = filtroAutomatico;
	private int filtroActivoSucursalID = 0;
	private String filtroActivoSucursalText = null;

	/**
	 * Set by onCreateDialog. It is shown and dismissed only through showDialog and dismissDialog
	 * with PROGRESS_DIALOG.
	 */
	private ProgressDialog progressDialog;
	private static final int PROGRESS_DIALOG = 0;

	/**
	 * Pending start section. onCreate checks DefaultMedianoRadioGroup and the benefit button for
	 * DefaultCategoriaId. Once that section has loaded, openSlide opens detail DefaultOpenSlideId
	 * and zeroes all three fields. Zero means nothing is pending; the destacado start makes the
	 * first screen show destacados.
	 */
	public static int DefaultMedianoRadioGroup = R.id.destacado_radio;
	public static int DefaultCategoriaId = 0;
	public static int DefaultOpenSlideId = 0;

	/**
	 * Marker images loaded in onCreate and handed to SucursalMaps.ShowMap, which puts them on map
	 * layers 0 to 4 in this order.
	 */
	private Drawable drawableChile = null;
	private Drawable drawableEdwards = null;
	private Drawable drawableBeneficios = null;
	private Drawable drawableCajeroChile = null;
	private Drawable drawableCajeroVarios = null;

	/**
	 * Created with the activity on the main thread, so runnables posted here by the worker threads
	 * run on the UI thread, where views may be touched.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Delay in milliseconds for every UI runnable posted after a load or a selection change.
	 */
	private static final int RUNABLE_DELAYED_MILLIS = 100;
	/**
	 * Stored when a listener is registered, so onPause can remove the listeners with it. It is
	 * non-null whenever either listener field is non-null.
	 */
	private LocationManager locationManager = null;
	private LocationListener locationListenerAuto = null;
	private LocationListener locationListenerManual = null;

	/**
	 * False until the map is first drawn, so the first draw jumps to the first point at zoom 17
	 * and later draws keep the current center. Detail results reset it to false so that the single
	 * point shown is centered.
	 */
	private boolean mapaInicializado = false;

	public static Location LastKnownLocation = null;

	/**
	 * One-shot point from a search. The next loader run with locationFromMap true measures from it
	 * instead of the map center and then sets it back to null.
	 */
	private GeoPoint changingMapLocation = null;
	/**
	 * True only while onNewIntent checks a button in code. During that time onCheckedChanged skips
	 * the load it would start, so cargar runs exactly once.
	 */
	private boolean lockEcoEvent = false;

	// Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core);

		// The four filter buttons share mFilterListener, which turns the map off and then acts on
		// the pressed button's id.
		Button rmButton = (Button) findViewById(R.id.rm_button);
		rmButton.setOnClickListener(mFilterListener);

		Button regionesButton = (Button) findViewById(R.id.regiones_button);
		regionesButton.setOnClickListener(mFilterListener);

		Button cajeroFiltroChileButton = (Button) findViewById(R.id.cajero_filtro_chile_button);
		cajeroFiltroChileButton.setOnClickListener(mFilterListener);

		Button cajeroFiltroTodosButton = (Button) findViewById(R.id.cajero_filtro_todos_button);
		cajeroFiltroTodosButton.setOnClickListener(mFilterListener);

		// isMapaActivo reads this toggle's checked state for branches and cash machines, so a
		// click only has to recompute the layout.
		ToggleButton toggleButton = (ToggleButton) findViewById(R.id.mapa_button);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshMapStatus();
			}
		});
		
		// Centers the map on the device location. GeoPoint takes microdegrees, so degrees are
		// multiplied by 1E6 and truncated: 12.3456789 becomes 12345678.
		final Button tiroButton = (Button) findViewById(R.id.tiro_button);
		tiroButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MapView mapView = (MapView) CoreActivity.this.findViewById(R.id.mapview);
				
				final MapController mc = mapView.getController();
				Location l = getCurrentLocation();
				final GeoPoint g = new GeoPoint((int) (l.getLatitude() * 1E6),
					(int) (l.getLongitude() * 1E6));
				mc.animateTo(g);
			}
		});

		// Opens the address search; the typed address comes back in onActivityResult under
		// CHOOSE_SEARCH.
		Button lupaButton = (Button) findViewById(R.id.lupa_button);
		lupaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						BusquedaActivity.class);
				startActivityForResult(intent, CHOOSE_SEARCH);
			}
		});

		// Turns the map on before reloading cash machines from the server, because this reload
		// measures distances from the map center (locationFromMap true).
		Button reloadButton = (Button) findViewById(R.id.reload_button);
		reloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activarMapa();
				cargarCajeros(true, true);
			}
		});

		// List rows carry their data in view tags. The tag of R.id.info, when present, is parsed
		// as a boolean that marks Mesagourmet rows; a missing tag means false. The tag of
		// R.id.title must hold the item id as decimal text, or parseInt throws. Rows of the
		// financial section open nothing.
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView textView;
				boolean esMesagourmet = false;
				textView = (TextView) view.findViewById(R.id.info);
				if (textView != null) {
					if (textView.getTag() != null)
						esMesagourmet = Boolean.parseBoolean(textView.getTag()
								.toString());
				}

				textView = (TextView) view.findViewById(R.id.title);
				if (textView != null) {
					RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
					if (rg.getCheckedRadioButtonId() != R.id.financiero_radio) {
						int x = Integer.parseInt(textView.getTag().toString());
						showDetalle(x, rg.getCheckedRadioButtonId(),
								esMesagourmet);
					}
				}
			}
		});

		// The start section is checked here, before the listeners are attached below, so these
		// checks start no load. The load is started explicitly further down.
		int id = 0;

		RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
		if (DefaultMedianoRadioGroup > 0) {
			rg.check(DefaultMedianoRadioGroup);

			// Maps a benefit category constant to its button in the category group. An unknown
			// category leaves id at 0 and checks nothing.
			if (DefaultCategoriaId > 0) {
				switch (DefaultCategoriaId) {
				case BeneficioDBAdapter.CATEGORIA_PROMOCIONES:
					id = R.id.promociones_radio;
					break;
				case BeneficioDBAdapter.CATEGORIA_DESCUENTOS:
					id = R.id.descuento_radio;
					break;
				case BeneficioDBAdapter.CATEGORIA_RESTORANES:
					id = R.id.restoranes_radio;
					break;
				case BeneficioDBAdapter.CATEGORIA_VIAJES:
					id = R.id.viajes_radio;
					break;
				case BeneficioDBAdapter.CATEGORIA_TRAVELCLUB:
					id = R.id.travelclub_radio;
					break;
				}

				if (id > 0) {
					RadioGroup chicoRadioGroup = (RadioGroup) findViewById(R.id.menu_chico_RadioGroup);
					chicoRadioGroup.check(id);
				}
			}
		}

		RadioGroup medianoRadioGroup = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
		medianoRadioGroup.setOnCheckedChangeListener(this);

		RadioGroup chicoRadioGroup = (RadioGroup) findViewById(R.id.menu_chico_RadioGroup);
		chicoRadioGroup.setOnCheckedChangeListener(this);

		RadioGroup mapaRadioGroup = (RadioGroup) findViewById(R.id.menu_mapa_RadioGroup);
		mapaRadioGroup.setOnCheckedChangeListener(this);

		RadioGroup cajerosRadioGroup = (RadioGroup) findViewById(R.id.cajeros_RadioGroup);
		cajerosRadioGroup.setOnCheckedChangeListener(this);

		// Explicit load of the start section. It is needed because that section's button was
		// checked before any listener was set.
		if (DefaultMedianoRadioGroup > 0) {
			RadioGroup medianoGroup = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
			cargar(medianoGroup, DefaultMedianoRadioGroup);
		}

		drawableChile = this.getResources().getDrawable(R.drawable.b2);
		drawableEdwards = this.getResources().getDrawable(R.drawable.e2);
		drawableBeneficios = this.getResources().getDrawable(R.drawable.b1);
		drawableCajeroChile = this.getResources().getDrawable(R.drawable.b3);
		drawableCajeroVarios = this.getResources().getDrawable(R.drawable.b4);

		mExpandableAdapter = new ContactoUIAdapter(this, mOnClickListener);
		getExpandableListView().setAdapter(mExpandableAdapter);
		registerForContextMenu(getExpandableListView());

	}

	private ExpandableListView getExpandableListView() {
		ExpandableListView elv = (ExpandableListView) findViewById(R.id.expandable_list);
		return elv;
	}

	/**
	 * Receives clicks from rows built by ContactoUIAdapter. Only views with the Llamar id act;
	 * others are ignored.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (v.getId() == R.id.Llamar) {
				realizarLlamada(v);
			}
		}
	};

	/**
	 * The view's tag holds the phone number to dial, and a blank tag starts nothing. ACTION_CALL
	 * places the call without a dialer confirmation and needs the CALL_PHONE permission.
	 */
	private void realizarLlamada(View v) {
		if (v.getTag().toString() != null) {
			if (v.getTag().toString().trim().length() > 0) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ v.getTag().toString()));
				startActivity(intent);
			}
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (!lockEcoEvent)
			cargar(group, checkedId);
	}

	/**
	 * Runs for every group change. The first two blocks set which menus and buttons show for the
	 * main section. The next blocks start the loader for the main section, the branch/cash sub-tab
	 * or the benefit category. The last step posts refreshMapStatus after 100 ms, so the layout
	 * follows the final checked state.
	 */
	private void cargar(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.menu_mediano_RadioGroup) {
			RadioGroup chicoRadioGroup = (RadioGroup) findViewById(R.id.menu_chico_RadioGroup);
			ImageView im = (ImageView) findViewById(R.id.bloque_submenu_top);
			RadioGroup cajeros_radioGroup = (RadioGroup) findViewById(R.id.cajeros_RadioGroup);

			Button reload = (Button) findViewById(R.id.reload_button);

			/*
			 * Menu radio principal
			 */
			if (checkedId == R.id.beneficios_radio) {
				chicoRadioGroup.setVisibility(View.VISIBLE);
				im.setVisibility(View.VISIBLE);
				cajeros_radioGroup.setVisibility(View.GONE);
				reload.setVisibility(View.GONE);
			} else if (checkedId == R.id.sucursales_cajeros_radio
					|| group.getId() == R.id.cajeros_RadioGroup) {
				chicoRadioGroup.setVisibility(View.GONE);
				im.setVisibility(View.VISIBLE);
				cajeros_radioGroup.setVisibility(View.VISIBLE);
				reload.setVisibility(View.VISIBLE);

			} else {
				chicoRadioGroup.setVisibility(View.GONE);
				im.setVisibility(View.GONE);
				cajeros_radioGroup.setVisibility(View.GONE);
				reload.setVisibility(View.GONE);
			}
		}

		// Benefits use the list/map radio group instead of the map toggle and the comuna and
		// region buttons. If no button is checked, list is chosen. That check reaches cargar for
		// the list/map group, which only refreshes the layout.
		if (group.getId() == R.id.menu_mediano_RadioGroup) {
			boolean modoBeneficios = false;
			if (checkedId == R.id.beneficios_radio) {
				modoBeneficios = true;
			}

			RadioGroup mapaRadioGroup = (RadioGroup) findViewById(R.id.menu_mapa_RadioGroup);
			Button rmButton = (Button) findViewById(R.id.rm_button);
			Button regionesButton = (Button) findViewById(R.id.regiones_button);
			Button mapaButton = (Button) findViewById(R.id.mapa_button);

			if (modoBeneficios) {
				mapaRadioGroup.setVisibility(View.VISIBLE);
				rmButton.setVisibility(View.GONE);
				regionesButton.setVisibility(View.GONE);
				mapaButton.setVisibility(View.GONE);
				if (mapaRadioGroup.getCheckedRadioButtonId() == -1)
					mapaRadioGroup.check(R.id.lista_radio);
			} else {
				mapaRadioGroup.setVisibility(View.GONE);
				rmButton.setVisibility(View.VISIBLE);
				regionesButton.setVisibility(View.VISIBLE);
				mapaButton.setVisibility(View.VISIBLE);
			}
		}

		if (group.getId() == R.id.menu_mediano_RadioGroup) {
			RadioGroup rg = (RadioGroup) findViewById(R.id.menu_chico_RadioGroup);

			switch (checkedId) {
			case R.id.bancamovil_radio:
				// Mobile banking opens in its own screen, and a RESULT_OK return closes this
				// screen too.
				Intent intent = new Intent(this, BancaMovilActivity.class);
				startActivityForResult(intent, CHOOSE_BANCAMOVIL);
				break;
			case R.id.financiero_radio:				
				cargarFinanciero();
				break;

			case R.id.beneficios_radio:
				// Checking the button of an unselected group fires onCheckedChanged once, which
				// loads the subcategory (RadioGroup.check would fire it twice and load twice at
				// once). When one is already selected, it is loaded directly.
				if (rg.getCheckedRadioButtonId() == -1)
					((RadioButton) rg.findViewById(R.id.destacado_radio)).setChecked(true);
				else {
					cargar(rg, rg.getCheckedRadioButtonId());
				}

				break;

			case R.id.sucursales_cajeros_radio:
				cargarSucursalesYCajeros();
				break;

			case R.id.contacto_radio:				
                // The contact title is a format string whose argument becomes an HTML line break.
                TextView titulo = (TextView) findViewById(R.id.indicadores_titulo);
                titulo.setVisibility(View.VISIBLE);
                titulo.setText(Html.fromHtml(String.format(getString(R.string.contactos_title), "<br/>")));
				
				ExpandableListView elv = (ExpandableListView) findViewById(R.id.expandable_list);
				
				elv.setVisibility(View.VISIBLE);
				break;
				
			case R.id.destacado_radio:				
				cargarDestacados();
				break;
			}
		}

		// Changing the branch/cash sub-tab reloads whichever one is now checked.
		if (group.getId() == R.id.cajeros_RadioGroup) {
			cargarSucursalesYCajeros();
		}

		if (group.getId() == R.id.menu_chico_RadioGroup) {
			// A category choice loads from the server and measures from the device location. Each
			// category except cercanos records its page view here; cargarBeneficiosCercanos
			// records its own, choosing the map or list page.
			switch (checkedId) {
			case R.id.destacado_radio:
				cargarBeneficios(BeneficioDBAdapter.CATEGORIA_DESTACADO, true, false);
				// Analytics
				Analytics.TrackPageView(
						Analytics.APPMOVIL_BENEFICIOS_DESTACADOS_APPMOVIL, this);
				break;
			case R.id.cercanos_radio:
				cargarBeneficiosCercanos(true, false);
				break;
			case R.id.promociones_radio:
				cargarBeneficios(BeneficioDBAdapter.CATEGORIA_PROMOCIONES, true, false);
				// Analytics
				Analytics.TrackPageView(
						Analytics.APPMOVIL_BENEFICIOS_PROMOCIONES_APPMOVIL, this);
				break;
			case R.id.descuento_radio:
				cargarBeneficios(BeneficioDBAdapter.CATEGORIA_DESCUENTOS, true, false);
				// Analytics
				Analytics.TrackPageView(
						Analytics.APPMOVIL_BENEFICIOS_DESCUENTOS_APPMOVIL, this);
				break;
			case R.id.restoranes_radio:
				cargarBeneficios(BeneficioDBAdapter.CATEGORIA_RESTORANES, true, false);
				// Analytics
				Analytics.TrackPageView(
						Analytics.APPMOVIL_BENEFICIOS_RESTAURANTES_APPMOVIL, this);
				break;
			case R.id.viajes_radio:
				cargarBeneficios(BeneficioDBAdapter.CATEGORIA_VIAJES, true, false);
				// Analytics
				Analytics.TrackPageView(
						Analytics.APPMOVIL_BENEFICIOS_VIAJES_APPMOVIL, this);
				break;
			case R.id.travelclub_radio:
				cargarBeneficios(BeneficioDBAdapter.CATEGORIA_TRAVELCLUB, true, false);
				// Analytics
				Analytics.TrackPageView(
						Analytics.APPMOVIL_BENEFICIOS_TRAVEL_CLUB_APPMOVIL, this);
				break;
			}
		}

		mHandler.postDelayed(new Runnable() {
			public void run() {
				refreshMapStatus();
			}
		}, RUNABLE_DELAYED_MILLIS);

	}

	private ListView getListView() {
		ListView lv = (ListView) findViewById(android.R.id.list);
		return lv;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case PROGRESS_DIALOG:

			// A managed dialog: built once for this id and reused by later showDialog calls. The
			// user cannot cancel it, so only dismissDialog closes it. A screen destroyed before a
			// load ends has already dropped it, so the loads dismiss it only while the screen lives.
			progressDialog = new ProgressDialog(CoreActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
			dialog = progressDialog;
			break;

		default:
			dialog = null;
		}
		return dialog;
	}
    
    /**
     * Loads the sub-tab checked in the branch/cash group, with a server sync and the device
     * location. If neither is checked, nothing loads and only the log line is written.
     */
    private void cargarSucursalesYCajeros() {        
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.cajeros_RadioGroup);    
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.sucursal_radio:                                                  
                   cargarSucursales(true, false);
                   break;                
            case R.id.cajero_radio:					
                   cargarCajeros(true, false); 
                   break;           
        }
        Log.i(TAG, "cargarSucursalesYCajeros: "
                  + radioGroup.getCheckedRadioButtonId());            
    }    

	/*
	 * Carga Sucursales desde el servicio
	 */
	public void cargarSucursales(final boolean loadFromServer,
			final boolean locationFromMap) {
		// The empty adapter clears the previous rows at once, while the worker thread does the
		// sync and the database reads off the UI thread.
		showDialog(PROGRESS_DIALOG);
		ListView lv = getListView();
		SucursalUIAdapter sa = new SucursalUIAdapter(this,
				new ArrayList<SucursalItem>());
		lv.setAdapter(sa);
		Thread thread = new Thread(new Runnable() {

			public void run() {
				final Context context = getApplicationContext();
				// Distances are measured from the device location. With locationFromMap true they
				// are measured from the pending search point, or else from the map center,
				// converted back from microdegrees: 12345678 / 1E6 is 12.345678.
				Location currentLocation = getCurrentLocation();

				if (locationFromMap == true) {
					GeoPoint g;
					if (changingMapLocation != null) {
						g = changingMapLocation;
						changingMapLocation = null;

					} else {

						MapView mapView = (MapView) findViewById(R.id.mapview);
						g = mapView.getMapCenter();
					}

					currentLocation = new Location("convert geocode");
					currentLocation.setLatitude(g.getLatitudeE6() / 1E6);
					currentLocation.setLongitude(g.getLongitudeE6() / 1E6);
					Log.i("AppMovil", "location from map");
				}

				// The sync runs before the local table is read, so the read sees the fresh rows.
				if (loadFromServer) {
					DataManager.SyncronizeSucursales(context);
				}

				ArrayList<SucursalItem> data = null;
			    // Comuna and region filters query by the chosen name. The automatic filter reads
			    // every branch and trims by radius below. Any other kind leaves data null, which
			    // ends in the noData toast.
			    switch (filtroActivoSucursalTipo) {
					case filtroComuna:
						data = SucursalDBAdapter.getSucursalesXComuna(context, filtroActivoSucursalText);
						//Analytics de la pagina
						Analytics.TrackPageView(Analytics.APPMOVIL_SUCURSALES_SELECTOR_RM_NOMBRE_COMUNA,context,filtroActivoSucursalText);				
					break;
					case filtroRegion:
						data = SucursalDBAdapter.getSucursalesXRegion(context, filtroActivoSucursalText);
						//Analytics de la pagina
						Analytics.TrackPageView(Analytics.APPMOVIL_SUCURSALES_SELECTOR_REGIONES_NOMBRE_COMUNA,context,filtroActivoSucursalText);
					break;
					case filtroAutomatico:
					// lat lon
						data = SucursalDBAdapter.getSucursales(context, null, null);
						if(((ToggleButton) findViewById(R.id.mapa_button)).isChecked()){
							Analytics.TrackPageView(Analytics.APPMOVIL_SUCURSALES_MAPA_APPMOVIL, context );
						}else{
							//Analytics de la pagina						
							Analytics.TrackPageView(Analytics.APPMOVIL_SUCURSALES_APPMOVIL, context );
						}						
					break;             
			    }
				
			    if (data != null){
					// distanceTo gives meters, and the sort uses SucursalItem's own ordering.
					for (SucursalItem si: data){
						Location sucursalLocation = new Location("reverseGeocoded");
						sucursalLocation.setLatitude(si.getLatitud());
						sucursalLocation.setLongitude(si.getLongitud());
						float d = currentLocation.distanceTo(sucursalLocation);
						si.setDistancia(d);
					}
					Collections.sort(data);
			    }

				
				// The search radius from the settings is compared directly with those meters.
				int radioBusqueda = RegistroActivity.getRadioBusqueda(getApplicationContext());
				if (data != null) {
					if (filtroActivoSucursalTipo == filtroAutomatico) {

						// Indices are collected from the end and removed in that descending order,
						// so earlier removals do not shift later ones. With distances 100, 300,
						// 900, 1200 and 5000 and a radius of 1000, indices 4 and 3 are removed and
						// three branches stay.
						List<Integer> l = new ArrayList<Integer>();

						for (int i = data.size() - 1; i >= 0; i--) {
							if (data.get(i).getDistancia() > radioBusqueda) {
								l.add(i);
							}
						}

						for (int i : l) {
							data.remove(i);
						}
					}

					// Keeps the first 20 after sorting: a list of 25 branches loses indices 24
					// down to 20.
					int MAX_POINTS = 20;
					if (data.size() > MAX_POINTS) {
						for (int i = data.size() - 1; i >= MAX_POINTS; i--) {
							data.remove(i);
						}
					}
				}
				
				
				// LastDataLoaded is replaced before the UI runnable is posted, so the
				// refreshMapStatus inside that runnable draws these points. A null value means the
				// map draws no data points.
				if (data != null) {
					ArrayList<OverlayItemExtended> overlays = new ArrayList<OverlayItemExtended>();
					for (SucursalItem si : data) {
						overlays.add(si.toOverlayItemExtended());
					}					
					LastDataLoaded = overlays;
				} else {
					LastDataLoaded = null;					
				}
				
				final ArrayList<SucursalItem> dataFinal = data;
				
				// Back on the UI thread: set the rows and open any pending detail, or show the
				// noData toast. Then update the layout and close the dialog.
				mHandler.postDelayed(new Runnable() {

					public void run() {
						if (dataFinal != null) {
							SucursalUIAdapter sa = new SucursalUIAdapter(getApplicationContext(), dataFinal);
							getListView().setAdapter(sa);
							openSlide(R.id.sucursales_cajeros_radio);
						} else {
							Toast toast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.noData), Toast.LENGTH_SHORT);
							toast.show();
						}						
						refreshMapStatus();						
						if (!isDestroyed())
							dismissDialog(PROGRESS_DIALOG);
					}
				}, RUNABLE_DELAYED_MILLIS);
				
			}
		});
		thread.start();
	}
	
	/**
	 * Same flow as cargarSucursales, except that the sync is given the measuring location and no
	 * cap of 20 is applied.
	 */
	private void cargarCajeros(final boolean loadFromServer, final boolean locationFromMap) {
		showDialog(PROGRESS_DIALOG);
		ListView lv = getListView(); 
		CajeroUIAdapter sa = new CajeroUIAdapter(this, new ArrayList<CajeroItem>()); 
		lv.setAdapter(sa); 
		Thread thread = new Thread(new Runnable() { 

			public void run() {

                
				final Context context = CoreActivity.this.getApplicationContext();
				Location currentLocation = getCurrentLocation();
				
				if (locationFromMap == true) {
					GeoPoint g;
					if (changingMapLocation != null) {
						g = changingMapLocation;
						changingMapLocation = null;

					} else {

						MapView mapView = (MapView) CoreActivity.this.findViewById(R.id.mapview);
						g = mapView.getMapCenter();
					}

					currentLocation = new Location("convert geocode");
					currentLocation.setLatitude(g.getLatitudeE6() / 1E6);
					currentLocation.setLongitude(g.getLongitudeE6() / 1E6);
					Log.i("AppMovil", "location from map");
				}
				
				if (loadFromServer) {
					DataManager.SyncronizeCajeros(context, currentLocation);
				}
				
	
				ArrayList<CajeroItem> data = null;	
			   	// Each listed filter reads the whole table here; they differ only on the map,
			   	// where filtroTodos alone draws the other-bank layer. An unmatched value leaves
			   	// data null, which gives the timeout toast and the switch to branches.
			   	switch (filtroActivoCajeroTipo) {
					case filtroAutomatico:					
						// Automatico
						data = CajeroDBAdapter.getCajeros(context,null,null);
					break;
					case filtroTodos:
						//Todos
				   		data = CajeroDBAdapter.getCajeros(context,null,null);
				   	break;
				    case filtroChile:		
						//Chile												   
				   		data = CajeroDBAdapter.getCajeros(context,null,null);
					break;
			   	}
			   	
			    if (data != null){
					for (CajeroItem ci: data){
						Location cajeroLocation = new Location("reverseGeocoded");
						cajeroLocation.setLatitude(ci.getLatitud());
						cajeroLocation.setLongitude(ci.getLongitud());
						float d = currentLocation.distanceTo(cajeroLocation);						
						ci.setDistancia(d);						
					}
					Collections.sort(data);
			    }
			   	
				int radioBusqueda = RegistroActivity.getRadioBusqueda(getApplicationContext());				
				if (data != null && filtroActivoSucursalTipo == filtroAutomatico) {
	
					List<Integer> l = new ArrayList<Integer>();
	
					for (int i = data.size() - 1; i >= 0; i--) {
						if (data.get(i).getDistancia() > radioBusqueda) {
							l.add(i);
						}
					}
	
					for (int i : l) {
						data.remove(i);
					}
				}				
				
				if (data != null) {
					ArrayList<OverlayItemExtended> overlays = new ArrayList<OverlayItemExtended>();
					for (CajeroItem ci : data) {
						overlays.add(ci.toOverlayItemExtended());
					}				
					LastDataLoaded = overlays;
				} else {
					LastDataLoaded = null;					
				}
				
				final ArrayList<CajeroItem> dataFinal = data;

				mHandler.postDelayed(new Runnable() {

					public void run() {
						// Rows are split by isEvveRen into two list sections, own network first. A
						// group with no rows adds no section.
						if (dataFinal != null) {

							ArrayList<CajeroItem> dataChile = new ArrayList<CajeroItem>();
							ArrayList<CajeroItem> dataEdwards = new ArrayList<CajeroItem>();

							for (CajeroItem c : dataFinal) {
								if (c.isEvveRen() == true) {
									dataChile.add(c);
								} else {
									dataEdwards.add(c);
								}
							}
							SeparatedListAdapter adapter = new SeparatedListAdapter(
									getApplicationContext());

							if (dataChile.size() > 0) {
								CajeroUIAdapter cac = new CajeroUIAdapter(
										getApplicationContext(), dataChile);
								adapter.addSection("Cajeros Red Propia", cac);
							}
							if (dataEdwards.size() > 0) {
								CajeroUIAdapter2 cae = new CajeroUIAdapter2(
										getApplicationContext(), dataEdwards);
								adapter.addSection("Cajeros Otros Bancos", cae);
							}
							getListView().setAdapter(adapter);
							
							openSlide(R.id.sucursales_cajeros_radio);

						} else {
							Toast toast = Toast.makeText(getApplicationContext(),
									getApplicationContext().getResources()
											.getString(R.string.timeout),
									Toast.LENGTH_SHORT);
							toast.show();
							
						}
						
						refreshMapStatus();
						if (!isDestroyed())
							dismissDialog(PROGRESS_DIALOG);
						// When cash machines cannot be loaded, the selection falls back to
						// branches. Checking the button fires onCheckedChanged once, which loads them
						// (RadioGroup.check would fire it for the cash machines again first).
						if (dataFinal == null) {
							((RadioButton) findViewById(R.id.sucursal_radio)).setChecked(true);
						}					
					}

				}, RUNABLE_DELAYED_MILLIS);
			}
		});
		thread.start();
	}
	
	/**
	 * Loads one benefit category. Restaurant benefits come from the Mesagourmet table and sync;
	 * every other category comes from the benefit table. No radius filter or cap is applied.
	 */
	public void cargarBeneficios(final int categoriaID,
			final boolean loadFromServer, final boolean locationFromMap) {
		showDialog(PROGRESS_DIALOG);
		ListView lv = getListView();
		BeneficioUIAdapter sa = new BeneficioUIAdapter(this,
				new ArrayList<BeneficioItem>());
		lv.setAdapter(sa);
		Thread thread = new Thread(new Runnable() {

			public void run() {
				final Context context = getApplicationContext();
				Location currentLocation = getCurrentLocation();

				if (locationFromMap == true) {
					GeoPoint g;
					if (changingMapLocation != null) {
						g = changingMapLocation;
						changingMapLocation = null;

					} else {

						MapView mapView = (MapView) findViewById(R.id.mapview);
						g = mapView.getMapCenter();
					}

					currentLocation = new Location("convert geocode");
					currentLocation.setLatitude(g.getLatitudeE6() / 1E6);
					currentLocation.setLongitude(g.getLongitudeE6() / 1E6);
					Log.i("AppMovil", "location from map");
				}

				ArrayList<BeneficioItem> data;

				// Mesagourmet
				if (categoriaID == BeneficioDBAdapter.CATEGORIA_RESTORANES) {
					if (loadFromServer) {
						DataManager.SyncronizeMesagourmet(context);
					}
					data = MesagourmetDBAdapter.getMesagourmet(context);

				} else {
					if (loadFromServer) {
						DataManager.SyncronizeBeneficios(context);
					}
					data = BeneficioDBAdapter.getBeneficios(context, categoriaID);
				}

				// From here on data is never null, so an empty result still sets an empty adapter
				// and also shows the noData toast.
				if (data == null) {
					data = new ArrayList<BeneficioItem>();
				}
				
				if (data != null) {
					// findNearestLocal picks, for each benefit, the place nearest the measuring
					// location.
					for (BeneficioItem bi : data) {
						bi.findNearestLocal(context, currentLocation);
					}
				}

				if (data != null) {
					// Benefits whose toOverlayItemExtended returns null are left off the map but
					// stay in the list, so the map and the list can differ in length.
					ArrayList<OverlayItemExtended> overlays = new ArrayList<OverlayItemExtended>();
					for (BeneficioItem bi : data) {
						OverlayItemExtended oe = bi
								.toOverlayItemExtended(context);
						if (oe!=null)
							overlays.add(oe);
						
					}
					LastDataLoaded = overlays;
				}

				// An empty result publishes null rather than an empty list.
				if (data == null || data.size() == 0) {
					LastDataLoaded = null;
				}

				final ArrayList<BeneficioItem> dataFinal = data;
				mHandler.postDelayed(new Runnable() {

					public void run() {
						if (dataFinal != null) {
							BeneficioUIAdapter ba = new BeneficioUIAdapter(
									getApplicationContext(), dataFinal);
							getListView().setAdapter(ba);

							// Opens a pending detail only if the pending start section is
							// beneficios.
							openSlide(R.id.beneficios_radio);
						}
						if (dataFinal == null || dataFinal.size() == 0) {
							Toast toast = Toast.makeText(getApplicationContext(),
									getApplicationContext().getResources()
											.getString(R.string.noData),
									Toast.LENGTH_SHORT);
							toast.show();
						}

						refreshMapStatus();
						if (!isDestroyed())
							dismissDialog(PROGRESS_DIALOG);
						
					}

				}, RUNABLE_DELAYED_MILLIS);
			}
		});
		thread.start();
	}

	/**
	 * Builds the nearby list from both sources: Mesagourmet items first, then benefits of every
	 * category, each synced first when loadFromServer is true. Each item is matched to its nearest
	 * place, the list is sorted, and items with no nearest place or beyond the radius are removed.
	 * The result is capped at 20.
	 */
	public void cargarBeneficiosCercanos(final boolean loadFromServer,
			final boolean locationFromMap) {
		showDialog(PROGRESS_DIALOG);
		ListView lv = getListView();
		BeneficioUIAdapter sa = new BeneficioUIAdapter(this,
				new ArrayList<BeneficioItem>());
		lv.setAdapter(sa);
		Thread thread = new Thread(new Runnable() {

			public void run() {

				final Context context = getApplicationContext();
				Location currentLocation = getCurrentLocation();

				if (locationFromMap == true) {
					GeoPoint g;
					if (changingMapLocation != null) {
						g = changingMapLocation;
						changingMapLocation = null;

					} else {

						MapView mapView = (MapView) findViewById(R.id.mapview);
						g = mapView.getMapCenter();
					}

					currentLocation = new Location("convert geocode");
					currentLocation.setLatitude(g.getLatitudeE6() / 1E6);
					currentLocation.setLongitude(g.getLongitudeE6() / 1E6);
					Log.i("AppMovil", "location from map");
				}

				if (loadFromServer) {
					DataManager.SyncronizeMesagourmet(context);
				}

				ArrayList<BeneficioItem> data = MesagourmetDBAdapter
						.getMesagourmet(context);

				if (data == null) {
					data = new ArrayList<BeneficioItem>();
				}

				if (loadFromServer) {
					DataManager.SyncronizeBeneficios(context);
				}

				// CATEGORIA_ALL reads benefits of every category. They are appended after the
				// Mesagourmet items, and the list is sorted afterwards.
				ArrayList<BeneficioItem> beneficios = BeneficioDBAdapter.getBeneficios(
						context, BeneficioDBAdapter.CATEGORIA_ALL);

				if (beneficios != null) {
					data.addAll(beneficios);
				}

				if (data != null) {
					for (BeneficioItem item : data) {
						item.findNearestLocal(context, currentLocation);
					}
					Collections.sort(data);
				}

				int radioBusqueda = RegistroActivity
						.getRadioBusqueda(getApplicationContext());
				if (data != null) {
					// Example with a radius of 1000: an item with no nearest place is removed
					// whatever its distance, and so is one whose distance is 1500. Removal runs on
					// descending indices, as in cargarSucursales.
					List<Integer> l = new ArrayList<Integer>();

					for (int i = data.size() - 1; i >= 0; i--) {
						BeneficioItem bi = data.get(i);
						if (bi.HasLocalMasCercano() == false) {
							l.add(i);
						} else {
							if (bi.getDistancia() > radioBusqueda) {
								l.add(i);
							}
						}
					}

					for (int i : l) {
						data.remove(i);
					}

					int MAX_POINTS = 20;
					if (data.size() > MAX_POINTS) {
						for (int i = data.size() - 1; i >= MAX_POINTS; i--) {
							data.remove(i);
						}
					}
				}

				if (data != null) {
					ArrayList<OverlayItemExtended> overlays = new ArrayList<OverlayItemExtended>();
					for (BeneficioItem item : data) {
						OverlayItemExtended oe = item
								.toOverlayItemExtended(context);
						if (oe!=null)
							overlays.add(oe);
					}
					LastDataLoaded = overlays;
				}

				if (data == null || data.size() == 0) {
					LastDataLoaded = null;
				}

				final ArrayList<BeneficioItem> dataFinal = data;

				// Analytics de la pagina
				if (isMapaActivo()) {
					Analytics.TrackPageView(
							Analytics.APPMOVIL_BENEFICIOS_CERCANOS_MAPA_APPMOVIL,
							context);
				} else {
					Analytics.TrackPageView(
							Analytics.APPMOVIL_BENEFICIOS_CERCANOS_LISTA_APPMOVIL,
							context);
				}

				mHandler.postDelayed(new Runnable() {

					public void run() {

						// No openSlide here, so a pending start detail is not opened from the
						// nearby list.
						if (dataFinal != null) {
							CercanoUIAdapter ca = new CercanoUIAdapter(
									getApplicationContext(), dataFinal);
							getListView().setAdapter(ca);
						}

						if (dataFinal == null || dataFinal.size() == 0) {
							Toast toast = Toast.makeText(getApplicationContext(),
									getApplicationContext().getResources()
											.getString(R.string.noData),
									Toast.LENGTH_SHORT);
							toast.show();
						}
						refreshMapStatus();
						if (!isDestroyed())
							dismissDialog(PROGRESS_DIALOG);

					}
				}, RUNABLE_DELAYED_MILLIS);
			}
		});
		thread.start();
	}
	
	/**
	 * Destacados always sync from the server, and DataManager.DestacadosNotificarNuevos runs
	 * before the table is read. No distance filtering is applied.
	 */
	private void cargarDestacados() {
		showDialog(PROGRESS_DIALOG);
		ListView lv = getListView();
		DestacadoUIAdapter sa = new DestacadoUIAdapter(this, new ArrayList<DestacadoItem>());
		lv.setAdapter(sa);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				final Context context = getApplicationContext();
				DataManager.SyncronizeDestacado(context);
				DataManager.DestacadosNotificarNuevos(context);
				ArrayList<DestacadoItem> data = DestacadoDBAdapter.getDestacados(context, null, null);
				// An empty point list keeps the map from showing the points of an earlier section.
				LastDataLoaded = new ArrayList<OverlayItemExtended>();

				final ArrayList<DestacadoItem> dataFinal = data;
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (dataFinal != null) {
							
			                TextView titulo = (TextView) findViewById(R.id.indicadores_titulo);
			                titulo.setVisibility(View.VISIBLE);
			                titulo.setText(R.string.destacados_title);
			                
							DestacadoUIAdapter sa = new DestacadoUIAdapter(getApplicationContext(), dataFinal);
							getListView().setAdapter(sa);
							openSlide(R.id.destacado_radio);
						} else {
							Toast toast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.noData), Toast.LENGTH_SHORT);
							toast.show();
						}								
						refreshMapStatus();
						if (!isDestroyed())
							dismissDialog(PROGRESS_DIALOG);
						}
					}, RUNABLE_DELAYED_MILLIS);
			}
		});
		thread.start();
	}	

	private void cargarFinanciero() {
		showDialog(PROGRESS_DIALOG);
		ListView lv = getListView();
		FinancieroUIAdapter sa = new FinancieroUIAdapter(this, new ArrayList<FinancieroItem>());
		lv.setAdapter(sa);
		Thread thread = new Thread(new Runnable() {
			public void run() {

				final Context context = getApplicationContext();
				ArrayList<FinancieroItem> data = null;

				// The table is read when the sync reports success or, with no sync needed or
				// possible, when it still has rows. Otherwise dataFinal stays null and the title
				// shows the timeout text.
				if (DataManager.SyncronizeFinanciero(context) || FinancieroDBAdapter.countFinancieros(context) > 0) {

					data = FinancieroDBAdapter.getFinancieros(context, null, null);
				}

				LastDataLoaded = new ArrayList<OverlayItemExtended>();

				final ArrayList<FinancieroItem> dataFinal = data;
				mHandler.postDelayed(new Runnable() {
					public void run() {
						// android.text.format.DateFormat fills the title pattern from resources
						// with the current time. The result is then joined to the legal note with
						// an HTML break.
						if (dataFinal != null) {
			                TextView titulo = (TextView) findViewById(R.id.indicadores_titulo);
			                titulo.setVisibility(View.VISIBLE);

			                Date d = new Date();
			                String t = getString(R.string.financiero_title);					
			                String tituloConFecha = (String) DateFormat.format(t, d.getTime());
			                
			                String l = getString(R.string.financiero_legal);
			                titulo.setText(Html.fromHtml(tituloConFecha + "<br/>" + l));
							FinancieroUIAdapter sa = new FinancieroUIAdapter(getApplicationContext(), dataFinal);
							getListView().setAdapter(sa);
							openSlide(R.id.financiero_radio);							
						} else {
							Toast toast = Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.noData), Toast.LENGTH_SHORT);
							toast.show();
			                TextView titulo = (TextView) findViewById(R.id.indicadores_titulo);
			                titulo.setVisibility(View.VISIBLE);
			                titulo.setText(getString(R.string.timeout));
						}
						refreshMapStatus();
						if (!isDestroyed())
							dismissDialog(PROGRESS_DIALOG);
					}
				}, RUNABLE_DELAYED_MILLIS);
			}
		});
		thread.start();
	}

	/**
	 * Opens the detail requested at start, once. It acts only when the section just loaded is the
	 * pending one, then zeroes the three Default fields so later loads open nothing. Example: with
	 * beneficios_radio pending and DefaultOpenSlideId 42, the first benefit load calls showDetalle
	 * with 42, flagged Mesagourmet if restaurants is checked. With id 0, a detail opens only if
	 * the lookup finds a row for 0.
	 */
	private void openSlide(int groupId) {
		if (DefaultMedianoRadioGroup == groupId) {

			RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
			int medianoCheckedRadioButtonId = rg.getCheckedRadioButtonId();
			boolean esMesagourmet = false;

			RadioGroup chicoRadioGroup = (RadioGroup) findViewById(R.id.menu_chico_RadioGroup); 
			if (chicoRadioGroup.getCheckedRadioButtonId() == R.id.restoranes_radio) {
				esMesagourmet = true;
			}

			showDetalle(DefaultOpenSlideId, medianoCheckedRadioButtonId, esMesagourmet);

			DefaultMedianoRadioGroup = 0;
			DefaultCategoriaId = 0;
			DefaultOpenSlideId = 0;
		}
	}

	/**
	 * The map shows in only two cases: benefits with the map button checked, or branches and cash
	 * machines with the toggle on. Any other section returns false.
	 */
	private boolean isMapaActivo() {
		boolean mapaActivo = false;
		RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
		if (rg.getCheckedRadioButtonId() == R.id.beneficios_radio) {
			RadioGroup mapaRadioGroup = (RadioGroup) findViewById(R.id.menu_mapa_RadioGroup);
			if (mapaRadioGroup.getCheckedRadioButtonId() == R.id.mapa_radio)
				mapaActivo = true;
			else
				mapaActivo = false;
		}else if(rg.getCheckedRadioButtonId() == R.id.sucursales_cajeros_radio){
			ToggleButton tg = (ToggleButton) findViewById(R.id.mapa_button);
			mapaActivo = tg.isChecked();
		}
		return mapaActivo;
	}

	/**
	 * These section checks read the currently checked buttons on each call and keep no state of
	 * their own.
	 */
	private boolean isContactoActivo() {		
		RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
		return rg.getCheckedRadioButtonId() == R.id.contacto_radio;
	}
	
    private boolean isDestacadoOFinancieroActivo() {
        RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
        return ((rg.getCheckedRadioButtonId() == R.id.destacado_radio) || 
        		(rg.getCheckedRadioButtonId() == R.id.financiero_radio));
    }    	
    
    private boolean isDestacadoActivo() {
        RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
        return rg.getCheckedRadioButtonId() == R.id.destacado_radio;
    }  
	
	private boolean isFinancieroActivo() {		
		RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
		return rg.getCheckedRadioButtonId() == R.id.financiero_radio;
	}

	public boolean isBeneficioActivo() {
		RadioGroup rgMediano = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
		return rgMediano.getCheckedRadioButtonId() == R.id.beneficios_radio;
	}

	public boolean isBeneficioCercanoActivo() {
		RadioGroup rgMediano = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
		RadioGroup rgChico = (RadioGroup) findViewById(R.id.menu_chico_RadioGroup);
		return rgMediano.getCheckedRadioButtonId() == R.id.beneficios_radio
				&& rgChico.getCheckedRadioButtonId() == R.id.cercanos_radio;
	}

	public boolean isSucursalActivo() {
		RadioGroup rgMediano = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
		return rgMediano.getCheckedRadioButtonId() == R.id.sucursales_cajeros_radio;
	}

	public boolean isCajeroActivo() {
		RadioGroup rgMediano = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
		RadioGroup rgCajero = (RadioGroup) findViewById(R.id.cajeros_RadioGroup);
		return rgMediano.getCheckedRadioButtonId() == R.id.sucursales_cajeros_radio &&
				  rgCajero.getCheckedRadioButtonId() == R.id.cajero_radio;
	}

	/**
	 * Returns the last GPS fix, else the last network fix, else a fixed fallback point, so the
	 * result is never null. The best-provider lookup only feeds the log. If it throws, for
	 * instance when no provider is enabled and isProviderEnabled is given null, the whole method
	 * falls back to the fixed point.
	 */
	public Location getCurrentLocation() {
		Location l;
		Location hardFix = new Location("reverseGeocoded");

		hardFix.setLatitude(-33.41235);
		hardFix.setLongitude(-70.600719);
		hardFix.setAltitude(300);

		try {
			Criteria c = new Criteria();
			c.setAccuracy(Criteria.ACCURACY_FINE);
			LocationManager locationMgr = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			String bestP = locationMgr.getBestProvider(c, true);
			boolean isGpsEnabled = locationMgr.isProviderEnabled(bestP);
			Log.d(TAG, "isGpsEnabled " + isGpsEnabled);
			
			try {
				Location gps = locationMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				Location network = locationMgr
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (gps != null)
					l = gps;
				else if (network != null)
					l = network;
				else
					l = hardFix;
			} catch (Exception ex2) {
				Log.w(TAG, "GPS GetLocation Error " + ex2.toString());
				l = hardFix;
			}
		} catch (Exception ex) {
			Log.w(TAG, "GPS Initialize Error " + ex.toString());
			l = hardFix;
		}

		return l;
	}

	/**
	 * Hands the chosen item to its detail activity through that activity's static fields, then
	 * starts the activity for a result. The section decides the table: benefits (Mesagourmet or
	 * regular), a branch or cash machine by the sub-tab, or destacados. A missing row, or any
	 * other section, opens nothing.
	 */
	private void showDetalle(int id, int buttonId, boolean esMesagourmet) {

		switch (buttonId) {
		case R.id.beneficios_radio:
			BeneficioItem bi;

			if (esMesagourmet) {
				bi = MesagourmetDBAdapter.getBeneficio(this, id);
			} else {
				bi = BeneficioDBAdapter.getBeneficio(this, id);
			}

			if (bi != null) {
				BeneficioDetalleActivity.ShowThisBeneficio = bi;
				BeneficioDetalleActivity.CurrentLocation = getCurrentLocation();
				BeneficioDetalleActivity.EsMesagourmet = esMesagourmet;
				BeneficioDetalleActivity.MenuMedianoActivo = buttonId;
				RadioGroup rg = (RadioGroup) findViewById(R.id.menu_chico_RadioGroup);
				BeneficioDetalleActivity.MenuChicoActivo = rg
						.getCheckedRadioButtonId();

				Intent intent = new Intent(this, BeneficioDetalleActivity.class);
				startActivityForResult(intent, CHOOSE_BENEFICIO_DETAIL);

			}

			break;
		case R.id.sucursales_cajeros_radio:
            RadioGroup cajeros = (RadioGroup) findViewById(R.id.cajeros_RadioGroup);
		    if (cajeros.getCheckedRadioButtonId() == R.id.sucursal_radio){
                SucursalItem si = SucursalDBAdapter.getSucursal(this, id);
                if (si != null) {
                    SucursalActivity.ShowThisSucursal = si;
                    SucursalActivity.CurrentLocation = getCurrentLocation();

                    Intent intent = new Intent(this, SucursalActivity.class);
                    startActivityForResult(intent, CHOOSE_SUCURSAL_DETAIL);
        	    }
		    }else{
                CajeroItem ci = CajeroDBAdapter.getCajero(this, id);
                if (ci != null) {
                	CajeroActivity.ShowThisCajero = ci;
                	CajeroActivity.CurrentLocation = getCurrentLocation();

                    Intent intent = new Intent(this, CajeroActivity.class);
                    startActivityForResult(intent, CHOOSE_CAJERO_DETAIL);
        	    }
		    }
			break;
		case R.id.destacado_radio:
			DestacadoItem di = DestacadoDBAdapter.getDestacado(this, id);
			if (di != null) {
				DestacadoActivity.ShowDestacado = di; 
				Intent intent = new Intent(this, DestacadoActivity.class);
				startActivityForResult(intent, CHOOSE_DESTACADO_DETAIL);
			}
			break;
		}
	}	
	
	/**
	 * Chains the screens: benefit detail to its map and back, branch or cash detail to a single
	 * point on this screen's map, search to a map move, mobile banking to closing, and destacado
	 * detail to a reload. data is read only for RESULT_OK results.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Beneficio Detalle => Mapa
		if (requestCode == CHOOSE_BENEFICIO_DETAIL && resultCode == RESULT_OK) {			
			boolean displayRoute = data.getBooleanExtra(BeneficioDetalleActivity.INTENT_DISPLAY_ROUTE, false);
			boolean esMesagourmet = data
					.getBooleanExtra(BeneficioDetalleActivity.INTENT_ES_MESAGOURMET, false);
			String title = data.getStringExtra(BeneficioDetalleActivity.INTENT_TITLE);
			int id = data.getIntExtra(BeneficioDetalleActivity.INTENT_ID, 0);
			// The id names a place, read from the Mesagourmet or the benefit place table. Its
			// marker, the route flag and the current location go to BeneficioMapaActivity under
			// keys prefixed with the package name.
			if (id > 0) {
				LocalItem li;

				// Mesagourmet
				if (esMesagourmet) {
					li = MesagourmetLocalDBAdapter.getLocal(this, id);
				} else {
					li = BeneficioLocalDBAdapter.getLocal(this, id);
				}

				Intent intent = new Intent(this, BeneficioMapaActivity.class);
				intent.putExtra(getPackageName() + BeneficioMapaActivity.MAP_OVERLAYITEMEXTENDED,
						li.toOverlayItemExtended(title, esMesagourmet));
				intent.putExtra(getPackageName() + BeneficioMapaActivity.MAP_DISPLAYROUTE, displayRoute);

				intent.putExtra(getPackageName() + BeneficioMapaActivity.MAP_CURRENTLOCATION,
						getCurrentLocation());
				startActivityForResult(intent, CHOOSE_BENEFICIO_MAP);

			}
		}

		// Beneficio Mapa => Detalle
		if (requestCode == CHOOSE_BENEFICIO_MAP) {
			// Any return from the benefit map reopens the benefit detail, which still holds the
			// item in its static fields. The return ends the method.
			Intent intent = new Intent(this, BeneficioDetalleActivity.class);
			startActivityForResult(intent, CHOOSE_BENEFICIO_DETAIL);
			return;
		}

		// Sucursal Detalle => Mapa
		if (requestCode == CHOOSE_SUCURSAL_DETAIL && resultCode == RESULT_OK) {
			boolean displayRoute = data.getBooleanExtra(SucursalActivity.INTENT_DISPLAY_ROUTE, false);
			int id = data.getIntExtra(SucursalActivity.INTENT_ID, 0);
			// Shows only this point on this screen's map. The toggle goes on, and mapaInicializado
			// false makes ShowMap center on the point at zoom 17. SucursalMaps.CurrentLocation is
			// the route start when DisplayRoute is set.
			if (id > 0) {
				SucursalMaps.OnlyShowThisPoint = SucursalDBAdapter.getSucursal(
						this, id).toOverlayItemExtended();
				SucursalMaps.DisplayRoute = displayRoute;
				SucursalMaps.CurrentLocation = getCurrentLocation();
				ToggleButton tg = (ToggleButton) findViewById(R.id.mapa_button);
				tg.setChecked(true);
				mapaInicializado = false;
				refreshMapStatus();
			}
		}
		
		// Cajero Detalle => Mapa
		if (requestCode == CHOOSE_CAJERO_DETAIL && resultCode == RESULT_OK) {
			boolean displayRoute = data.getBooleanExtra(CajeroActivity.INTENT_DISPLAY_ROUTE, false);
			int id = data.getIntExtra(CajeroActivity.INTENT_ID, 0);
			if (id > 0) {
				SucursalMaps.OnlyShowThisPoint = CajeroDBAdapter.getCajero(
						this, id).toOverlayItemExtended();
				SucursalMaps.DisplayRoute = displayRoute;
				SucursalMaps.CurrentLocation = getCurrentLocation();
				ToggleButton tg = (ToggleButton) findViewById(R.id.mapa_button);
				tg.setChecked(true);
				mapaInicializado = false;
				refreshMapStatus();
			}
		}		
		

		// Busqueda => Mapas
		if (requestCode == CHOOSE_SEARCH && resultCode == RESULT_OK) {
			String direccion = data.getStringExtra(BusquedaActivity.INTENT_DIRECCION);
			if (direccion != null && direccion.trim().length() > 0) {
				activarMapa();

				// The address is geocoded with Chile appended to the query, and only the first
				// match is kept. An IOException leaves locations null, so the map is turned on but
				// not moved.
				Geocoder fwdGeocoder = new Geocoder(this, Locale.US);
				String streetAddress = direccion + ", Chile";
				List<Address> locations = null;
				try {
					locations = fwdGeocoder.getFromLocationName(
							streetAddress, 1);
				} catch (IOException e) {

				}
				if (locations != null && locations.size() > 0) {
					MapView mapView = (MapView) findViewById(R.id.mapview);
					final MapController mc = mapView.getController();
					Address a = locations.get(0);
					final GeoPoint g = new GeoPoint(
							(int) (a.getLatitude() * 1E6),
							(int) (a.getLongitude() * 1E6));
					mc.animateTo(g);

					// Actualiza automaticamente solo si es sucursal
					if (isSucursalActivo()) {
						final Button reload = (Button) findViewById(R.id.reload_button);
						// The shown sub-tab is reloaded with locationFromMap true: the reload click
						// for cash machines, cargarSucursales for branches. That load uses this point
						// instead of the map center and then clears it.
						changingMapLocation = g;
						if (isCajeroActivo())
							reload.performClick();
						else
							cargarSucursales(true, true);
					}
				}

			}
		}
		
		// Cerrar al terminar BancaMovil
		if (requestCode == CHOOSE_BANCAMOVIL && resultCode == RESULT_OK) {
			finish();
		}
		
        // Destacado Detalle => recargar destacados
		if (requestCode == CHOOSE_DESTACADO_DETAIL ) {
			cargarDestacados();
		}		
	}

	/**
	 * Acts only when the map is off, so a map already showing is not redrawn.
	 */
	private void activarMapa() {
		ToggleButton toggleButton = (ToggleButton) findViewById(R.id.mapa_button);
		if (!toggleButton.isChecked()) {
			toggleButton.setChecked(true);
			refreshMapStatus();
		}
	}

	/**
	 * Back while a single branch or cash point is on the map turns the map off and reopens that
	 * point's detail instead of leaving. The id is read before refreshMapStatus, which clears
	 * OnlyShowThisPoint once the map is off. Any other back press clears
	 * BienvenidoActivity.necesitaSyncronizar and falls through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
			if (rg.getCheckedRadioButtonId() == R.id.sucursales_cajeros_radio) {
				if (isMapaActivo() && SucursalMaps.OnlyShowThisPoint != null) {
					ToggleButton tg = (ToggleButton) findViewById(R.id.mapa_button);
					if (tg.isChecked()) {
						tg.setChecked(false);
						int id = SucursalMaps.OnlyShowThisPoint.getId();
						refreshMapStatus();

						showDetalle(id, rg.getCheckedRadioButtonId(), false);
						return true;
					}
				}
			}

			BienvenidoActivity.necesitaSyncronizar = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Turning the map off first makes the filter result show as a list. The cash-machine filters
	 * turn the map back on after starting their load.
	 */
	private View.OnClickListener mFilterListener = new View.OnClickListener() {
		public void onClick(View v) {

			ToggleButton toogleButton = (ToggleButton) findViewById(R.id.mapa_button);
			if (toogleButton.isChecked()) {
				toogleButton.setChecked(false);
				refreshMapStatus();
			}
			aplicarFiltro(v);
		}
	};
	
	/**
	 * Comuna and region open a choice dialog and load only after a pick. The cash-machine filters
	 * reload without a server sync and measure from the map center.
	 */
	private void aplicarFiltro(View v) {
		switch (v.getId()) {
			case R.id.rm_button:
				cargarDialogoFiltro("Seleccione Comuna", filtroComuna);
			break;
			case R.id.regiones_button:
				cargarDialogoFiltro("Seleccione Region", filtroRegion);
			break;
			case R.id.cajero_filtro_chile_button:
				filtroActivoCajeroTipo = filtroChile;		
				cargarCajeros(false, true);
				activarMapa();
			break;
			case R.id.cajero_filtro_todos_button:
				filtroActivoCajeroTipo = filtroTodos;
				cargarCajeros(false, true);
				activarMapa();
			break;
		}
	}
	
	/**
	 * Lists the comunas of the Metropolitana region, or the regions. One saved index pre-selects a
	 * row in both dialogs, so picking row 3 among regions pre-selects row 3 among comunas. The
	 * filter changes only on a pick; closing the dialog any other way keeps the previous filter. A
	 * null list gives the noData toast and no dialog.
	 */
	private void cargarDialogoFiltro(final String title, final int filtroPropuestoTipo) {
		
		List<String> al = null;
	    switch (filtroPropuestoTipo) {
		    case filtroComuna:                      
		        al = SucursalDBAdapter.getComunas(this, "Metropolitana");
		        Analytics.TrackPageView(Analytics.APPMOVIL_SUCURSALES_SELECTOR_RM_LISTA, this);
		    break;
		    case filtroRegion:
		        al = SucursalDBAdapter.getRegiones(this);
		        Analytics.TrackPageView(Analytics.APPMOVIL_SUCURSALES_SELECTOR_REGIONES_LISTA, this);
		    break;
	    }
	    
	    if (al != null){
			final CharSequence[] items = al.toArray(new CharSequence[al.size()]);
	
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setSingleChoiceItems(items, filtroActivoSucursalID,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							filtroActivoSucursalTipo = filtroPropuestoTipo;
							filtroActivoSucursalID = item;
						    filtroActivoSucursalText = (String) items[item];
						    cargarSucursalesYCajeros();
						    dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
	    } else {
    		Toast toast = Toast.makeText(this, R.string.noData, Toast.LENGTH_SHORT);
    		toast.show();
	    }
	}
	
	


	/**
	 * Recomputes the layout from the checked buttons. Exactly one of the map, the contact list and
	 * the list is visible, in that priority. The title shows for destacados, financial and
	 * contact, and the search button only in the branch/cash section.
	 */
	private void refreshMapStatus() {

		ListView lv = getListView();
		MapView mapView = (MapView) findViewById(R.id.mapview);
		Button tiro = (Button) findViewById(R.id.tiro_button);
		Button lupa = (Button) findViewById(R.id.lupa_button);
		ExpandableListView elv = getExpandableListView();
		TextView titulo = (TextView) findViewById(R.id.indicadores_titulo);
		ImageView submenu_bottom = (ImageView) findViewById(R.id.bloque_submenu_bottom);
		ToggleButton mapaButton = (ToggleButton) findViewById(R.id.mapa_button);
		Button rm = (Button) findViewById(R.id.rm_button);		
		Button regiones = (Button) findViewById(R.id.regiones_button);

		int mapaVisible = View.INVISIBLE;
		int listaVisible = View.INVISIBLE;
		int contactoVisible = View.INVISIBLE;		

		if (isMapaActivo()) {
			mapaVisible = View.VISIBLE;
		} else if (isContactoActivo()) {
			contactoVisible = View.VISIBLE;
		} else {
			listaVisible = View.VISIBLE;
		}

		int financieroVisible = View.GONE;
	    if (isDestacadoOFinancieroActivo() || isContactoActivo()) {
	 		financieroVisible = View.VISIBLE;
	    }
	    
	    titulo.setVisibility(financieroVisible);	    

		lv.setVisibility(listaVisible);
		mapView.setVisibility(mapaVisible);
		tiro.setVisibility(mapaVisible);
		elv.setVisibility(contactoVisible);
		
		if (isSucursalActivo()) {
			lupa.setVisibility(Button.VISIBLE);
		} else {
			lupa.setVisibility(Button.INVISIBLE);
		}

		// Redraws the map on every call while it is active. When it is not, the location overlay
		// stops its compass and location updates and the single point is dropped, so the next map
		// shows the full data again.
		if (isMapaActivo()) {
			Log.i("AppMovil", "mapaInicializado " + mapaInicializado);

			new SucursalMaps().ShowMap(this, drawableChile, drawableEdwards,
					drawableBeneficios, drawableCajeroChile, drawableCajeroVarios, mapaInicializado);
			if (mapaInicializado != true)
				mapaInicializado = true;

		} else {
			if (SucursalMaps.myLocationOverlay != null) {
				SucursalMaps.myLocationOverlay.disableCompass();
				SucursalMaps.myLocationOverlay.disableMyLocation();
			}
			SucursalMaps.OnlyShowThisPoint = null;
		}
		
		// Destacados, financial and contact hide the bottom menu strip and the map, comuna and
		// region buttons.
		if (!(isContactoActivo() || isDestacadoOFinancieroActivo()) ) {
			submenu_bottom.setVisibility(ImageView.VISIBLE);
		} else {
			submenu_bottom.setVisibility(ImageView.GONE);
			mapaButton.setVisibility(ToggleButton.INVISIBLE);
			rm.setVisibility(Button.INVISIBLE);
			regiones.setVisibility(Button.INVISIBLE);			
		}

		Button reload = (Button) findViewById(R.id.reload_button);
		Button cajero_chile = (Button) findViewById(R.id.cajero_filtro_chile_button);
		Button cajero_todos = (Button) findViewById(R.id.cajero_filtro_todos_button);		
		// For cash machines the comuna and region buttons are hidden; the filter and reload
		// buttons show only on the map.
		if (isCajeroActivo()) {
			rm.setVisibility(Button.INVISIBLE);
			regiones.setVisibility(Button.INVISIBLE);
			if (isMapaActivo()) {
				cajero_chile.setVisibility(Button.VISIBLE);
				cajero_todos.setVisibility(Button.VISIBLE);
				reload.setVisibility(Button.VISIBLE);
			} else {
				cajero_chile.setVisibility(Button.INVISIBLE);
				cajero_todos.setVisibility(Button.INVISIBLE);
				reload.setVisibility(Button.GONE);
			}
		} else if(isSucursalActivo()){
			rm.setVisibility(Button.VISIBLE);
			regiones.setVisibility(Button.VISIBLE);
			cajero_chile.setVisibility(Button.INVISIBLE);
			cajero_todos.setVisibility(Button.INVISIBLE);	
			reload.setVisibility(Button.GONE);		
		}else{
			cajero_chile.setVisibility(Button.INVISIBLE);
			cajero_todos.setVisibility(Button.INVISIBLE);	
			reload.setVisibility(Button.GONE);	
		}
	}

	/**
	 * Asks both providers for updates as often as they come and disables the reload button until
	 * the first fix. The first fix better than bestLocation reloads the benefit or branch section
	 * and unregisters the listener. Any fix re-enables the button, better or not.
	 */
	private void activarGeolocalizacionManual() {
		final Button button = (Button) findViewById(R.id.reload_button);
		button.setEnabled(false);
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		locationListenerManual = new LocationListener() {
			public void onLocationChanged(Location location) {

				mHandler.postDelayed(new Runnable() {
					public void run() {
						button.setEnabled(true);
					}
				}, RUNABLE_DELAYED_MILLIS);

				if (isBetterLocation(location, bestLocation)) {
					bestLocation = location;

					RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
					int checkedId = rg.getCheckedRadioButtonId();
					if (checkedId == R.id.beneficios_radio
							|| checkedId == R.id.sucursales_cajeros_radio) {
						cargar(rg, checkedId);
					}

					if (locationListenerManual != null) {
						locationManager.removeUpdates(locationListenerManual);
						locationListenerManual = null;
					}
				}
			}	
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
			public void onProviderEnabled(String provider) {
			}
			public void onProviderDisabled(String provider) {
			}
		};

		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				0, 0, locationListenerManual);

		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
				0, locationListenerManual);
	}
	

	/**
	 * 120000 ms is both the minimum time between automatic updates and the age gap after which a
	 * newer fix wins outright in isBetterLocation. TWENTY_METERS is the minimum move between
	 * automatic updates.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	private static final int TWENTY_METERS = 20;
	
	/**
	 * Registers a new auto listener on both providers; onResume calls this each time and onPause
	 * removes the listener. A better fix reloads the benefit or branch section only if a previous
	 * best exists and the new fix is more than 3 meters away. The first fix is only stored.
	 */
	private void activarGeolocalizacionAuto() {

		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		locationListenerAuto = new LocationListener() {
			public void onLocationChanged(Location location) {

				if (isBetterLocation(location, bestLocation)) {

					boolean refrescarUI = false;
					if (bestLocation != null) {
						if (bestLocation.distanceTo(location) > 3.0f) {
							refrescarUI = true;
						}
					}

					bestLocation = location;

					if (refrescarUI) {
						RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
						int checkedId = rg.getCheckedRadioButtonId();
						if (checkedId == R.id.beneficios_radio
								|| checkedId == R.id.sucursales_cajeros_radio) {
							cargar(rg, checkedId);
						}
					}
				}
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};

		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				TWO_MINUTES, TWENTY_METERS, locationListenerAuto);

		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				TWO_MINUTES, TWENTY_METERS, locationListenerAuto);
	}


	/**
	 * Best fix seen by either listener. Listeners registered from the main thread get their
	 * callbacks on its looper, so reads and writes of this field happen there.
	 */
	private Location bestLocation = null;

	/**
	 * Decides whether a new fix replaces the best one. With no best fix yet, the new one wins. A
	 * fix more than two minutes newer wins, and one more than two minutes older loses. Inside that
	 * window, better accuracy wins. Otherwise a newer fix wins if it is not less accurate, or if
	 * it is at most 200 less accurate and from the same provider. Example: a fix 30 s newer with
	 * accuracy 50 against 20 gives a delta of 30, so it wins from the same provider and loses from
	 * another.
	 */
	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		boolean isBetter;

		if (currentBestLocation == null) {
			isBetter = true;
		} else {

			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;

			if (isSignificantlyNewer) {
				// If the new location is more than two minutes newer, use it
				isBetter = true;
			} else if (isSignificantlyOlder) {
				isBetter = false;
			} else {

				// The float difference is cast to int, which truncates: 20.7 against 20.2 gives 0,
				// neither more nor less accurate, so a newer fix with that accuracy wins.
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
						.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				boolean isFromSameProvider = isSameProvider(
						location.getProvider(),
						currentBestLocation.getProvider());

				if (isMoreAccurate) {
					isBetter = true;
				} else if ((isNewer && !isLessAccurate)
						|| (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)) {
					isBetter = true;
				} else {
					isBetter = false;
				}

			}
		}
		return isBetter;
	}

	/**
	 * Null-safe compare: two null providers count as the same.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * Forces the destacados section. The lock keeps the programmatic check from loading, and the
	 * explicit cargar then loads exactly once, even when destacados was already checked and the
	 * check fires no event.
	 */
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		Log.i("AppMovil", "onNewIntent()");

		RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);

		lockEcoEvent = true;
		rg.check(R.id.destacado_radio);
		lockEcoEvent = false;

		cargar(rg, R.id.destacado_radio);
	}

	@Override
	protected void onResume() {
		super.onResume();

		RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
		// With nothing selected, checking the destacados button fires onCheckedChanged once,
		// which loads them.
		if (rg.getCheckedRadioButtonId() == -1) {
			((RadioButton) rg.findViewById(R.id.destacado_radio)).setChecked(true);
		}

		// onPause removes the listener; while the screen shows, moving reloads the nearby lists.
		activarGeolocalizacionAuto();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Required by MapActivity; this screen reports that it shows no route.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Stops the location overlay, drops the single point and unregisters both listeners, so no fix
	 * reaches a paused screen. onResume registers the auto listener again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		if (SucursalMaps.myLocationOverlay != null) {
			SucursalMaps.myLocationOverlay.disableCompass();
			SucursalMaps.myLocationOverlay.disableMyLocation();
		}

		SucursalMaps.OnlyShowThisPoint = null;

		MapView mapView = (MapView) findViewById(R.id.mapview);
		mapView.destroyDrawingCache();

		if (locationListenerAuto != null) {
			locationManager.removeUpdates(locationListenerAuto);
			locationListenerAuto = null;
		}

		if (locationListenerManual != null) {
			locationManager.removeUpdates(locationListenerManual);
			locationListenerManual = null;
		}

	}

	/**
	 * Draws the map. Its static fields are shared across calls and with CoreActivity: the location
	 * overlay to disable later, the single point a detail asked for, whether to route to it, and
	 * the route start. A new instance is made for each draw, and its instance fields carry a route
	 * download back to the UI thread.
	 */
	private static class SucursalMaps {

		private static MyLocationOverlay myLocationOverlay;
		public static OverlayItemExtended OnlyShowThisPoint = null;
		public static boolean DisplayRoute = false;
		public static Location CurrentLocation = null;
		private MapView mapView;

		private Road mRoad;

		/**
		 * Puts either the single point or CoreActivity.LastDataLoaded on the map. It clears all
		 * overlays and adds the tap overlay first, then sorts items into five marker layers by
		 * type. It adds the non-empty layers in layer order, then a fresh location overlay,
		 * centers the map and, when asked, starts a route download.
		 */
		public void ShowMap(Context context, Drawable drawableChile,
				Drawable drawableEdwards, Drawable drawableBeneficio,
				Drawable drawableCajeroChile, Drawable drawableCajeroVarios, boolean mapaInicializado) {

			mapView = (MapView) ((Activity) context).findViewById(R.id.mapview);
			mapView.setVisibility(View.VISIBLE);
			mapView.setBuiltInZoomControls(true);
			GeoPoint g;
			// This local shadows the outer static field; from here on it names the list being
			// drawn.
			ArrayList<OverlayItemExtended> LastDataLoaded;

			if (OnlyShowThisPoint != null) {
				LastDataLoaded = new ArrayList<OverlayItemExtended>();
				LastDataLoaded.add(OnlyShowThisPoint);
			} else {
				LastDataLoaded = CoreActivity.LastDataLoaded;
			}

			List<Overlay> mapOverlays = mapView.getOverlays();
			mapOverlays.clear();
			
			//Agrega el Listener para el click del balloon
			touchMapOverlay touch = new touchMapOverlay(context);
			mapOverlays.add(touch);

			// Layer indices are fixed: 0 and 1 for branches, 2 for benefits and Mesagourmet, 3 for
			// own cash machines, 4 for other cash machines.
			final MyItemizedOverlay[] itemizedoverlay = {null,null,null,null,null};

			itemizedoverlay[0] = new MyItemizedOverlay(drawableChile, mapView); //0 sucursal
			itemizedoverlay[1] = new MyItemizedOverlay(drawableEdwards, mapView);//1 sucursal segunda marca
			itemizedoverlay[2] = new MyItemizedOverlay(drawableBeneficio, mapView);//2 beneficios 
			itemizedoverlay[3] = new MyItemizedOverlay(drawableCajeroChile, mapView);//3 cajero propio
			itemizedoverlay[4] = new MyItemizedOverlay(drawableCajeroVarios, mapView);//4 cajero otros

			
			// Only the first 100 non-null items are drawn, because i counts only non-null items:
			// of 130 items with 3 nulls, 100 are drawn and 27 are skipped.
			int MAX_POINTS = 100;
			int i = 0;
			if (LastDataLoaded != null) {
				for (OverlayItem overlayitem : LastDataLoaded) {
					if (overlayitem != null) {
						if (++i <= MAX_POINTS) {
							// An unmatched overlay type keeps z at 0 and goes to the first branch
							// layer.
							int z = 0;
		                    OverlayItemExtended x = (OverlayItemExtended) overlayitem;
		                    // Tipo de overlay => capa del mapa
		                    switch (x.getOverlayType()) {
		                    case OverlayItemExtended.OVERLAY_TYPE_BENEFICIO:
		                    	z = 2;
		                    	break;
		                    case OverlayItemExtended.OVERLAY_TYPE_MESAGOURMET:
		                    	z = 2;
		                    	break;
		                    case OverlayItemExtended.OVERLAY_TYPE_SUCURSAL_CHILE:
		                    	z = 0;
		                    	break;
		                    case OverlayItemExtended.OVERLAY_TYPE_SUCURSAL_EDWARDS:
		                    	z = 1;
		                    	break;
		                    case OverlayItemExtended.OVERLAY_TYPE_CAJERO_CHILE:
		                    	z = 3;
		                    	break;
		                    case OverlayItemExtended.OVERLAY_TYPE_CAJERO_VARIOS:
		                    	z = 4;
		                    	break;
		                    }
		                    
		                    itemizedoverlay[z].addOverlay(overlayitem);
			                    
						}
					}
				}
			}

            int z = 0;
			if(itemizedoverlay[z].size()>0)
			    mapOverlays.add(itemizedoverlay[z]);
			z= z+1;
			
			if(itemizedoverlay[z].size()>0)	
			    mapOverlays.add(itemizedoverlay[z]);
			
			z= z+1;
			if(itemizedoverlay[z].size()>0)
				mapOverlays.add(itemizedoverlay[z]);
			
			z= z+1;
			if(itemizedoverlay[z].size()>0)
				mapOverlays.add(itemizedoverlay[z]);
			
			z= z+1;
			// The other-bank cash layer is added only under the filtroTodos filter, so the other
			// filters show own machines only.
			if(itemizedoverlay[z].size()>0 && CoreActivity.filtroActivoCajeroTipo==filtroTodos) //El invocado es un listado con todos	
				mapOverlays.add(itemizedoverlay[z]);
			MyItemizedOverlay.closeBalloonsNotShown(mapView);
			

			// A new location overlay is made on each draw and kept static so that refreshMapStatus
			// and onPause can stop it. It is not enabled here.
			myLocationOverlay = new MyLocationOverlay(context, mapView);

			mapView.getOverlays().add(myLocationOverlay);

			final MapController mc = mapView.getController();
			g = null;
			// Centers on the first item, or else on SucursalMaps.CurrentLocation; with neither,
			// the map is not moved. After the first draw the map animates to its own center,
			// keeping the user's position.
			if (LastDataLoaded != null && LastDataLoaded.size() > 0) {
				OverlayItem oi = LastDataLoaded.get(0); 
				if(oi!=null)
					g = LastDataLoaded.get(0).getPoint();
			}

			if (g == null && CurrentLocation != null) {
				g = new GeoPoint(
						(int) (CurrentLocation.getLatitude() * 1E6),
						(int) (CurrentLocation.getLongitude() * 1E6));
			}



			if (g != null) {
				if (mapaInicializado == false) {
					mc.animateTo(g);
					mc.setZoom(17);
				} else {
					GeoPoint h = mapView.getMapCenter();
					mc.animateTo(h);
				}
			}

			// rutear hacia el destino
			if (DisplayRoute) {
				// Routing needs both ends; without a single point or a start location, nothing is
				// downloaded.
				if (OnlyShowThisPoint != null && CurrentLocation != null) {

					// display the road from current location to dest points
					// Taken here, on the UI thread: onPause and refreshMapStatus clear
					// OnlyShowThisPoint while the thread may run.
					final OverlayItem overlayitem = OnlyShowThisPoint;
					Thread thread = new Thread() {

						@Override
						public void run() {

							double fromLat, fromLon, toLat, toLon;
							fromLat = CurrentLocation.getLatitude();
							fromLon = CurrentLocation.getLongitude();
							toLat = overlayitem.getPoint().getLatitudeE6() / 1E6;
							toLon = overlayitem.getPoint().getLongitudeE6() / 1E6;

							// The route is fetched and parsed on this thread. A failed connection
							// leaves mRoad unset and sends no message, so nothing is drawn.
							String url = RoadProvider.getUrl(fromLat, fromLon, toLat, toLon);
							InputStream is = getConnection(url);

							if (is != null) {
								mRoad = RoadProvider.getRoute(is);
								mHandler.sendEmptyMessage(0);
							}
						}
					};
					thread.start();

				}
			}

		}
			

        /**
         * Opens the URL and returns its stream, or logs a malformed URL or I/O failure and returns
         * null.
         */
        private InputStream getConnection(String url) {
                InputStream is = null;
                try {
                        URLConnection conn = new URL(url).openConnection();
                        is = conn.getInputStream();
                }
                catch (MalformedURLException e) {
                        Log.e(BienvenidoActivity.TAG, e.toString());
                }
                catch (IOException e) {
                        Log.e(BienvenidoActivity.TAG, e.toString());
                }               
                return is;
        }  
              
		final int MAX_POINTS = 100;
        /**
         * Created on the UI thread when ShowMap's instance is made, so handleMessage draws there.
         * The route overlay is added on top of the others, and the next ShowMap clears it along
         * with the rest.
         */
        Handler mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {

                	// cuando cargue el mRoad vamos a dibujar en al mapa
                	MapOverlay mapOverlay = new MapOverlay(mRoad, mapView);
                	List<Overlay> listOfOverlays = mapView.getOverlays();
                	listOfOverlays.add(mapOverlay);
                	mapView.invalidate();
                }
		};

	}

	/**
	 * Opens the detail of a tapped balloon. i is 0 for the single point when one is shown;
	 * otherwise it is an index into LastDataLoaded. An index past the end opens nothing and is
	 * only logged. The current main section is passed along, and Mesagourmet items are flagged so
	 * the right table is read.
	 */
	public void onBallonTap(int i) {
		OverlayItemExtended o = null;
        
		if(SucursalMaps.OnlyShowThisPoint!=null && i==0){ //esta con el detalle
			o = SucursalMaps.OnlyShowThisPoint;
		}else if(i<LastDataLoaded.size()){
			o = LastDataLoaded.get(i);			
		}
		
		
		if(o==null){  
            Log.i(TAG, "onBallonTap o == null, i = " + i + " LastDataLoaded " + LastDataLoaded);
		}else{
            Log.i(TAG, "onBallonTap o != null, i = " + i + " LastDataLoaded.size = " + LastDataLoaded.size() + " LastDataLoaded " + LastDataLoaded);
		}
		
		if(o!=null){
			boolean esMesagourmet = false;
	        if(o.getOverlayType()==OverlayItemExtended.OVERLAY_TYPE_MESAGOURMET){
	        	esMesagourmet = true;
	        }
	        final RadioGroup rg = (RadioGroup) findViewById(R.id.menu_mediano_RadioGroup);
			if(o!=null)
			     showDetalle(o.getId(), rg.getCheckedRadioButtonId(), esMesagourmet);
		}
	}
}
