/*
 * Small form that returns a typed address to the activity that started it. The search button sends
 * the text back with RESULT_OK under INTENT_DIRECCION, and cancel returns RESULT_CANCELED with no
 * data.
 */
package cl.evveren.aplicacionmovil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class BusquedaActivity extends Activity {
	public static final String INTENT_DIRECCION = "direccion";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.busqueda);
		
		Button mBuscarButton = (Button) findViewById(R.id.buscar_button);
		mBuscarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText mBusquedaEditText = (EditText) findViewById(R.id.direccion_edit);
				// An empty field is still returned as an empty string with RESULT_OK.
				String mElegido = mBusquedaEditText.getText().toString();
				// The launching intent is reused as the result, so any extras it already carried
				// go back too.
				Intent result = getIntent();
				result.putExtra(INTENT_DIRECCION, mElegido);
				setResult(RESULT_OK, result);
				finish();
			}
		});
		Button mCancelarButton = (Button) findViewById(R.id.cancelar_button);
		
		mCancelarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
				
			}
		});
	}
}
