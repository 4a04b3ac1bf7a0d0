/*
 * Checks that the launcher starts BienvenidoActivity, that each of its seven buttons starts the
 * expected screen and sets CoreActivity.DefaultMedianoRadioGroup to the sub-menu it opens, and
 * that lanzarActividad refuses any other view.
 */
package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BienvenidoActivityTest {

	@Test
	public void launcherOpensWelcomeScreenWhoseButtonsStartTheirSections() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("cl.evveren.aplicacionmovil");
		assertEquals(BienvenidoActivity.class.getName(), launch.getComponent().getClassName());
		BienvenidoActivity activity = Robolectric.buildActivity(BienvenidoActivity.class, launch).setup().get();

		// Pairs of button id and the radio CoreActivity should preselect; 0 marks the buttons that
		// open other screens and leave the field unset.
		int[][] expected = {
				{ R.id.banca_movil_button, 0 },
				{ R.id.financiero_button, R.id.financiero_radio },
				{ R.id.destacado_button, R.id.destacado_radio },
				{ R.id.beneficios_button, R.id.beneficios_radio },
				{ R.id.sucursales_button, R.id.sucursales_cajeros_radio },
				{ R.id.contacto_button, R.id.contacto_radio },
				{ R.id.registro_button, 0 } };
		Class<?>[] screens = { BancaMovilActivity.class, CoreActivity.class, CoreActivity.class,
				CoreActivity.class, CoreActivity.class, CoreActivity.class, RegistroActivity.class };
		for (int i = 0; i < expected.length; i++) {
			// Reset before each click because the field is static and would otherwise carry the
			// previous button's value, hiding a button that sets nothing.
			CoreActivity.DefaultMedianoRadioGroup = 0;
			// performClick returns true only when a click listener ran, so this also checks that
			// each button is wired.
			assertTrue(activity.findViewById(expected[i][0]).performClick());
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(expected[i][1], CoreActivity.DefaultMedianoRadioGroup);
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void aViewThatIsNoButtonOfTheWelcomeScreenIsRefused() {
		View v = new View(RuntimeEnvironment.getApplication());
		// Any id outside the seven buttons must be refused; promoGallery is used as one such id.
		v.setId(R.id.promoGallery);
		BienvenidoActivity.lanzarActividad(v, RuntimeEnvironment.getApplication());
	}
}
