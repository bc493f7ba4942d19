/*
 * Builds a two-tab screen whose tabs host the login and registration activities, each started from
 * its own intent, and opens on the login tab. The options menu is filled from the activity_login
 * menu resource.
 */
package aps.and.datasport;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

@SuppressWarnings("deprecation")
public class LoginActivity extends TabActivity {
	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		Resources res = getResources();
		// getTabHost finds the TabHost in the layout set just above, so setContentView must run
		// first.
		mTabHost = getTabHost();
		
		Intent intent1 = new Intent(this, EkranLogowaniaActivity.class);
        TabSpec logowanietab = mTabHost.newTabSpec("Logowanie")
            .setIndicator("Logowanie", res.getDrawable(R.drawable.tab_icon))
            .setContent(intent1);
        mTabHost.addTab(logowanietab);
        
        Intent intent2 = new Intent(this, EkranRejestrujActivity.class);
        TabSpec rejestracjatab = mTabHost.newTabSpec("Rejestracja")
            .setIndicator("Rejestracja", res.getDrawable(R.drawable.tab_icon))
            .setContent(intent2);
        mTabHost.addTab(rejestracjatab);
        
        // Index 0 is the "Logowanie" tab, the first one added.
        mTabHost.setCurrentTab(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login, menu);
		return true;
	}

}
