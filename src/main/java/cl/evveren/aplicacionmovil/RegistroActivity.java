/*
 * Registration screen that collects a RUT, a phone, an email and a search radius from a slider,
 * keeps them in private SharedPreferences, and posts them as a form to the URL in
 * R.string.registro_URL together with a UUID built from device identifiers. onCreate fills the
 * fields with cargar and onPause stores them with grabar, so typed values survive leaving the
 * screen. On submit, validacionOK gates the request and grabar saves first. postData then runs on
 * a worker thread, and setDialogResult reports the outcome on the UI thread.
 */
package cl.evveren.aplicacionmovil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RegistroActivity extends Activity {
  /**
   * All four values share one preferences file under this name, which getRadioBusqueda also reads
   * from any Context.
   */
  private static final String PREFERENCES_NAME = "PREFERENCES_NAME";
  private static final String PREF_RUT = "PREF_RUT";
  private static final String PREF_TELEFONO = "PREF_TELEFONO";
  private static final String PREF_EMAIL = "PREF_EMAIL";
  private static final String PREF_RADIOBUSQUEDA = "PREF_RADIOBUSQUEDA";
  private static final String TAG = "BChile";
  
  /**
   * Radius used when nothing has been saved; loaded into the slider it becomes progress 5000 - 300
   * = 4700.
   */
  private static final int RADIOBUSQUEDA_DEFAULT = 5000;
  /**
   * Smallest radius the slider can produce: progress 0 stores 300, progress 1200 stores 1500.
   */
  private static final int RADIOBUSQUEDA_BASE = 300;
  
  /**
   * Set by postData to the response body as read by convertStreamToString, or null when the
   * response has no entity; written from the worker thread.
   */
  private String innovaID = null;
  
	@Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.registro);
      
      final Button button = (Button) findViewById(R.id.enviar_button);
      button.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
        	  EditText edittext;
        	  String rut;
            edittext = (EditText) findViewById(R.id.rut_edittext);
  					rut = edittext.getText().toString();
  					
  					String telefono;
            edittext = (EditText) findViewById(R.id.telefono_edittext);
  					telefono = edittext.getText().toString();
  					
  					String email;
            edittext = (EditText) findViewById(R.id.email_edittext);
  					email = edittext.getText().toString();
  					
  					int radioBusqueda;
  					SeekBar seekbar = (SeekBar) findViewById(R.id.radioBusqueda_seekbar);
  					radioBusqueda = RADIOBUSQUEDA_BASE + seekbar.getProgress();
  					
  					// Computed on the UI thread before validation and captured by the worker
  					// below.
  					String uid = getDeviceUuid();
  					
  				if (! validacionOK(rut, telefono, email, radioBusqueda) ) {
  						return;
  					}
  				
  				// Disabled before the post so a second tap cannot send the form twice; it is not
  				// re-enabled because the result dialog finishes the activity.
  				button.setEnabled(false);
  				
  				// Saved before sending, so the entered values persist even when the post fails.
  				grabar(rut, telefono, email, radioBusqueda);
  				// The post blocks on the network, so it runs off the UI thread, and its result is
  				// shown back on it, unless the screen is gone by then.
  				new Thread(new Runnable() {
  					public void run() {
  						final boolean enviado = postData(rut, telefono, email, radioBusqueda, uid);
  						runOnUiThread(new Runnable() {
  							public void run() {
  								if (isDestroyed())
  									return;
  								if(enviado) {
  									setDialogResult("Tu datos fueron enviados, con exito.");
  									Analytics.TrackPageView(Analytics.APPMOVIL_REGISTRO_ENVIAR,RegistroActivity.this.getApplicationContext());
  								} else {
  									setDialogResult("Ocurrio un problema al intentar enviar sus datos, revise coneccion de red y/o intente mas tarde.");
  								}
  							}
  						});
  					}
  				}).start();
  				
          }
      });
      
      final Button cancelarButton = (Button) findViewById(R.id.cancelar_button);
      cancelarButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
          	 RegistroActivity.this.finish();
          }
      });
      
      // Runs after the listeners are set and fills the fields from preferences; on first use they
      // are empty and the slider takes the default radius.
      cargar();
      Analytics.TrackPageView(Analytics.APPMOVIL_REGISTRO_FORMULARIO,RegistroActivity.this);
  }
  
  /**
   * Returns true only when the RUT is nonblank and passes verificarRut, and at least one of phone
   * or email is nonblank and matches its pattern; the radius is not checked. A failing case shows
   * at most one toast, tried in order: missing RUT or both contacts blank, bad RUT, bad phone if
   * one was typed, else bad email. Example: a valid RUT, phone "abc" and a valid email passes,
   * since the email alone suffices.
   */
  private boolean validacionOK(String rut, String telefono, String email, int radioBusqueda) {
  	boolean result = false;
  	boolean ingresoValido = false;
  	boolean ingresoTelefono = false;
  	boolean ingresoEmail = false;
  	
  	
  	if (telefono.trim().length() > 0 && isPhoneNumberValid(telefono) == true) {
  		ingresoTelefono = true;
  	}
  	
  	if (email.trim().length() > 0 && isValidMail(email) == true) {
  		ingresoEmail = true;
  	}
  	
  	if (ingresoTelefono == true || ingresoEmail == true) {
  		ingresoValido = true;
  	}
  	
  	
		
  	if (rut.trim().length() != 0 && (telefono.trim().length() != 0 || email.trim().length() != 0)) {
  		if (rut.trim().length() > 0) {
  			if (verificarRut(rut)) {
  				if (ingresoValido) {
  					result = true;
  				}
  				else {
  					// When both contacts were typed and both fail, only the phone message appears.
  					if (telefono.trim().length() > 0) {
  						if (isPhoneNumberValid(telefono) == false) Toast.makeText(this, "El telefono que ha ingresado no es valido.", Toast.LENGTH_SHORT).show();
  					}
  					else if (email.trim().length() > 0) {
  						if (isValidMail(email) == false) Toast.makeText(this, "El email que ha ingresado no es valido.", Toast.LENGTH_SHORT).show();
  					}
  				}
  			} else {
  				Toast.makeText(this, "El rut que ha ingresado no es valido.", Toast.LENGTH_SHORT).show();
  			}
  		} else if (ingresoValido) {
				result = true;
			}
  		else {
				if (telefono.trim().length() > 0) {
					if (isPhoneNumberValid(telefono) == false) Toast.makeText(this, "El telefono que ha ingresado no es valido.", Toast.LENGTH_SHORT).show();
				}
				else if (email.trim().length() > 0) {
					if (isValidMail(email) == false) Toast.makeText(this, "El email que ha ingresado no es valido.", Toast.LENGTH_SHORT).show();
				}
  		}
  	
  	} else {
			Toast.makeText(this, "Debe ingresar el rut y al menos un dato de contacto.", Toast.LENGTH_SHORT).show();
		}

  	return(result);
	}

	/**
	 * Mode 0 opens the file private to the app. Each commit writes synchronously, so after the
	 * four calls all keys are stored; the radius goes in as absolute units, not slider progress.
	 */
	private void grabar(String rut, String telefono, String email, int radioBusqueda) {
		SharedPreferences prefs = this.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
	
		editor.putString(PREF_RUT, rut);
		editor.commit();
		editor.putString(PREF_TELEFONO, telefono);
		editor.commit();
		editor.putString(PREF_EMAIL, email);
		editor.commit();
		editor.putInt(PREF_RADIOBUSQUEDA, radioBusqueda);
		editor.commit();
  }
	
	private void cargar() {
		SharedPreferences prefs = this.getSharedPreferences(PREFERENCES_NAME, 0);
		
		String rut;
		String telefono;
		String email;
		int radioBusqueda;
		
		rut = prefs.getString(PREF_RUT, "");
		telefono = prefs.getString(PREF_TELEFONO, "");
		email = prefs.getString(PREF_EMAIL, "");
		radioBusqueda = prefs.getInt(PREF_RADIOBUSQUEDA, RADIOBUSQUEDA_DEFAULT);

		// Converts the stored radius back to slider progress, e.g. stored 1500 becomes progress
		// 1200; a stored 0 is left at 0.
		if (radioBusqueda > 0 ) radioBusqueda = radioBusqueda - RADIOBUSQUEDA_BASE;
		
		EditText edittext;
    edittext = (EditText) findViewById(R.id.rut_edittext);
		edittext.setText(rut);
		
		edittext = (EditText) findViewById(R.id.telefono_edittext);
		edittext.setText(telefono);
		
		edittext = (EditText) findViewById(R.id.email_edittext);
		edittext.setText(email);
		
		SeekBar seekbar = (SeekBar) findViewById(R.id.radioBusqueda_seekbar);
		seekbar.setProgress(radioBusqueda);
  }

	/**
	 * Static so other components can read the saved radius without this activity; returns the
	 * absolute value including the base, or 5000 if never saved.
	 */
	public static int getRadioBusqueda(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, 0);
	
		int radioBusqueda = prefs.getInt(PREF_RADIOBUSQUEDA, RADIOBUSQUEDA_DEFAULT);
		return(radioBusqueda);
  }
	
	/**
	 * Rejects null, blank or any input containing a hyphen, so only the digit form such as
	 * "123456785" reaches ValidarRut; dots are still allowed and stripped there.
	 */
	public static boolean verificarRut(String rutCompleto) {
		if (rutCompleto == null || rutCompleto.trim().length()==0 || rutCompleto.indexOf("-") > -1) return false;
		
		if (rutCompleto.length() < 2) return false;
		
		return ValidarRut(rutCompleto);
	}

	/**
	 * Strips dots and hyphens, takes the last character as the check digit and the rest as the
	 * number. A body that is not an integer or exceeds int range throws NumberFormatException and
	 * yields false.
	 */
	public static boolean ValidarRut(String rut) {
		boolean validacion = false;
		rut = rut.trim().replace(".", "").replace("-", "");
		int largo = rut.length();
		char digito = rut.charAt(largo - 1);
		
		rut = rut.substring(0, largo - 1);
		char val = '0';
		try {
			int T = Integer.parseInt(rut);
			
    	// Modulo 11 check digit; 'K' stands for 10
    	int M = 0, S = 1;
    	for (; T != 0; T /= 10)
    		S = (S + T % 10 * (9 - M++ % 6)) % 11;
    	// S of 1 to 10 map to '0' to '9'; S of 0 maps to uppercase 'K', and the comparison with
    	// the typed digit is case-sensitive.
    	val = (char) (S != 0 ? S + 47 : 75);
    	validacion = digito == val;
		} catch (NumberFormatException e) {
		}
		return validacion;
	}
	
	/**
	 * The pattern is anchored with ^ and $, so find() must match the whole input; the local part
	 * starts and ends with a letter or digit and the top-level domain has 2 to 9 letters.
	 */
	private boolean isValidMail(String input) {
		String exp = "^([0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*@([0-9a-zA-Z][-\\w]*[0-9a-zA-Z]\\.)+[a-zA-Z]{2,9})$";
	  Pattern p = Pattern.compile(exp);
	  Matcher m = p.matcher(input);

	  return m.find();
	}
	
	public static boolean isPhoneNumberValid(String phoneNumber) {
    boolean isValid = false;
    
    // Accepts an optional two-digit prefix, optionally in parentheses, then digits grouped 3-3-2
    // with an optional dash or space between groups; "(02) 123 456 78" and "12345678" both match.
    String expression = "^\\(?(\\d{2})?\\)?[- ]?(\\d{3})[- ]?(\\d{3})[- ]?(\\d{2})$";
    CharSequence inputStr = phoneNumber;
    Pattern pattern = Pattern.compile(expression);
    Matcher matcher = pattern.matcher(inputStr);
    if (matcher.matches()) {
        isValid = true;
    }

    return isValid;
	}
	
  /**
   * Returns false only when execute or reading the body throws ClientProtocolException or
   * IOException; any response that arrives counts as sent, whatever its status.
   */
  public boolean postData(String rut, String telefono, String email, int radioBusqueda, String uid) {
  	boolean result = true;
      final HttpClient httpclient = new DefaultHttpClient();
      final HttpPost httppost = new HttpPost(getString(R.string.registro_URL));
      try {
      	
          // Add your data
          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
          nameValuePairs.add(new BasicNameValuePair("usuario_rut", rut));
          nameValuePairs.add(new BasicNameValuePair("usuario_telefono", telefono));
          nameValuePairs.add(new BasicNameValuePair("usuario_email", email));
          nameValuePairs.add(new BasicNameValuePair("usuario_rango", radioBusqueda + ""));
          nameValuePairs.add(new BasicNameValuePair("usuario_uid", uid));
          
          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

          // Execute HTTP Post Request
          final HttpResponse response = httpclient.execute(httppost);
          HttpEntity entity = response.getEntity();
          innovaID = null;
          if (entity != null) {
              InputStream instream = entity.getContent();
              innovaID = convertStreamToString(instream);

              // Closing the input stream will trigger connection release
              instream.close();
          }
      } catch (ClientProtocolException e) {
      	result = false;
          Log.e(TAG, e.toString());
      } catch (IOException e) {
      	result = false;
          Log.e(TAG, e.toString());
      } finally {
          httpclient.getConnectionManager().shutdown();
      }
      
      return(result);
  }
  
  /**
   * Reads line by line, drops blank or whitespace-only lines and ends each kept line with "\n", so
   * "a\n\n b" becomes "a\n b\n". An IOException mid-read returns what was gathered so far, and the
   * stream is closed in every case.
   */
  private static String convertStreamToString(InputStream is) {
  	final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      final StringBuilder sb = new StringBuilder();
      String line = null;
      try {
          while ((line = reader.readLine()) != null) {
          	if (line.trim().length() > 0) sb.append(line + "\n");
          }
      } catch (IOException e) {
          e.printStackTrace();
      } finally {
          try {
              is.close();
          } catch (IOException e) {
              e.printStackTrace();
          }
      }
      return sb.toString();
  }
  
  /**
   * Not cancelable, so the back key and outside taps are ignored and Aceptar is the only way out;
   * it finishes the activity whether the send succeeded or not.
   */
  private void setDialogResult(String mensaje) {
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(mensaje);
      builder.setCancelable(false);
      builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
              RegistroActivity.this.finish();
          }
      });
      final AlertDialog alert = builder.create();
      alert.show();
  }
  
  /**
   * Same inputs give the same UUID on every run. The sign-extended ANDROID_ID hash is the high 64
   * bits, and the device ID hash (high half) and the SIM serial hash (low half, unsigned) make up
   * the low 64. A null value contributes the hash of the string "null" because of the "" +
   * concatenation.
   */
  private String getDeviceUuid() {
  	 final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
  	 final String tmDevice, tmSerial, androidId;

      tmDevice = "" + tm.getDeviceId();

      tmSerial = "" + tm.getSimSerialNumber();

      androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

      UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
      String deviceId = deviceUuid.toString();

      return deviceId;
  }
  
  @Override
  protected void onPause() {
  	// Saves whatever is currently in the fields, including unvalidated text, so cargar restores it
  	// next time; the radius uses the same base offset as onClick.
  	super.onPause();
  	
    EditText edittext;
    edittext = (EditText) findViewById(R.id.rut_edittext);
		String rut = edittext.getText().toString();
		
    edittext = (EditText) findViewById(R.id.telefono_edittext);
		String telefono = edittext.getText().toString();
		
    edittext = (EditText) findViewById(R.id.email_edittext);
		String email = edittext.getText().toString();
		
		SeekBar seekbar = (SeekBar) findViewById(R.id.radioBusqueda_seekbar);
		int radioBusqueda = RADIOBUSQUEDA_BASE + seekbar.getProgress();
		
		grabar(rut, telefono, email, radioBusqueda );
  }
}
