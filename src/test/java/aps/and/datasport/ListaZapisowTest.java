/*
 * Tests of ListaZapisow, the open events. When logged in through zaloguj, each row shows name and
 * town, date and time, and the user's entry status. Entered events get background 0xff008000 and
 * others 0xff444444. Tapping a row opens ZapisyEkran1 with IdZawodow. When opened from drawer row
 * 2 with no login, every row reads "zapisy otwarte".
 */
package aps.and.datasport;

import static aps.and.datasport.ZapisyKroki.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListaZapisowTest {

	@Test
	public void menuListsOpenEventsWithTheUsersEntriesAndOpensOne() {
		zaloguj("57", "Jan Kowalski", "a1b2c3d4e5");
		ListaZapisow l = listaZapisow();
		ListView list = l.list;
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(Arrays.asList("Bieg Zimowy nad Wisłą Kraków", "2027-01-31 11:00", "zapisany, opłacony"), wiersz(list, 0));
		assertEquals(Arrays.asList("Maraton Warszawski Warszawa", "2027-04-25 09:00", "zapisy otwarte"), wiersz(list, 1));
		assertEquals(Arrays.asList("Bieg Kaszubski Kościerzyna", "2027-05-16 10:00", "zapisany"), wiersz(list, 2));
		assertEquals(0xff008000, kolor(list, 0));
		assertEquals(0xff444444, kolor(list, 1));
		assertEquals(0xff008000, kolor(list, 2));

		klik(list, 2);
		Intent i = shadowOf(l).getNextStartedActivity();
		assertEquals(ZapisyEkran1.class.getName(), i.getComponent().getClassName());
		assertEquals("1006", i.getStringExtra("IdZawodow"));
	}

	@Test
	public void drawerRowWithoutLoginMarksNoEntry() {
		MainActivity m = glowny();
		ListView drawer = (ListView) m.findViewById(R.id.left_drawer);
		klik(drawer, 2);
		ListView list = nastepny(m, ListaZapisow.class).list;
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals("zapisy otwarte", wiersz(list, i).get(2));
		}
	}

	private static int kolor(ListView list, int pos) {
		// getView with a null convertView builds a fresh row, so the background it reads is the
		// adapter's own choice for that position.
		return ((ColorDrawable) list.getAdapter().getView(pos, null, list).getBackground()).getColor();
	}
}
