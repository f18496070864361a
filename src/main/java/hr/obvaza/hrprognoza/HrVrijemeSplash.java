/*
 * Splash screen that waits 1500 ms and then hands off to HrPrognozaActivity.
 */
package hr.obvaza.hrprognoza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Početni ekran: prikaže splash layout, zatim pokrene HrPrognozaActivity i završi.
 */
public class HrVrijemeSplash extends Activity {

	private static final int SPLASH_TRAJANJE = 1500;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// The Handler is bound to the main looper, so the runnable runs on the UI thread once the
		// delay has passed. Calling finish() takes the splash off the back stack.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(HrVrijemeSplash.this, HrPrognozaActivity.class));
				finish();
			}
		}, SPLASH_TRAJANJE);
	}
}
