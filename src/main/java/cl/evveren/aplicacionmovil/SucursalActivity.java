/*
 * Shows one branch's details from the static ShowThisSucursal, which the caller must set before
 * starting this screen because onCreate reads it without a null check. Four buttons act on it: one
 * closes the screen, one dials the branch phone, and two hand a result back to the caller asking
 * for the branch on a map, with or without a route. Opening the screen and each map choice also
 * record an analytics page view labelled with the branch name.
 */
package cl.evveren.aplicacionmovil;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SucursalActivity extends Activity {
	/**
	 * Keys for the extras that lanzarMaps puts on the result intent for the caller to read.
	 */
	public final static String INTENT_ID = "id"; 
	public final static String INTENT_DISPLAY_ROUTE = "displayRoute"; 

	/**
	 * Shared static state that the opening code sets; if it is still null here, onCreate throws on
	 * its first getter call.
	 */
	public static SucursalItem ShowThisSucursal = null;
	public static Location CurrentLocation = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sucursal);
		
		TextView txtNombre = (TextView) findViewById(R.id.NombreOficina2);
		txtNombre.setText(ShowThisSucursal.getNombre());

		TextView txtDireccion = (TextView) findViewById(R.id.Direccion2);
		txtDireccion.setText(ShowThisSucursal.getDireccion());

		TextView txtComuna = (TextView) findViewById(R.id.Comuna2);
		txtComuna.setText(ShowThisSucursal.getComuna());

		TextView txtRegion = (TextView) findViewById(R.id.Region2);
		txtRegion.setText(ShowThisSucursal.getRegion());

		TextView txtTelefono = (TextView) findViewById(R.id.Telefono2);
		txtTelefono.setText(ShowThisSucursal.getTelefono());
		
		
		Button btnCerrar = (Button) findViewById(R.id.cerrar_button);
		btnCerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Button btnLlamar = (Button) findViewById(R.id.Llamar);
		btnLlamar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// Android allows only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ShowThisSucursal.getTelefono()));
				startActivity(intent);
			}
		});
		Button btnComoLlegar = (Button) findViewById(R.id.comollegar_button);
		btnComoLlegar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lanzarMaps(true);
			}
		});
		Button btnVerEnMapa = (Button) findViewById(R.id.mapa_button_verde);
		btnVerEnMapa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lanzarMaps(false);
			}
		});

	
		Analytics.TrackPageView(Analytics.APPMOVIL_SUCURSALES_DETALLE_NOMBRE_BENEFICIO, this, ShowThisSucursal.getNombre());
		
	}
	
	private void lanzarMaps(boolean displayRoute) {
		// The starting intent is reused as the result, so any extras it already carries go back
		// with the id and the flag. "Como llegar" sends displayRoute true and "Ver en mapa" sends
		// false.
		final Intent intent = getIntent();
		// The branch id is held as text; a non-numeric id makes parseInt throw
		// NumberFormatException before any result is set.
		intent.putExtra(INTENT_ID, Integer.parseInt(ShowThisSucursal.getId()));
		intent.putExtra(INTENT_DISPLAY_ROUTE, displayRoute);
		setResult(RESULT_OK, intent);
		
		if (displayRoute) {
			Analytics.TrackPageView(Analytics.APPMOVIL_SUCURSALES_COMO_LLEGAR_NOMBRE_BENEFICIO, this, ShowThisSucursal.getNombre());
		} else {
			Analytics.TrackPageView(Analytics.APPMOVIL_SUCURSALES_MAPA_NOMBRE_BENEFICIO, this, ShowThisSucursal.getNombre());
		}

		// setResult has already run, so the caller receives RESULT_OK with these extras once this
		// activity finishes.
		finish();
	}

}
