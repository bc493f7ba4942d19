/*
 * Tests the "my portal" path: a login saved in MyPrefsFile, MainActivity's action_myds menu item,
 * and the WynikiSledzenie screen it starts. That screen holds two fragments: aktualnosci, with an
 * events list (list1) and a news list (list2), and zapisy, with an entries list (list1). mojPortal
 * builds MainActivity, clicks the item and builds WynikiSledzenie from the intent it started, or
 * returns null if nothing was started. lista, wiersze and stuknij then read rows and tap them,
 * returning the intent each tap starts. Tests cover a user with a result and an entry, a user with
 * neither, and the refusal shown when nobody is logged in.
 */
package aps.and.datasport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Urzadzenie;

/** My portal: MainActivity's "Moje / My" item opens WynikiSledzenie with the user's events, news and entries. */
@RunWith(RobolectricTestRunner.class)
public class WynikiSledzenieTest {

	@Before
	public void setUp() {
		// Runs before each test, ahead of the permission grant below.
		Urzadzenie.wlacz();
		// the storage permission MainActivity asks for at start, granted earlier on this device
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Saves the user as EkranLogowaniaActivity does after a login (the user's row of users.txt). */
	private static void zaloguj(String personal, String user, String token, String photo) {
		// Mode 0 is Context.MODE_PRIVATE, so this is the same preferences file the other tests
		// write.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
				.putString("cPersonalsaved", personal).putString("cUsersaved", user)
				.putString("cTokensaved", token).putString("cMozeRobicZdjeciasaved", photo).commit();
	}

	/** MainActivity, menu item action_myds; the WynikiSledzenie it starts, or null if it starts none. */
	private static Activity mojPortal() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Urzadzenie.czekaj();
		shadowOf(main).clickMenuItem(R.id.action_myds);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// MainActivity starts nothing when it refuses, for example when no user is saved.
		if (intent == null) {
			return null;
		}
		assertEquals(WynikiSledzenie.class.getName(), intent.getComponent().getClassName());
		// Built from the captured intent, so the screen receives whatever extras MainActivity put
		// on it.
		Activity ws = Robolectric.buildActivity(WynikiSledzenie.class, intent).setup().get();
		Urzadzenie.czekaj();
		return ws;
	}

	private static ListView lista(Activity ws, int fragment, int list) {
		// Both fragments contain a list with id list1, so the lookup starts from the fragment's
		// view to pick the right one.
		return (ListView) ws.findViewById(fragment).findViewById(list);
	}

	/** Each row's texts joined by " | ". */
	private static List<String> wiersze(ListView l) {
		List<String> w = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// A row whose texts are title, time and status becomes "title | time | status".
			w.add(String.join(" | ", ZapisyKroki.wiersz(l, i)));
		}
		return w;
	}

	/** Taps row {@code pos}; the intent of the screen it starts. */
	private static Intent stuknij(Activity ws, ListView l, int pos) {
		shadowOf(l).performItemClick(pos);
		// Reading the next started intent also consumes it, so each tap sees only the intent it
		// caused itself.
		return shadowOf(ws).getNextStartedActivity();
	}

	@Test
	public void uzytkownikZWynikiemIZapisem() {
		zaloguj("58", "Anna Zielińska", "9f8e7d6c5b", "2");
		Activity ws = mojPortal();
		ListView wydarzenia = lista(ws, R.id.aktualnosci, R.id.list1);
		ListView newsy = lista(ws, R.id.aktualnosci, R.id.list2);
		ListView zapisy = lista(ws, R.id.zapisy, R.id.list1);
		// The later event is listed first.
		assertEquals(Arrays.asList("2027-01-31 Bieg Zimowy nad Wisłą", "2026-04-12 Półmaraton Łódzki"), wiersze(wydarzenia));
		assertEquals(Arrays.asList("Bieg Zimowy nad Wisłą Kraków | 2027-01-31 11:00 | zapisany"), wiersze(zapisy));
		// the news of her events (1005) and general ones, not those of another event (1003)
		List<String> n = wiersze(newsy);
		assertFalse(n.toString().contains("Wyniki Górskiego Biegu Ślężańskiego"));
		// The news position is looked up rather than fixed, so the number of general news items
		// does not matter.
		int zimowy = n.indexOf("Zapisy na Bieg Zimowy nad Wisłą otwarte | Ruszyły zapisy na Bieg Zimowy nad Wisłą "
				+ "(31 stycznia 2027). Limit 800 miejsc, opłata startowa 60 zł do końca grudnia.");

		// Row 1 is the finished event: it opens WynikiZawodnika with KodZawodnika "0", the user's
		// own result.
		Intent wynik = stuknij(ws, wydarzenia, 1);
		assertEquals(WynikiZawodnika.class.getName(), wynik.getComponent().getClassName());
		assertEquals("1001", wynik.getStringExtra("nrresZawodow"));
		assertEquals("0", wynik.getStringExtra("KodZawodnika"));
		assertEquals("2026-04-12 Półmaraton Łódzki", wynik.getStringExtra("dataZawodow"));

		// Row 0 is the upcoming event: it opens the entry screen with nrres and without IdZawodow.
		Intent zapis = stuknij(ws, wydarzenia, 0);
		assertEquals(ZapisyEkran1.class.getName(), zapis.getComponent().getClassName());
		assertEquals("1005", zapis.getStringExtra("nrres"));
		assertNull(zapis.getStringExtra("IdZawodow"));

		Intent news = stuknij(ws, newsy, zimowy);
		assertEquals(PokazNewsa.class.getName(), news.getComponent().getClassName());
		assertEquals("Zapisy na Bieg Zimowy nad Wisłą otwarte", news.getStringExtra("naglowek"));
		assertEquals("n101", news.getStringExtra("id"));

		// An entry row passes the event number as IdZawodow instead.
		Intent moj = stuknij(ws, zapisy, 0);
		assertEquals(ZapisyEkran1.class.getName(), moj.getComponent().getClassName());
		assertEquals("1005", moj.getStringExtra("IdZawodow"));
	}

	@Test
	public void uzytkownikBezZapisowIWynikow() {
		zaloguj("71", "Zofia Grabowska", "7a8b9c0d1e", "1");
		Activity ws = mojPortal();
		// No events and no entries give empty adapters, not missing ones.
		assertEquals(0, lista(ws, R.id.aktualnosci, R.id.list1).getAdapter().getCount());
		assertEquals(0, lista(ws, R.id.zapisy, R.id.list1).getAdapter().getCount());
		// the reply starts with the section marker: the general news still reach the second list
		assertTrue(wiersze(lista(ws, R.id.aktualnosci, R.id.list2)).contains("Nowa wersja aplikacji | W aplikacji "
				+ "sprawdzisz wyniki i zdjęcia z mety, a zawodników śledzisz na żywo na trasie."));
	}

	@Test
	public void niezalogowanyDostajeOdmowe() {
		// Without a login no screen is started; the alert dialog's message is checked instead.
		assertNull(mojPortal());
		assertEquals("Trzeba się najpierw zalogować loginem i hasłem z portalu ResultsHub, a jeżeli nie masz jeszcze "
				+ "konta zarejestruj się.\n You must be logged into ResultsHub Portal",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
