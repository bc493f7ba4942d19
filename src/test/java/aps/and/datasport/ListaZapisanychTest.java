/*
 * Tests of ListaZapisanych for event 1005. The list shows 10 rows first and loads the next page
 * when scrolled to its last row. A search over the field filters the rows, tapping a row opens
 * DaneZawodnika with the entrant's IdZawodnika, and "Wszyscy / All" clears the search and returns
 * to the first page. The second test starts new lists while older loads are still running and
 * expects every entrant to appear once.
 */
package aps.and.datasport;

import static aps.and.datasport.ZapisyKroki.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import stubs.Urzadzenie;

@RunWith(RobolectricTestRunner.class)
public class ListaZapisanychTest {

	@Test
	public void entrantsArePagedOnScrollSearchedAndListedAgain() {
		ListaZapisanych z = zapisani("1005");
		ListView list = z.list;
		assertEquals("Bieg Zimowy nad Wisłą Kraków 2027-01-31 11:00", ((TextView) z.findViewById(R.id.DataZE1)).getText().toString());
		assertEquals(10, list.getAdapter().getCount());
		// Each row has four text columns; the second holds the name, then a newline and the town.
		assertEquals(Arrays.asList("1\n(109)", "BONDARENKO OŁENA\nLwów", "\n", "UKR\nK"), wiersz(list, 0));

		// Selecting the tenth row (index 9) reaches the end and loads the rest: 10 rows become 14.
		list.setSelection(9);
		Urzadzenie.czekaj();
		assertEquals(14, list.getAdapter().getCount());
		assertEquals(Arrays.asList("14\n(113)", "ŻAK GRAŻYNA\nWieliczka", "Kraków Biega\n", "POL\nK"), wiersz(list, 13));

		szukaj(z, "krak");
		// The field shows the query in upper case after the search.
		assertEquals("KRAK", ((EditText) z.findViewById(R.id.Szukane)).getText().toString());
		assertEquals(Arrays.asList("KOWALCZYK ZOFIA", "ŁUKASZEWICZ MICHAŁ", "NOWAK PIOTR", "ZIELIŃSKA ANNA", "ŻAK GRAŻYNA"), nazwiska(list));
		// Searches by number and by category both work, and match regardless of case.
		szukaj(z, "102");
		assertEquals(Arrays.asList("ZIELIŃSKA ANNA"), nazwiska(list));
		szukaj(z, "m40");
		assertEquals(Arrays.asList("DVOŘÁK TOMÁŠ", "HORVÁTH PETER", "KOWALSKI JAN"), nazwiska(list));

		klik(list, 2);
		Intent i = shadowOf(z).getNextStartedActivity();
		assertEquals(DaneZawodnika.class.getName(), i.getComponent().getClassName());
		// The third "m40" result carries entrant id 5020 in the started intent.
		assertEquals("5020", i.getStringExtra("IdZawodnika"));

		klikPrzycisk(z, "Wszyscy / All");
		assertEquals("", ((EditText) z.findViewById(R.id.Szukane)).getText().toString());
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("BONDARENKO OŁENA", nazwiska(list).get(0));
	}

	@Test
	public void aNewListStartedWhileTheOldOneChangesShowsEachEntrantOnce() {
		ListaZapisanych z = zapisani("1005");
		ListView list = z.list;
		list.setSelection(9); // the next page is still loading when the user searches
		// Runs only what is queued on the main looper, without the waiting czekaj does, so the
		// next page is still loading when the search starts.
		ShadowLooper.idleMainLooper();
		szukaj(z, "krak");
		assertEquals(Arrays.asList("KOWALCZYK ZOFIA", "ŁUKASZEWICZ MICHAŁ", "NOWAK PIOTR", "ZIELIŃSKA ANNA", "ŻAK GRAŻYNA"), nazwiska(list));

		((EditText) z.findViewById(R.id.Szukane)).setText("102");
		przycisk(z, "Szukaj").performClick();
		list.scrollListBy(400); // the user scrolls the old rows while the search loads
		Urzadzenie.czekaj();
		assertEquals(Arrays.asList("ZIELIŃSKA ANNA"), nazwiska(list));

		klikPrzycisk(z, "Wszyscy / All");
		list.setSelection(9);
		Urzadzenie.czekaj(); // all 14 shown, the list at its end
		klikPrzycisk(z, "Wszyscy / All");
		List<String> n = nazwiska(list);
		assertEquals("BONDARENKO OŁENA", n.get(0));
		// A LinkedHashSet drops repeats but keeps order, so equality proves that no name appears
		// twice.
		assertEquals(new ArrayList<>(new LinkedHashSet<>(n)), n);
	}

	private static void szukaj(ListaZapisanych z, String tekst) {
		((EditText) z.findViewById(R.id.Szukane)).setText(tekst);
		klikPrzycisk(z, "Szukaj");
	}

	private static void klikPrzycisk(ListaZapisanych z, String napis) {
		przycisk(z, napis).performClick();
		// Waits for the list the click started before the caller reads it.
		Urzadzenie.czekaj();
	}

	private static android.view.View przycisk(ListaZapisanych z, String napis) {
		ArrayList<android.view.View> found = new ArrayList<>();
		z.getWindow().getDecorView().findViewsWithText(found, napis, android.view.View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private static List<String> nazwiska(ListView list) {
		List<String> n = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Takes the first line of the second column, which is the entrant's name.
			n.add(wiersz(list, i).get(1).split("\n")[0]);
		}
		return n;
	}
}
