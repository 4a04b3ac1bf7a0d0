/*
 * Drives the benefits section through CoreActivity against a local ContentServer started once for
 * the class. It covers the parser on hand-built XML, each sub-menu's list of names, the restaurant
 * detail with its locale amenities and route button, and the nearby filter. Taps go through the
 * real views, and TestSupport waits for the loading dialog, so each assertion sees the list built
 * after the load finished. Expected rows are names, each followed by '|'.
 */
package cl.evveren.aplicacionmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BeneficiosTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once before any test, so every CoreActivity load in this class reads from it.
		ContentServer.start();
	}

	private static void choose(CoreActivity core, int radio) throws InterruptedException {
		// tapped as the user does
		((RadioGroup) core.findViewById(R.id.menu_chico_RadioGroup)).findViewById(radio).performClick();
		// Waits for the loading dialog, so the list assertions run only after the new sub-menu's
		// data is shown.
		TestSupport.waitForDialog();
	}

	@Test
	public void aBenefitWithEmptyElementsIsKeptAndOneWithoutItsCategoryIdFailsTheFeed() throws Exception {
		// The %s slot holds the categoria's attributes: filled with id="1" the benefit parses, and
		// left empty the category has no id.
		String beneficio = "<beneficios><beneficio id=\"7\"><categoria %s></categoria><subcategoria id=\"11\"/>"
				+ "<logo/><nombre>Sin categoría</nombre><descripcion/><atencion/><detalle/><legal/><locales/>"
				+ "</beneficio></beneficios>";
		BeneficioXmlParser.ParseXML(TestSupport.feed(String.format(beneficio, "id=\"1\"")));
		assertEquals("Sin categoría", BeneficioXmlParser.getBeneficios().get(0).getNombre());
		BeneficioXmlParser.ParseXML(TestSupport.feed(String.format(beneficio, "")));
		// A failed feed leaves both the benefits and the locales null rather than a partial list.
		assertNull(BeneficioXmlParser.getBeneficios());
		assertNull(BeneficioXmlParser.getLocales());
	}

	@Test
	public void eachSubMenuListsItsBenefits() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.beneficios_button);
		assertEquals("20% en vestuario|Pasajes al sur|", TestSupport.rows(core));
		// A benefit can appear under more than one sub-menu, as "20% en vestuario" does here and
		// in the default list.
		choose(core, R.id.promociones_radio);
		assertEquals("20% en vestuario|Cuotas sin interés en tecnología|", TestSupport.rows(core));
		choose(core, R.id.descuento_radio);
		assertEquals("15% en farmacias|10% en librerías|", TestSupport.rows(core));
		choose(core, R.id.restoranes_radio);
		assertEquals("La Picada de Providencia|Lima Gourmet|Pizza Napoli|", TestSupport.rows(core));
		choose(core, R.id.viajes_radio);
		assertEquals("Pasajes al sur|", TestSupport.rows(core));
		choose(core, R.id.travelclub_radio);
		assertEquals("Doble de millas|", TestSupport.rows(core));
	}

	@Test
	public void aRestaurantOpensItsDetailAndALocaleRouteOpensItsMap() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.beneficios_button);
		choose(core, R.id.restoranes_radio);
		// Row 1 is the second restaurant, Lima Gourmet; its click starts BeneficioDetalleActivity,
		// and that intent is reused to build the detail screen.
		Intent detailIntent = TestSupport.clickRow(core, 1);
		assertEquals(BeneficioDetalleActivity.class.getName(), detailIntent.getComponent().getClassName());

		BeneficioDetalleActivity detail = Robolectric.buildActivity(BeneficioDetalleActivity.class, detailIntent)
				.setup().get();
		assertEquals("Lima Gourmet", ((TextView) detail.findViewById(R.id.nombre)).getText().toString());
		// the first locale: wifi no, parking yes, smokers yes, children's menu no
		assertEquals(R.drawable.wifi2, shadowOf(((ImageView) detail.findViewById(R.id.wifi_imageview))
				.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.auto1, shadowOf(((ImageView) detail.findViewById(R.id.estacionamiento_imageview))
				.getDrawable()).getCreatedFromResId());
		assertEquals("Teléfono: 222320002", ((TextView) detail.findViewById(R.id.telefono)).getText().toString());
		ViewGroup locales = (ViewGroup) detail.findViewById(android.R.id.list);
		assertEquals(2, locales.getChildCount());

		// The second locale's route button carries the locale id as its tag, which the result
		// intent must return as "id".
		View route = locales.getChildAt(1).findViewById(R.id.comollegar_button);
		route.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		assertTrue(result.getBooleanExtra("displayRoute", false));
		int localId = result.getIntExtra("id", 0);
		assertEquals(Integer.parseInt(route.getTag().toString()), localId);

		// Handing the detail's result back to CoreActivity makes it start the map with that locale
		// as one OverlayItemExtended and the route flag set.
		shadowOf(core).receiveResult(detailIntent, Activity.RESULT_OK, result);
		Intent map = shadowOf(core).getNextStartedActivity();
		assertEquals(BeneficioMapaActivity.class.getName(), map.getComponent().getClassName());
		OverlayItemExtended point = map.getParcelableExtra(core.getPackageName() + "MAP_OVERLAYITEMEXTENDED");
		assertEquals(302, point.getId());
		assertEquals("Lima Gourmet", point.getTitle());
		// Latitude in microdegrees: -33012000 is -33.012 degrees.
		assertEquals(-33012000, point.getPoint().getLatitudeE6());
		assertTrue(map.getBooleanExtra(core.getPackageName() + "MAP_DISPLAYROUTE", false));
	}

	@Test
	public void nearbyListsOnlyBenefitsWithALocaleWithinTheRadiusNearestFirst() throws Exception {
		CoreActivity core = TestSupport.openSection(R.id.beneficios_button);
		choose(core, R.id.cercanos_radio);
		assertEquals("Pasajes al sur|Lima Gourmet|20% en vestuario|15% en farmacias|"
				+ "Cuotas sin interés en tecnología|La Picada de Providencia|", TestSupport.rows(core));
		ListView list = (ListView) core.findViewById(android.R.id.list);
		// The order is checked pair by pair as non-decreasing distance, and the farthest row shown
		// must stay within 5000.
		ArrayList<BeneficioItem> shown = ((CercanoUIAdapter) list.getAdapter()).getDATA();
		for (int i = 1; i < shown.size(); i++)
			assertTrue(shown.get(i - 1).getDistancia() <= shown.get(i).getDistancia());
		assertTrue(shown.get(shown.size() - 1).getDistancia() <= 5000);

		ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.cercanoImage);
		// The first row's icon is the viajes one, matching the viajes sub-menu that lists Pasajes
		// al sur.
		assertEquals(R.drawable.viajes3_btn, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
