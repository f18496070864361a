/*
 * Sends broadcasts to HrVrijemeWidgetProvider for widget ids 7 and 8, which setUp binds, and
 * checks the repeating alarm the provider keeps in AlarmManager. An update schedules the update
 * service at the interval from settings_interval. Interval "0" starts the service at once and
 * drops the alarm. Disabling the widget drops the alarm as well.
 */
package hr.obvaza.hrprognoza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HrVrijemeWidgetProviderTest {

	private Application app;
	private ShadowAlarmManager alarmi;
	private final int[] widgeti = { 7, 8 };

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarmi = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ComponentName provider = new ComponentName(app, HrVrijemeWidgetProvider.class);
		for (int id : widgeti) {
			shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, provider);
		}
	}

	private void posalji(String akcija) {
		// The explicit class target makes only the provider receive the broadcast, and idling lets
		// onReceive finish before the asserts.
		app.sendBroadcast(new Intent(akcija).setClass(app, HrVrijemeWidgetProvider.class));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void azuriranjeZakazujeServisUIntervalu() {
		posalji(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		List<ScheduledAlarm> zakazani = alarmi.getScheduledAlarms();
		assertEquals(1, zakazani.size());
		// With no settings_interval stored, the alarm repeats every 21600000 ms, which is six
		// hours.
		assertEquals(21600000, zakazani.get(0).getIntervalMs());
		// The alarm's PendingIntent must start the update service with both bound ids.
		Intent servis = shadowOf(zakazani.get(0).operation).getSavedIntent();
		assertEquals(HrVrijemeUpdateWidgetService.class.getName(), servis.getComponent().getClassName());
		assertArrayEquals(widgeti, servis.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
	}

	@Test
	public void rucniIntervalPokrećeServisIPonistavaAlarm() {
		posalji(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// "0" is stored after a first update, so the alarm that update scheduled must be cancelled
		// by the second one.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("settings_interval", "0").commit();
		posalji(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		assertTrue(alarmi.getScheduledAlarms().isEmpty());
		Intent servis = shadowOf(app).getNextStartedService();
		assertEquals(HrVrijemeUpdateWidgetService.class.getName(), servis.getComponent().getClassName());
		assertArrayEquals(widgeti, servis.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
	}

	@Test
	public void iskljucenjePonistavaAlarm() {
		posalji(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		posalji(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
		assertTrue(alarmi.getScheduledAlarms().isEmpty());
	}
}
