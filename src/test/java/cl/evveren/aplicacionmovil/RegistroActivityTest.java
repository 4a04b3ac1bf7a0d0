/*
 * Checks the registration form against the ContentServer, which records every posted form in its
 * static registros list. An empty or invalid form must show a toast and post nothing. A valid one
 * is posted off the UI thread with five fields, confirmed in a dialog and restored when the form
 * is reopened. The RUT check digit is tested directly through ValidarRut.
 */
package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;

import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class RegistroActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	/**
	 * READ_PHONE_STATE is granted before each test.
	 */
	@Before
	public void grantPhoneState() {
		// as an install grants what the manifest asks
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Builds a fresh activity, fills the three texts and the range bar, then presses send.
	 */
	private static RegistroActivity fill(String rut, String telefono, String email, int progress) {
		RegistroActivity activity = Robolectric.buildActivity(RegistroActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.rut_edittext)).setText(rut);
		((EditText) activity.findViewById(R.id.telefono_edittext)).setText(telefono);
		((EditText) activity.findViewById(R.id.email_edittext)).setText(email);
		((SeekBar) activity.findViewById(R.id.radioBusqueda_seekbar)).setProgress(progress);
		activity.findViewById(R.id.enviar_button).performClick();
		return activity;
	}

	@Test
	public void anIncompleteOrWrongFormIsRefusedAndNotPosted() {
		// registros lives across tests, so each test compares counts against its own starting
		// size, never against a fixed number.
		int posted = ContentServer.registros.size();
		fill("", "", "", 0);
		assertEquals("Debe ingresar el rut y al menos un dato de contacto.", ShadowToast.getTextOfLatestToast());
		// A contact is present here, but the RUT's last digit should be 5 for 12345678, so the RUT
		// check is what refuses it.
		fill("123456780", "12345678", "", 0);
		assertEquals("El rut que ha ingresado no es valido.", ShadowToast.getTextOfLatestToast());
		assertEquals(posted, ContentServer.registros.size());
	}

	@Test
	public void aValidFormIsSavedAndPostedWithItsFiveFields() throws InterruptedException {
		int posted = ContentServer.registros.size();
		fill("123456785", "", "cliente@example.com", 200);
		// the post runs off the UI thread: the click returns before its answer is shown
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Polls for up to ten seconds, idling the main looper after each 20 ms sleep so the
		// callback that shows the dialog can run.
		long end = System.currentTimeMillis() + 10000;
		while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tu datos fueron enviados, con exito.", shadowOf(dialog).getMessage().toString());
		assertEquals(posted + 1, ContentServer.registros.size());
		Map<String, String> form = ContentServer.registros.get(posted);
		assertEquals("123456785", form.get("usuario_rut"));
		assertEquals("", form.get("usuario_telefono"));
		assertEquals("cliente@example.com", form.get("usuario_email"));
		// A bar progress of 200 must come out as 500, both in the posted form and in the stored
		// search radius read below.
		assertEquals("500", form.get("usuario_rango"));
		assertFalse(form.get("usuario_uid").isEmpty());
		assertEquals(500, RegistroActivity.getRadioBusqueda(RuntimeEnvironment.getApplication()));

		// A new activity shows the saved RUT and e-mail, so a successful send also keeps them.
		RegistroActivity reopened = Robolectric.buildActivity(RegistroActivity.class).setup().get();
		assertEquals("123456785", ((EditText) reopened.findViewById(R.id.rut_edittext)).getText().toString());
		assertEquals("cliente@example.com", ((EditText) reopened.findViewById(R.id.email_edittext)).getText().toString());
	}

	@Test
	public void theRutCheckDigitFollowsModulo11WithKForTen() {
		// For 12345678 the weights 2, 3, 4, 5, 6, 7, 2, 3 taken from the right give 138. That
		// leaves 6 mod 11, and 11 − 6 = 5 is the accepted digit. The dotted form is accepted too.
		assertTrue(RegistroActivity.ValidarRut("123456785"));
		assertTrue(RegistroActivity.ValidarRut("12.345.6785"));
		// For 10000013 the sum is 12, which leaves 1, so 11 − 1 = 10 is written as uppercase K.
		// The lowercase k is refused.
		assertTrue(RegistroActivity.ValidarRut("10000013K"));
		// For 20000008 the sum is 22, which leaves 0, and 11 − 0 = 11 is written as 0.
		assertTrue(RegistroActivity.ValidarRut("200000080"));
		assertFalse(RegistroActivity.ValidarRut("10000013k"));
		assertFalse(RegistroActivity.ValidarRut("123456784"));
		assertFalse(RegistroActivity.ValidarRut("12A456785"));
	}
}
