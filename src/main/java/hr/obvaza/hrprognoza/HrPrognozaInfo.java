package hr.obvaza.hrprognoza;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the info layout and does nothing else.
 */
public class HrPrognozaInfo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
	}
}
