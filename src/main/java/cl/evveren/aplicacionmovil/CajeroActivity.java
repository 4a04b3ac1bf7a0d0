/*
 * Detail card for one ATM location, read from the static ShowThisCajero, which must be set before
 * launch because onCreate dereferences it at once. The map and route buttons open no map
 * themselves; they finish with RESULT_OK, the ATM id and a displayRoute flag so the caller can
 * show it.
 */
package cl.evveren.aplicacionmovil;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CajeroActivity extends Activity {

	public static final String INTENT_ID = "id";
	public static final String INTENT_DISPLAY_ROUTE = "displayRoute";

	public static CajeroItem ShowThisCajero = null;
	public static Location CurrentLocation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cajero);

		TextView mLugar = (TextView) findViewById(R.id.Lugar2);
		mLugar.setText(ShowThisCajero.getLugar());

		TextView mDireccion = (TextView) findViewById(R.id.Direccion2);
		mDireccion.setText(ShowThisCajero.getDireccion());

		TextView mComuna = (TextView) findViewById(R.id.Comuna2);
		mComuna.setText(ShowThisCajero.getComuna());

		TextView mRegion = (TextView) findViewById(R.id.Region2);
		mRegion.setText(ShowThisCajero.getRegion());

		TextView mNumero_cajeros = (TextView) findViewById(R.id.NumeroCajeros2);
		// Concatenation makes a String, because setText with a bare int would be taken as a string
		// resource id.
		mNumero_cajeros.setText("" + ShowThisCajero.getNumeroCajeros());

		Button mcerrarButton = (Button) findViewById(R.id.cerrar_button);
		mcerrarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button mcomollegarButton = (Button) findViewById(R.id.comollegar_button);
		mcomollegarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// true asks the caller for a route to the ATM, while the map button below passes
				// false.
				lanzarMaps(true);
			}
		});

		Button mMapaButton = (Button) findViewById(R.id.mapa_button_verde);
		mMapaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lanzarMaps(false);
			}
		});
	}

	private void lanzarMaps(boolean displayRoute) {
		// Extras are added to the launching intent and sent back; the close button finishes
		// without setting a result.
		Intent result = getIntent();
		result.putExtra(INTENT_ID, ShowThisCajero.getId());
		result.putExtra(INTENT_DISPLAY_ROUTE, displayRoute);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

}
