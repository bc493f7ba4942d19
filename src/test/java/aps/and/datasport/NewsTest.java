/*
 * Checks the home screen's news list, the counters in its navigation drawer, opening one news
 * item, and the message shown when the server cannot be reached. home seeds a saved user id and
 * name into "MyPrefsFile" before MainActivity is built, so the id decides which counters appear.
 * drawerRow renders one drawer row through the adapter and reads its two counter labels. Offline
 * behaviour is tested by stopping PortalServer and restarting it in finally.
 */
package aps.and.datasport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.PortalServer;
import stubs.Urzadzenie;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void device() {
		Urzadzenie.wlacz();
	}

	private static MainActivity home(String personal) {
		// commit() makes the values visible before MainActivity's setup reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("cPersonalsaved", personal).putString("cUsersaved", "Jan Kowalski").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Urzadzenie.czekaj();
		return main;
	}

	/** The red and blue counters of one drawer row. */
	private static String drawerRow(MainActivity main, int row) {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// A null convertView makes the adapter build a fresh row, independent of what the ListView
		// has laid out.
		View v = drawer.getAdapter().getView(row, null, drawer);
		return ((TextView) v.findViewById(R.id.IloscCzerwona)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.IloscNiebieska)).getText();
	}

	@Test
	public void homeListsTheNewsNewestFirstWithTheDrawerCounters() {
		MainActivity main = home("0");
		List<String> teksty = Urzadzenie.teksty(main);
		int zimowy = teksty.indexOf("Zapisy na Bieg Zimowy nad Wisłą otwarte");
		int wersja = teksty.indexOf("Nowa wersja aplikacji");
		// The newest item must come before the older one; the whole list is the failure message.
		assertTrue(teksty.toString(), zimowy >= 0 && wersja > zimowy);
		assertEquals(3, ((ListView) main.findViewById(R.id.ListaNews)).getAdapter().getCount());
		// With id "0" the blue counter stays "0".
		assertEquals("+3 events|0", drawerRow(main, 1));
		assertEquals("+3 events|0", drawerRow(main, 2));
	}

	@Test
	public void aUserWithEntriesAndResultsGetsHisOwnCounters() {
		MainActivity main = home("57");
		// With id "57" the blue counter shows "+2 you".
		assertEquals("+3 events|+2 you", drawerRow(main, 1));
		assertEquals("+3 events|+2 you", drawerRow(main, 2));
	}

	@Test
	public void tappingANewsRowOpensPokazNewsaWithThatItem() {
		MainActivity main = home("0");
		ListView news = (ListView) main.findViewById(R.id.ListaNews);
		// Position and id are both 1, the second row.
		news.performItemClick(news.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PokazNewsa.class.getName(), intent.getComponent().getClassName());
		PokazNewsa pokaz = Robolectric.buildActivity(PokazNewsa.class, intent).setup().get();
		assertEquals("Nowa wersja aplikacji", ((TextView) pokaz.findViewById(R.id.naglowek1)).getText().toString());
		assertTrue(((TextView) pokaz.findViewById(R.id.tekst)).getText().toString().contains("wyniki i zdjęcia z mety"));
	}

	/** A failed news request says so instead of leaving the list silently empty. */
	@Test
	public void homeWithoutConnectionShowsTheMessage() {
		PortalServer.stop(); // the device loses its connection: nothing answers on 443
		try {
			home("0");
		} finally {
			// Restarted before asserting, so a failed assertion still leaves the server running.
			PortalServer.start();
		}
		assertTrue(ShadowToast.showedToast("Brak Internetu / Failure connection"));
	}
}
