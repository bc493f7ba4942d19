/*
 * Tests of DaneZawodnika, the entrant profile, reached through ZapisyKroki: zapisani opens event
 * 1005's entrants, klik taps a row, and nastepny builds the activity that tap started. The profile
 * is checked as five text lines, the photo's visibility, and a list with entries first and results
 * second under star banners. Two tests cover a reload raced by scrolling and the All button, and a
 * stopped portal server.
 */
package aps.and.datasport;

import static aps.and.datasport.ZapisyKroki.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.PortalServer;
import stubs.Urzadzenie;

@RunWith(RobolectricTestRunner.class)
public class DaneZawodnikaTest {

	@Test
	public void entrantProfileShowsDetailsPhotoEntriesAndResults() {
		DaneZawodnika d = profil("KOWALSKI JAN");
		// The lines are, in order: name, town, club, birth year, category.
		assertEquals(Arrays.asList("Jan Kowalski", "Warszawa", "KS Bieg Warszawa", "1980", "M40"), linie(d));
		assertEquals(View.VISIBLE, d.findViewById(R.id.Zdjecie).getVisibility());
		assertEquals(Arrays.asList("*********************ZAPISANY NA:",
				"Bieg Zimowy nad Wisłą, Kraków 2027-01-31, nr 101, opłacony",
				"Bieg Kaszubski, Kościerzyna 2027-05-16, nieopłacony",
				"*********************WYNIKI:",
				"Półmaraton Łódzki 2026-04-12, Półmaraton 21,1 km: 01:31:08, miejsce 2",
				"Bieg Konstytucji 3 Maja 2026-05-03, Bieg 10 km: 00:41:27, miejsce 1"), wpisy(d.list));
	}

	@Test
	public void entrantWithoutAccountHasNoPhotoAndTheResultsOfTheSamePerson() {
		DaneZawodnika d = profil("NOWAK PIOTR");
		assertEquals("Piotr Nowak", linie(d).get(0));
		// An entrant without an account has the photo hidden but keeps its space (INVISIBLE).
		assertEquals(View.INVISIBLE, d.findViewById(R.id.Zdjecie).getVisibility());
		assertEquals(Arrays.asList("*********************ZAPISANY NA:",
				"Bieg Zimowy nad Wisłą, Kraków 2027-01-31, nr 103, opłacony",
				"*********************WYNIKI:",
				"Półmaraton Łódzki 2026-04-12, Bieg 5 km: 00:19:32, miejsce 1"), wpisy(d.list));
	}

	@Test
	public void searchAndAllWhileTheProfileReloadsListEachRowOnce() {
		DaneZawodnika d = profil("KOWALSKI JAN");
		List<String> wpisy = wpisy(d.list);
		przycisk(d, "Szukaj").performClick();
		d.list.scrollListBy(400); // the user scrolls the old rows while the profile reloads
		przycisk(d, "Wszyscy / All").performClick(); // and taps All before it has come
		Urzadzenie.czekaj();
		// The list after the reload must equal the one before, so no row is shown twice.
		assertEquals(wpisy, wpisy(d.list));
	}

	@Test
	public void profileWithoutConnectionShowsTheFailure() {
		ListaZapisanych z = zapisani("1005");
		PortalServer.stop(); // the device loses its connection: nothing answers on 443
		try {
			klik(z.list, 0);
			DaneZawodnika d = nastepny(z, DaneZawodnika.class);
			assertEquals("Brak Internetu / Failure connection", ShadowToast.getTextOfLatestToast());
			// With no connection, a toast reports the failure and the first line stays empty.
			assertEquals("", linie(d).get(0));
		} finally {
			// Restarting in finally keeps the server up for the tests that follow, even when an
			// assertion fails.
			PortalServer.start();
		}
	}

	/** Bieg Zimowy's entrants list from the entry screens, then the named entrant's row. */
	private static DaneZawodnika profil(String nazwa) {
		ListaZapisanych z = zapisani("1005");
		for (int i = 0; i < z.list.getAdapter().getCount(); i++) {
			// Matching the name followed by a newline excludes longer names that merely begin with
			// it. The loop does not stop at a match.
			if (wiersz(z.list, i).get(1).startsWith(nazwa + "\n")) {
				klik(z.list, i);
			}
		}
		return nastepny(z, DaneZawodnika.class);
	}

	private static View przycisk(DaneZawodnika d, String napis) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches views whose text contains napis, ignoring case. get(0) throws
		// when nothing matches.
		d.getWindow().getDecorView().findViewsWithText(found, napis, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private static List<String> linie(DaneZawodnika d) {
		List<String> l = new ArrayList<>();
		for (int id : new int[] { R.id.Linia1, R.id.Linia2, R.id.Linia3, R.id.Linia4, R.id.Linia5 }) {
			l.add(((TextView) d.findViewById(id)).getText().toString());
		}
		return l;
	}

	private static List<String> wpisy(ListView list) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only the first column of each row is collected.
			l.add(wiersz(list, i).get(0));
		}
		return l;
	}
}
