/*
 * Runs HrVrijemeUpdateWidgetService against two widgets hosted by DomacinWidgeta, with the
 * forecast served by PosluziteljPravilo. DomacinWidgeta keeps each widget's RemoteViews and merges
 * partial updates into them. The first start fetches Split, fills both widgets and wires their
 * clicks. A second start without network must leave the shown forecast in place.
 */
package hr.obvaza.hrprognoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DomacinWidgeta.class)
public class HrVrijemeUpdateWidgetServiceTest {

	@Rule
	public PosluziteljPravilo posluzitelj = new PosluziteljPravilo();

	/**
	 * Short day names are indexed by DayOfWeek.getValue() - 1, with Monday being 1. For example,
	 * Wednesday (3) gives "SRI".
	 */
	private static final String[] DANI = { "PON", "UTO", "SRI", "ČET", "PET", "SUB", "NED" };

	private static String tekst(View w, int id) {
		return ((TextView) w.findViewById(id)).getText().toString();
	}

	@Test
	public void svakiWidgetPrikazujePrognozuIOtvaraAplikaciju() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putInt(HrPrognozaActivity.PREFS_ODABRANI_GRAD_KOD, HrPrognozaActivity.KOD_SPLIT).commit();
		ShadowAppWidgetManager widgeti = shadowOf(AppWidgetManager.getInstance(app));
		int[] ids = widgeti.createWidgets(HrVrijemeWidgetProvider.class, R.layout.widget, 2);
		// Views are rebuilt from the remembered RemoteViews on each update. A partial update that
		// replaced rather than merged them would therefore lose the forecast.
		widgeti.setAlwaysRecreateViewsDuringUpdate(true);

		Intent pokretanje = new Intent(app, HrVrijemeUpdateWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		Service servis = Robolectric.buildService(HrVrijemeUpdateWidgetService.class).create().get();
		// Start id 1 is used. The method is called directly so the service can be checked before
		// the looper runs.
		servis.onStartCommand(pokretanje, 0, 1);
		// The work completes through the main looper, so the service stops itself only after
		// idling.
		assertFalse(shadowOf(servis).isStoppedBySelf());
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(servis).isStoppedBySelf());


		for (int id : ids) {
			View w = widgeti.getViewFor(id);
			assertEquals("Split", tekst(w, R.id.tvWNaziv));
			assertEquals("15\n5", tekst(w, R.id.tvWTminmaxDanas));
			assertEquals("14\n7", tekst(w, R.id.tvWTminmaxSutra));
			assertEquals("14\n4", tekst(w, R.id.tvWTminmaxPrekosutra));
			assertEquals("DANAS", tekst(w, R.id.tvWDanDanas));
			// The label for the day after tomorrow is computed the same way the service shows it,
			// so the assertion holds on any date.
			assertEquals(DANI[LocalDate.now().plusDays(2).getDayOfWeek().getValue() - 1], tekst(w, R.id.tvWDanPrekosutra));
			ImageView sutra = w.findViewById(R.id.ivWStanjeSutra);
			assertEquals(R.drawable.ic_w3, shadowOf(sutra.getDrawable()).getCreatedFromResId());

			w.findViewById(R.id.tvWNaziv).performClick();
			// The most recent broadcast is the one fired by this click.
			Intent klik = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
			assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, klik.getAction());
			assertTrue(klik.getBooleanExtra(HrVrijemeUpdateWidgetService.CLICK_EXTRA, false));
			sutra.performClick();
			assertEquals(HrVrijemeSplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// Bez interneta ponovno se postave samo klikovi, a prikazana prognoza ostaje.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// A new instance with start id 2 and no network. Only the click intents are set again, and
		// they are merged into the stored views.
		Robolectric.buildService(HrVrijemeUpdateWidgetService.class, pokretanje).create().startCommand(0, 2);
		assertEquals("Split", tekst(widgeti.getViewFor(ids[1]), R.id.tvWNaziv));
		// The name and PREFS_PROGNOZA_SAMO_ALADIN (false for Split) were stored by the first run,
		// and the offline run leaves them unchanged.
		assertEquals("Split", prefs.getString(HrPrognozaActivity.PREFS_ODABRANI_GRAD_NAZIV, null));
		assertFalse(prefs.getBoolean(HrPrognozaActivity.PREFS_PROGNOZA_SAMO_ALADIN, true));
	}
}
