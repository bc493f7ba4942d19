/*
 * Shows the start-up graphic layout and does nothing else.
 */
package aps.and.datasport;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class GrafikaStartowa extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grafika_startowa);
	}
	
}
