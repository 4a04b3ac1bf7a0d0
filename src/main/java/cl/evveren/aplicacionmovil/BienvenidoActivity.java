/*
 * Home screen with buttons that open the app's sections, plus a swipeable gallery of promo slides.
 * The slides are read from the local database, and a row of position dots is drawn under the
 * gallery. Every button click goes through one listener into the static lanzarActividad, and slide
 * clicks go through openSlide. Both choose a CoreActivity tab by writing CoreActivity's static
 * fields before starting it. The static necesitaSyncronizar flag is set in onPause and checked in
 * onResume, so each return to this screen runs a background data sync behind a progress dialog.
 */
package cl.evveren.aplicacionmovil;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class BienvenidoActivity extends Activity {

	/**
	 * Public and static, so it outlives this instance and other code can set it. onResume clears
	 * it before each sync.
	 */
	public static boolean necesitaSyncronizar = false;
	
	private static final int PROGRESS_DIALOG = 0;
	/**
	 * Horizontal gap in pixels between two position dots in dibujarPuntos.
	 */
	private static final int MARGEN_PUNTOS = 12;
	/**
	 * Delay used both for redrawing the dots after a selection and for dismissing the progress
	 * dialog after a sync.
	 */
	private static final int RUNABLE_DELAYED_MILLIS = 100;
	private static final String SLIDE_REDIRECT_DESTACADOS = "destacados";
	private static final String SLIDE_REDIRECT_BENEFICIOS = "beneficios";
	private static final String SLIDE_REDIRECT_SUCURSALES = "sucursales";
	private static final String SLIDE_TIPO_URL = "url";
	private static final String SLIDE_TIPO_INTERNO = "interno";
	/**
	 * Log tag, public static so the static lanzarActividad and other classes can use it.
	 */
	public static String TAG = "BChile";
	/**
	 * Slides loaded once in onCreate; gallery positions index straight into this list in openSlide
	 * and dibujarPuntos.
	 */
	private ArrayList<SlideItem> dataSlide;
	private Handler handler = new Handler();
	private ProgressDialog progressDialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bienvenido);

		Button mBtnBImovil = (Button) findViewById(R.id.banca_movil_button);
		// One shared listener serves all seven buttons, and lanzarActividad tells them apart by
		// view id, so a new button needs a case there or it throws.
		mBtnBImovil.setOnClickListener(mCorkyListener);

		Button mBtnContacto = (Button) findViewById(R.id.contacto_button);
		mBtnContacto.setOnClickListener(mCorkyListener);

		Button mBtnBeneficios = (Button) findViewById(R.id.beneficios_button);
		mBtnBeneficios.setOnClickListener(mCorkyListener);

		Button mBtnSucursales = (Button) findViewById(R.id.sucursales_button);
		mBtnSucursales.setOnClickListener(mCorkyListener);

		Button mBtnFinanciero = (Button) findViewById(R.id.financiero_button);
		mBtnFinanciero.setOnClickListener(mCorkyListener);

		Button mBtnDestacado = (Button) findViewById(R.id.destacado_button);
		mBtnDestacado.setOnClickListener(mCorkyListener);
		
		Button mBtnRegistro = (Button) findViewById(R.id.registro_button);
		mBtnRegistro.setOnClickListener(mCorkyListener);

		/**
		 * 
		 * Galeria Deslizable
		 * 
		 */

		Gallery gallery = (Gallery) findViewById(R.id.promoGallery);
		// Null selection and arguments; the same list object backs the adapter, so positions
		// reported by the gallery match dataSlide indices.
		dataSlide = SlideDBAdapter.getSlides(this, null, null);
		gallery.setAdapter(new SlideUIAdapter(this, dataSlide));
	
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						openSlide(getApplicationContext(), position);
					}
				});

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					final int position, long id) {
				// The dots are redrawn after a short delay on the main thread rather than inside
				// the callback, and each selection posts its own redraw.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dibujarPuntos(position);
					}
				}, RUNABLE_DELAYED_MILLIS);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		Analytics.TrackPageView(Analytics.APPMOVIL, this);
		Analytics.TrackEvent("seguimiento", "eventos_aplicacion", "carga", this);
		Log.i(TAG, "cargar");
	}

	
	/**
	 * Acts on a tapped slide by its destination type, compared case-insensitively. A url type
	 * opens the value with whatever app handles ACTION_VIEW, and an interno type parses the value
	 * and opens a CoreActivity tab. Any other type opens nothing, but the tap is still tracked at
	 * the end.
	 */
	private void openSlide(Context ctx, int position) {
		SlideItem s = dataSlide.get(position);
		if (s.getDestinoTipo().toLowerCase().equals(SLIDE_TIPO_URL)) {
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(s
					.getDestinoValue()));
			startActivity(launchBrowser);
		}
		
		if (s.getDestinoTipo().toLowerCase().equals(SLIDE_TIPO_INTERNO)) {
			// formato: destino|categoriaId[|slideId]
			String[] datosRedireccionador = s.getDestinoValue().split("\\|");
			// Values with fewer than two parts are ignored, and a non-numeric id makes parseInt
			// throw NumberFormatException. Example: beneficios|3 sets category 3, slide 0 and the
			// beneficios tab; destacados|5|12 also sets slide 12.
			if (datosRedireccionador.length >= 2) {
				CoreActivity.DefaultCategoriaId = Integer
						.parseInt(datosRedireccionador[1]);
				if (datosRedireccionador.length > 2) {
					CoreActivity.DefaultOpenSlideId = Integer
							.parseInt(datosRedireccionador[2]);
				} else {
					CoreActivity.DefaultOpenSlideId = 0;
				}
				// If the first part matches none of the three names, the static defaults are still
				// changed but nothing is launched.
				if (datosRedireccionador[0].toLowerCase().equals(
						SLIDE_REDIRECT_DESTACADOS)) {
				
					CoreActivity.DefaultMedianoRadioGroup = R.id.destacado_radio;
					// CoreActivity gets its tab and ids from the static fields written above, not
					// from intent extras, so they must be set before this call.
					Intent iDestacado = new Intent(ctx, CoreActivity.class);
					startActivity(iDestacado);
					
				}
				if (datosRedireccionador[0].toLowerCase().equals(
						SLIDE_REDIRECT_BENEFICIOS)) {
					CoreActivity.DefaultMedianoRadioGroup = R.id.beneficios_radio;
					Intent iDestacado = new Intent(ctx, CoreActivity.class);
					startActivity(iDestacado);
				}
				if (datosRedireccionador[0].toLowerCase().equals(
						SLIDE_REDIRECT_SUCURSALES)) {
					CoreActivity.DefaultMedianoRadioGroup = R.id.sucursales_cajeros_radio;
					Intent iDestacado = new Intent(ctx, CoreActivity.class);
					startActivity(iDestacado);
				}
			}

		}
		Analytics.TrackPageView(Analytics.APPMOVIL_SLIDE_PIEZA_N, this,
				s.getId());
	}	

	private View.OnClickListener mCorkyListener = new View.OnClickListener() {

		public void onClick(View v) {

			lanzarActividad(v);

		}
	};

	private void lanzarActividad(View v) {
		lanzarActividad(v, this);
	}
	/**
	 * Static so other screens can reuse the same button-to-screen mapping with their own Context
	 * and buttons carrying these ids. Each CoreActivity case picks the tab by writing
	 * DefaultMedianoRadioGroup first, while banca movil and registro open their own activities.
	 */
	public static void lanzarActividad(View v, Context c) {
		Log.d(TAG, "preparing launch activity " + v.getId() );
		Intent i;

		switch (v.getId()) {

		case R.id.banca_movil_button:
			i = new Intent(c, BancaMovilActivity.class);

			break;
		case R.id.financiero_button:
			CoreActivity.DefaultMedianoRadioGroup = R.id.financiero_radio;
			i = new Intent(c, CoreActivity.class);
			break;
		case R.id.destacado_button:
			CoreActivity.DefaultMedianoRadioGroup = R.id.destacado_radio;
			i = new Intent(c, CoreActivity.class);
			break;
		case R.id.beneficios_button:
			CoreActivity.DefaultMedianoRadioGroup = R.id.beneficios_radio;
			i = new Intent(c, CoreActivity.class);
			break;
		case R.id.sucursales_button:
			CoreActivity.DefaultMedianoRadioGroup = R.id.sucursales_cajeros_radio;
			i = new Intent(c, CoreActivity.class);
			break;
		case R.id.contacto_button:
			CoreActivity.DefaultMedianoRadioGroup = R.id.contacto_radio;
			i = new Intent(c, CoreActivity.class);
			break;
		case R.id.registro_button:
			i = new Intent(c, RegistroActivity.class);
			break;
		default:
			// An id with no case fails fast here instead of doing nothing.
			throw new IllegalArgumentException("No se ha definido el boton "
					+ v.getId());
		}

		c.startActivity(i); // llamada principal
		// Intents built from a Class carry a component, so this log line names the target screen.
		if (i.getComponent() != null)
			Log.d(TAG, "launched activity " + i.getComponent().getShortClassName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		ApplicationEvent.onPause(getComponentName().getClassName());
		// Set on every pause, so the next onResume of this screen syncs. The first resume after
		// onCreate does not sync unless the flag was set elsewhere.
		necesitaSyncronizar = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationEvent.onResume(getComponentName().getClassName(), this);
		// Cleared before starting the sync; a pause while it runs sets it again, and the next
		// resume syncs once more.
		if(necesitaSyncronizar){
			necesitaSyncronizar = false;
			syncronizar();
		}
		// The ATM type filter goes back to the automatic value on every resume.
		CoreActivity.filtroActivoCajeroTipo = CoreActivity.filtroAutomatico;
	}

	@Override
	protected void onStop() {
		super.onStop();
		ApplicationEvent.onStop(getComponentName().getClassName(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "salir");
		Analytics.TrackEvent("seguimiento", "eventos_aplicacion", "salir", this);
	}

	// dibuja los indicadores de posicion de la galeria
	private void dibujarPuntos(int position) {

		// Builds one bitmap with a dot per slide: the on image at the selected position and the
		// off image elsewhere. Example: dots 10 px wide and 4 slides give width 10*4 + 3*12 = 76,
		// with dots at x = 0, 22, 44 and 66.
		int slideCount = dataSlide.size();
		// A position past the end is clamped to slideCount, which equals no loop index, so every
		// dot is then drawn off.
		if (position > slideCount) {
			position = slideCount;
		}
		Resources resources = getResources();

		Bitmap boton_on_slide = BitmapFactory.decodeResource(resources,
				R.drawable.boton_on_slide);
		Bitmap boton_off_slide = BitmapFactory.decodeResource(resources,
				R.drawable.boton_off_slide);
		int width = (boton_on_slide.getWidth() * slideCount)
				+ ((slideCount - 1) * MARGEN_PUNTOS);
		Bitmap mutableImage = Bitmap.createBitmap(width,
				boton_on_slide.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(mutableImage);

		for (int i = 0; i < slideCount; i++) {
			if (i == position) {

				canvas.drawBitmap(boton_on_slide, (boton_on_slide.getWidth() + MARGEN_PUNTOS) * i, 0,
						null);

			} else {

				// Off dots are placed using the on image's width, and the bitmap takes its height
				// from the on image, so the layout holds only while both drawables have the same
				// size.
				canvas.drawBitmap(boton_off_slide, (boton_on_slide.getWidth() + MARGEN_PUNTOS) * i, 0,
						null);
			}

		}

		ImageView botonSlide = (ImageView) findViewById(R.id.botonSlide);
		// A new bitmap replaces the previous one on every selection.
		botonSlide.setImageBitmap(mutableImage);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Only PROGRESS_DIALOG builds a dialog. It is not cancelable and stays up until dismissed.
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(false);
			dialog = progressDialog;
			break;
		default:
			break;
		}

		return dialog;
	}

	/**
	 * The two syncs run off the UI thread. Dismissal goes through handler, which was created on
	 * the main thread, because the dialog must be touched there. A screen destroyed meanwhile
	 * (rotated or closed) has already dropped its dialogs, so there is nothing left to dismiss.
	 */
	private void syncronizar() {
		// Shown before the thread starts so the spinner is up while both syncs run.
		showDialog(PROGRESS_DIALOG);
		new Thread(new Runnable() {
			public void run() {
				Context ctx = getApplicationContext();
				// The two syncs run one after the other on this worker thread, and the dismissal
				// is posted only after both have returned.
				DataManager.SyncronizeActualizaciones(ctx);
				DataManager.SyncronizeSlide(ctx);

				handler.postDelayed(new Runnable() {
					public void run() {
						if (!isDestroyed())
							dismissDialog(PROGRESS_DIALOG);
					}
				}, RUNABLE_DELAYED_MILLIS);
			}
		}).start();
	}
}
