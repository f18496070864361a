package hr.obvaza.hrprognoza;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Postavke: automatsko osvježavanje i interval osvježavanja widgeta (R.xml.settings).
 */
public class HrVrijemeSettingsActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
