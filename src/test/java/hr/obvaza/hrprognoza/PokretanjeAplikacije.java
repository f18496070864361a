/*
 * Starts the app the way a launcher does. It resolves the package's launch intent, builds that
 * activity, advances time past the splash delay and builds the activity the splash started. It
 * then polls until the fetch dialog is gone and prints the place and each visible day's max/min.
 * View ids are looked up by name at run time.
 */
package hr.obvaza.hrprognoza;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Početak programa kao na uređaju: launcher pokrene aktivnost s oznakom LAUNCHER (splash), ona
 * otvori prognozu, a ovdje se ispiše što ekran prognoze prikazuje. Nije test: pokreće se iz
 * README-a s -Dtest=PokretanjeAplikacije.
 */
@RunWith(RobolectricTestRunner.class)
public class PokretanjeAplikacije {

	private static Activity pokreni(Intent intent) throws ClassNotFoundException {
		// The class is taken from the intent's component, so whatever activity the launch intent
		// or the splash names gets built, and it receives that intent.
		Class<? extends Activity> klasa = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(klasa, intent).setup().get();
	}

	@Test
	public void pokreni() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Activity splash = pokreni(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
		// Two seconds of main-looper time covers the splash's 1500 ms delay.
		shadowMainLooper().idleFor(Duration.ofSeconds(2));
		Activity prognoza = pokreni(shadowOf(splash).getNextStartedActivity());

		// Dohvat ide u pozadinskoj dretvi; gotov je kad nestane dijaloga "Dohvaćam podatke...".
		for (int i = 0; i < 300; i++) {
			// At most 300 rounds of 100 ms, about 30 seconds, are allowed. Each round idles the
			// looper so posted results arrive.
			shadowMainLooper().idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d == null || !d.isShowing()) break;
			Thread.sleep(100);
		}

		System.out.println("Mjesto: " + tekst(prognoza, "btChange"));
		for (int n = 1; n <= 7; n++) {
			// Day n sits in row tableRow(n + 6), so day 1 is in tableRow7.
			if (prognoza.findViewById(id(prognoza, "tableRow" + (n + 6))).getVisibility() == View.VISIBLE) {
				System.out.println(tekst(prognoza, "tvDan" + n).replace('\n', ' ') + "  max/min: "
						+ tekst(prognoza, "tvTempMinMax" + n).replace('\n', '/'));
			}
		}
	}

	private static int id(Activity a, String naziv) {
		// getIdentifier returns 0 for an unknown name.
		return a.getResources().getIdentifier(naziv, "id", a.getPackageName());
	}

	private static String tekst(Activity a, String naziv) {
		return ((TextView) a.findViewById(id(a, naziv))).getText().toString();
	}
}
