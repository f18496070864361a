/*
 * Displays the opis_simbola layout as this activity's only content, with no other logic.
 */
package hr.obvaza.hrprognoza;

import android.app.Activity;
import android.os.Bundle;

public class HrVrijemeOpisSimbola extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opis_simbola);
	}
}
