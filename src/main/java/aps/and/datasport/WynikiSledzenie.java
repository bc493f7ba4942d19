/*
 * Shows the "my portal" screen: two fragments in one layout, both built from the saved personal
 * id, which is "0" when no login was saved.
 */
package aps.and.datasport;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * "My portal": the logged-in user's entries, results and news (AktualnosciFragment) above the
 * user's registrations (ZapisyFragment).
 */
public class WynikiSledzenie extends FragmentActivity {
	public static final String PREFS_NAME = "MyPrefsFile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wyniki_sledzenie);
		// Runs only on first creation, because after recreation the fragment manager restores both
		// fragments and adding them again would duplicate them.
		if (savedInstanceState == null) {
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			String cPersonal = settings.getString("cPersonalsaved", "0");
			getSupportFragmentManager().beginTransaction()
					.add(R.id.aktualnosci, AktualnosciFragment.newInstance(cPersonal))
					.add(R.id.zapisy, ZapisyFragment.newInstance(cPersonal))
					.commit();
		}
	}
}
