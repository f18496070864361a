/*
 * Robolectric tests of the forecast screen against the local forecast server that
 * PosluziteljPravilo starts for each test. Each test first seeds the default SharedPreferences in
 * one of two ways: with a stored, current forecast (spremiPrognozu), or with only a place code and
 * no term (pokreni(int)). It then starts HrPrognozaActivity and idles the main looper, so fetch
 * results, dialogs and toasts exist before the asserts run. A fetch is recognised by the dialog it
 * opens, and a start that shows saved data opens none. Helpers read the screen back as text, as
 * icon resource ids, or as a one-line summary (prikaz).
 */
package hr.obvaza.hrprognoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import hr.obvaza.hrprognoza.model.MjestaHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HrPrognozaActivityTest {

	/**
	 * The rule runs around every test, so each test gets its own server and proxy settings, and
	 * AsyncTask work runs inline inside execute().
	 */
	@Rule
	public PosluziteljPravilo posluzitelj = new PosluziteljPravilo();

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Spremljena trodnevna prognoza, svježa (termin ovaj sat), kakvu sprema writePrefsGrad. */
	private void spremiPrognozu() {
		// The term is written as day.month.year-hour, with Calendar's zero-based month shifted by
		// one. For example, 9 h on 14 December 2026 gives "14.12.2026-9", which marks the stored
		// forecast as taken this hour.
		Calendar c = Calendar.getInstance();
		SharedPreferences.Editor e = prefs.edit()
				.putString(HrPrognozaActivity.PREFS_ODABRANI_GRAD_NAZIV, "Čazma")
				.putString(HrPrognozaActivity.PREFS_TERMIN, c.get(Calendar.DATE) + "." + (c.get(Calendar.MONTH) + 1) + "."
						+ c.get(Calendar.YEAR) + "-" + c.get(Calendar.HOUR_OF_DAY));
		// There are nine day labels, three per day. i / 3 gives 0,0,0,1,1,1,2,2,2, so entries 0-2
		// read 14.12.2026., entries 3-5 read 15.12.2026. and entries 6-8 read 16.12.2026.
		for (int i = 0; i < 9; i++) {
			e.putString(HrPrognozaActivity.PREFS_PROGNOZA_ALADIN_DAN + i, (14 + i / 3) + ".12.2026.");
		}
		for (int i = 0; i < 3; i++) {
			// One "max\nmin" string is stored per day: i = 0 gives "5\n-2", i = 1 gives "6\n-3"
			// and i = 2 gives "7\n-4". The last one is what
			// splashOtvaraPrognozuSaSpremljenimPodacima expects in row 3.
			e.putString(HrPrognozaActivity.PREFS_MIN_MAX_ALADIN + i, (5 + i) + "\n" + (-2 - i));
		}
		// commit() writes synchronously, so an activity started right afterwards reads these
		// values.
		e.commit();
	}

	private HrPrognozaActivity pokreni() {
		// setup() drives the activity to resumed and visible. Idling the main looper afterwards
		// delivers whatever the fetch posted back.
		HrPrognozaActivity a = Robolectric.buildActivity(HrPrognozaActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	private HrPrognozaActivity pokreni(int kod) {
		// Removing the term leaves no forecast marked as current for this hour, so the start
		// fetches for kod instead of showing saved data.
		prefs.edit().putInt(HrPrognozaActivity.PREFS_ODABRANI_GRAD_KOD, kod).remove(HrPrognozaActivity.PREFS_TERMIN).commit();
		return pokreni();
	}

	private int ikona(Activity a, int id) {
		// Returns the resource id the ImageView's drawable was created from, so icons can be
		// compared with R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Sve što ekran prognoze prikazuje: mjesto, pa dan i max/min svakog vidljivog dana. */
	private String prikaz(Activity a) {
		StringBuilder sb = new StringBuilder(tekst(a, R.id.btChange));
		int[] redovi = { R.id.tableRow7, R.id.tableRow8, R.id.tableRow9, R.id.tableRow10, R.id.tableRow11, R.id.tableRow12, R.id.tableRow13 };
		int[] dani = { R.id.tvDan1, R.id.tvDan2, R.id.tvDan3, R.id.tvDan4, R.id.tvDan5, R.id.tvDan6, R.id.tvDan7 };
		int[] temp = { R.id.tvTempMinMax1, R.id.tvTempMinMax2, R.id.tvTempMinMax3, R.id.tvTempMinMax4, R.id.tvTempMinMax5,
				R.id.tvTempMinMax6, R.id.tvTempMinMax7 };
		// Rows tableRow7..13 hold days 1..7. Hidden rows are skipped, so a three-day forecast
		// yields exactly three "|day max/min" parts after the place name.
		for (int i = 0; i < 7; i++) {
			if (a.findViewById(redovi[i]).getVisibility() == View.VISIBLE) {
				sb.append('|').append(tekst(a, dani[i])).append(' ').append(tekst(a, temp[i]));
			}
		}
		return sb.toString();
	}

	@Test
	public void dohvatSedmodnevnePrognozeSDanimaIzTrodnevne() {
		// Split is served with both a three-day and a seven-day page.
		HrPrognozaActivity a = pokreni(HrPrognozaActivity.KOD_SPLIT);
		assertEquals("Split", tekst(a, R.id.btChange));
		// Dani 0-2: najviša i najniža od tri dijela dana; dan 4 sa sedmodnevne stranice.
		assertEquals("15\n5", tekst(a, R.id.tvTempMinMax1));
		assertEquals("14\n7", tekst(a, R.id.tvTempMinMax2));
		// Day 5 appears only on the seven-day page. Row 13 (day 7) being visible shows that all
		// seven days arrived.
		assertEquals("16\n6", tekst(a, R.id.tvTempMinMax5));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tableRow13).getVisibility());
		assertEquals(R.drawable.ic_w2, ikona(a, R.id.ivStanje1));
		assertEquals(R.drawable.ic_wind8, ikona(a, R.id.ivVjetar1));
		// The _3 views are the third part-of-day row under day 1, filled from the three-day page.
		assertEquals("9\n5", tekst(a, R.id.tvTempMinMax1_3));
		assertEquals(R.drawable.ic_w1n, ikona(a, R.id.ivStanje1_3));

		// After a successful fetch, the activity stores the place name and broadcasts
		// ACTION_APPWIDGET_UPDATE to HrVrijemeWidgetProvider. The loop scans every recorded
		// broadcast because one match is enough.
		assertEquals("Split", prefs.getString(HrPrognozaActivity.PREFS_ODABRANI_GRAD_NAZIV, null));
		boolean widgetOsvjezen = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			widgetOsvjezen |= AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())
					&& HrVrijemeWidgetProvider.class.getName().equals(i.getComponent().getClassName());
		}
		assertTrue(widgetOsvjezen);
	}

	@Test
	public void dohvatSamoTrodnevnePrognoze() {
		// Čazma is served with only a three-day page, so the row for day 4 stays gone.
		HrPrognozaActivity a = pokreni(MjestaHelper.nazivMjestaUKod("Čazma"));
		assertEquals("Čazma", tekst(a, R.id.btChange));
		assertEquals("3\n-5", tekst(a, R.id.tvTempMinMax1));
		assertEquals("2\n-3", tekst(a, R.id.tvTempMinMax3));
		assertEquals(View.GONE, a.findViewById(R.id.tableRow10).getVisibility());
	}

	@Test
	public void dohvatSamoSedmodnevnePrognoze() {
		HrPrognozaActivity a = pokreni(MjestaHelper.nazivMjestaUKod("Bjelovar"));
		// Bjelovar has no three-day page. The failure is reported by a toast, while the seven-day
		// values still fill the screen.
		assertEquals("Greška kod dohvaćanja trodnevne prognoze!", ShadowToast.getTextOfLatestToast());
		assertEquals("Bjelovar", tekst(a, R.id.btChange));
		assertEquals("7\n-2", tekst(a, R.id.tvTempMinMax5));
	}

	@Test
	public void spremljenaPrognozaSePrikazujeUSvomNacinu() {
		// Split (seven days) and Čazma (three days) cover both display layouts.
		for (int kod : new int[] { HrPrognozaActivity.KOD_SPLIT, MjestaHelper.nazivMjestaUKod("Čazma") }) {
			String dohvaceno = prikaz(pokreni(kod));
			Dialog dohvat = ShadowDialog.getLatestDialog();
			// This second start keeps the term saved by the first start, so it should show the
			// saved data. The latest dialog being the same object proves no new fetch dialog was
			// opened.
			HrPrognozaActivity ponovo = pokreni();
			assertSame(dohvat, ShadowDialog.getLatestDialog());
			assertEquals(dohvaceno, prikaz(ponovo));
		}
	}

	@Test
	public void osvjeziDohvacaPonovo() {
		spremiPrognozu();
		// The stored code points at Split, but the saved forecast is Čazma's and current, so the
		// first start shows Čazma without fetching.
		prefs.edit().putInt(HrPrognozaActivity.PREFS_ODABRANI_GRAD_KOD, HrPrognozaActivity.KOD_SPLIT).commit();
		HrPrognozaActivity a = pokreni();
		assertEquals("Čazma", tekst(a, R.id.btChange));
		// Refresh fetches for the stored code even though the saved term is current. The looper
		// must idle before the result reaches the screen.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_refresh));
		ShadowLooper.idleMainLooper();
		assertEquals("Split", tekst(a, R.id.btChange));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tableRow13).getVisibility());
	}

	private String tekst(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void splashOtvaraPrognozuSaSpremljenimPodacima() {
		spremiPrognozu();
		Activity splash = Robolectric.buildActivity(HrVrijemeSplash.class).setup().get();
		// The splash posts its hand-off with a 1500 ms delay, and idling two seconds of
		// main-looper time runs it.
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
		Intent sljedeca = shadowOf(splash).getNextStartedActivity();
		assertEquals(HrPrognozaActivity.class.getName(), sljedeca.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The activity is built from the splash's own intent, as on a device. Because the saved
		// forecast is current, no dialog is expected.
		Activity a = Robolectric.buildActivity(HrPrognozaActivity.class, sljedeca).setup().get();
		assertEquals("Čazma", tekst(a, R.id.btChange));
		assertEquals("Danas\n14.12.", tekst(a, R.id.tvDan1));
		assertEquals("Utorak\n15.12.", tekst(a, R.id.tvDan2));
		assertEquals("7\n-4", tekst(a, R.id.tvTempMinMax3));
		assertEquals(View.GONE, a.findViewById(R.id.tableRow10).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void bezAutomatskogOsvjezavanjaNemaDohvata() {
		// No forecast is saved here. With automatic refresh on, the start must fetch, and the
		// fetch dialog is the sign of it.
		prefs.edit().putBoolean("settings_automatic_refresh", false).commit();
		pokreni();
		assertNull(ShadowDialog.getLatestDialog());

		prefs.edit().putBoolean("settings_automatic_refresh", true).commit();
		pokreni();
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void izbornikOtvaraEkrane() {
		spremiPrognozu();
		HrPrognozaActivity a = pokreni();
		// Menu items and the screens they must open, paired by index.
		int[] stavke = { R.id.menu_item_settings, R.id.menu_item_info, R.id.menu_item_opis_simbola };
		Class<?>[] ekrani = { HrVrijemeSettingsActivity.class, HrPrognozaInfo.class, HrVrijemeOpisSimbola.class };
		for (int i = 0; i < 3; i++) {
			a.onOptionsItemSelected(new RoboMenuItem(stavke[i]));
			// getNextStartedActivity pops one intent per call, so each iteration sees the activity
			// started by its own menu item.
			Intent intent = shadowOf(a).getNextStartedActivity();
			assertEquals(ekrani[i].getName(), intent.getComponent().getClassName());
		}

		HrVrijemeSettingsActivity postavke = Robolectric.buildActivity(HrVrijemeSettingsActivity.class).setup().get();
		assertNotNull(postavke.findPreference("settings_automatic_refresh"));
		assertNotNull(postavke.findPreference("settings_interval"));
		assertTrue(prikazuje(HrPrognozaInfo.class, "Verzija"));
		assertTrue(prikazuje(HrVrijemeOpisSimbola.class, "Vjetar"));
	}

	/**
	 * Builds the screen and searches its whole decor view for any view whose text contains tekst.
	 */
	private boolean prikazuje(Class<? extends Activity> ekran, String tekst) {
		ArrayList<View> nadjeni = new ArrayList<>();
		Activity a = Robolectric.buildActivity(ekran).setup().get();
		a.getWindow().getDecorView().findViewsWithText(nadjeni, tekst, View.FIND_VIEWS_WITH_TEXT);
		return !nadjeni.isEmpty();
	}

	@Test
	public void dijeljenjeIzIzbornikaIGumba() {
		HrPrognozaActivity a = pokreni();
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share));
		a.findViewById(R.id.ivShareButton).performClick();
		// The menu item and the share button each start a chooser, so two intents are queued and
		// popped in order.
		for (int i = 0; i < 2; i++) {
			Intent chooser = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("hr.obvaza.hrprognoza"));
		}
	}

	@Test
	public void osvjeziBezInternetaPrikazujePoruku() {
		spremiPrognozu();
		HrPrognozaActivity a = pokreni();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes refresh show the toast and open no fetch dialog. The saved
		// forecast ensures the start itself opened none either.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_refresh));
		assertEquals("Nemoguće je dohvatiti podatke - internet je nedostupan.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void dodirNaDanPrikazujeISkrivaDijeloveDana() {
		spremiPrognozu();
		HrPrognozaActivity a = pokreni();
		int[] dani = { R.id.tableRow7, R.id.tableRow8, R.id.tableRow9 };
		int[][] dijelovi = { { R.id.tableRow7_1, R.id.tableRow7_2, R.id.tableRow7_3 },
				{ R.id.tableRow8_1, R.id.tableRow8_2, R.id.tableRow8_3 },
				{ R.id.tableRow9_1, R.id.tableRow9_2, R.id.tableRow9_3 } };
		for (int d = 0; d < 3; d++) {
			// Each click on a day row toggles its three part-of-day rows: the first click shows
			// them and the second hides them again.
			for (int vidljivost : new int[] { View.VISIBLE, View.GONE }) {
				a.findViewById(dani[d]).performClick();
				for (int red : dijelovi[d]) {
					assertEquals(vidljivost, a.findViewById(red).getVisibility());
				}
			}
		}
	}

	/**
	 * The dialog is created by the click on the place button. Idling lets it show before it is
	 * returned.
	 */
	private Dialog otvoriOdabir(HrPrognozaActivity a) {
		a.findViewById(R.id.btChange).performClick();
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void odabirMjestaSpremaKodIPozicije() {
		spremiPrognozu();
		HrPrognozaActivity a = pokreni();
		Dialog d = otvoriOdabir(a);
		Spinner zupanije = d.findViewById(R.id.spinnerZupanija);
		Spinner mjesta = d.findViewById(R.id.spinnerMjesto);
		int zupanija = MjestaHelper.naziviZupanija.indexOf("Splitsko-dalmatinska županija");
		// Choosing a county refills the place spinner once the looper idles, so the place adapter
		// must equal that county's list.
		zupanije.setSelection(zupanija);
		ShadowLooper.idleMainLooper();
		assertEquals(MjestaHelper.mjestaUZupaniji(MjestaHelper.splitsko_dalmatinska), adapterMjesta(mjesta));
		zupanija = MjestaHelper.naziviZupanija.indexOf("Bjelovarsko Bilogorska županija");
		zupanije.setSelection(zupanija);
		ShadowLooper.idleMainLooper();
		// The position is taken within Bjelovar-Bilogora's list, because the place spinner now
		// holds that county.
		int pozicija = MjestaHelper.mjestaUZupaniji(MjestaHelper.bjelovarsko_bilogorska).indexOf("Čazma");
		mjesta.setSelection(pozicija);
		ShadowLooper.idleMainLooper();

		d.findViewById(R.id.btOK).performClick();
		ShadowLooper.idleMainLooper();
		// OK stores the chosen place's code (1002 for Čazma here) and both spinner positions,
		// closes the dialog and fetches Čazma's forecast.
		assertEquals(1002, prefs.getInt(HrPrognozaActivity.PREFS_ODABRANI_GRAD_KOD, 0));
		assertEquals(zupanija, prefs.getInt(HrPrognozaActivity.PREFS_SPINNER_POZICIJA_ZUPANIJA, -1));
		assertEquals(pozicija, prefs.getInt(HrPrognozaActivity.PREFS_SPINNER_POZICIJA_MJESTO, -1));
		assertFalse(d.isShowing());
		assertEquals("Čazma", tekst(a, R.id.btChange));
		assertEquals("3\n-5", tekst(a, R.id.tvTempMinMax1));
	}

	/**
	 * Copies the spinner's items in order so they can be compared with the list from MjestaHelper.
	 */
	private List<CharSequence> adapterMjesta(Spinner mjesta) {
		List<CharSequence> lista = new ArrayList<>();
		for (int i = 0; i < mjesta.getCount(); i++) {
			lista.add((CharSequence) mjesta.getItemAtPosition(i));
		}
		return lista;
	}

	@Test
	public void odustaniNeSpremaNista() {
		spremiPrognozu();
		HrPrognozaActivity a = pokreni();
		Dialog d = otvoriOdabir(a);
		((Button) d.findViewById(R.id.btCancel)).performClick();
		assertFalse(d.isShowing());
		assertFalse(prefs.contains(HrPrognozaActivity.PREFS_ODABRANI_GRAD_KOD));
		assertFalse(prefs.contains(HrPrognozaActivity.PREFS_SPINNER_POZICIJA_ZUPANIJA));
	}
}
