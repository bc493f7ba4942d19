/*
 * Robolectric tests drive the event page ZapisyEkran1 the way a user reaches it, through
 * ZapisyKroki's steps from the main screen and the entry list, against stub portal replies built
 * from data files. Each test opens one event by its nrres, clicks rows or buttons, and checks
 * either the intent started or the page the stub serves for that intent's strUrl. A login saved
 * with zaloguj must come before zawody, because the screen reads it when it opens.
 */
package aps.and.datasport;

import static aps.and.datasport.ZapisyKroki.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stubs.Urzadzenie;

@RunWith(RobolectricTestRunner.class)
public class ZapisyEkran1Test {

	private static final String LOGOS = "https://online.datasport.pl/logos/";

	@Test
	public void eventShowsDetailsNewsPicturesAndPortalPages() throws Exception {
		ZapisyEkran1 e = zawody("1005");
		assertEquals("Bieg Zimowy nad Wisłą Kraków 2027-01-31 11:00", tekst(e, R.id.DataZE1));
		WebView opis = (WebView) e.findViewById(R.id.webView1);
		assertTrue(shadowOf(opis).getLastLoadDataWithBaseURL().data.contains("Trasa <b>10 km</b> wzdłuż bulwarów"));

		ListView news = (ListView) e.findViewById(R.id.list2);
		assertEquals(1, news.getAdapter().getCount());
		klik(news, 0);
		PokazNewsa n = nastepny(e, PokazNewsa.class);
		assertEquals("Zapisy na Bieg Zimowy nad Wisłą otwarte", tekst(n, R.id.naglowek1));
		assertTrue(tekst(n, R.id.tekst).contains("Limit 800 miejsc"));

		// Each portal call takes the next started activity, so every click here is checked before
		// the next one is made.
		assertEquals(LOGOS + "z1005_2.jpg", portal(e, R.id.LogoZE3).getStringExtra("strUrl"));
		assertEquals("https://online.sportreg.example/bieg-zimowy", portal(e, R.id.LogoZE1).getStringExtra("strUrl"));
		assertEquals(LOGOS + "mapa1005.jpg", portal(e, R.id.mapa).getStringExtra("strUrl"));
		String biuro = strona(portal(e, R.id.biuro));
		assertTrue(biuro, biuro.contains("Hala Wisły") && biuro.contains("Zapisanych: 14, opłaconych: 10"));
		assertTrue(strona(portal(e, R.id.organizator)).contains("Organizator: Krakowskie Stowarzyszenie Biegowe"));
	}

	@Test
	public void regulationsPdfIsDownloadedAndHandedToPdfViewer() throws Exception {
		ZapisyEkran1 e = zawody("1006");
		e.findViewById(R.id.regulamin).performClick();
		// Waits for the requests the click started, so the viewer intent exists before it is read.
		Urzadzenie.czekaj();
		Intent i = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/pdf", i.getType());
		// The intent points at the downloaded file, whose name and bytes must match the stub's
		// source under the stubs.data directory.
		File pdf = new File(i.getData().getPath());
		assertEquals("regulamin1006.pdf", pdf.getName());
		assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("stubs.data"), "files/logos/regulamin1006.pdf")),
				Files.readAllBytes(pdf.toPath()));
	}

	@Test
	public void userNotEnteredGetsTheEntryFormAndIsRefusedEditAndPay() throws Exception {
		zaloguj("59", "Paweł Woźniak", "3c4d5e6f7a");
		ZapisyEkran1 e = zawody("1005");
		// Toasts are counted from here so the check below proves that each of the two refused
		// clicks showed exactly one toast.
		int toasty = ShadowToast.shownToastCount();
		e.findViewById(R.id.btZaplac).performClick();
		assertEquals("Nie jesteś jeszcze zapisany(a) na te zawody", ShadowToast.getTextOfLatestToast());
		e.findViewById(R.id.btEdycja).performClick();
		assertEquals(toasty + 2, ShadowToast.shownToastCount());
		// Neither refused button may open another screen.
		assertEquals(null, shadowOf(e).getNextStartedActivity());

		Intent zapisz = portal(e, R.id.btZapisz);
		// idper and token come from zaloguj; idzaw is 405, not the nrres 1005 used to open the
		// page.
		assertEquals("https://online.datasport.pl/zapisy/portal/mobile/mobile_redirect.php?idper=59&idzaw=405&co=zapisz&token=3c4d5e6f7a",
				zapisz.getStringExtra("strUrl"));
		assertTrue(strona(zapisz).contains("Formularz zapisu: Paweł Woźniak, Łódź"));
	}

	@Test
	public void enteredUserEditsAndPaysButIsRefusedASecondEntry() throws Exception {
		zaloguj("58", "Anna Zielińska", "9f8e7d6c5b");
		ZapisyEkran1 e = zawody("1005");
		// Anna is already entered on this event, so the entry button only toasts instead of
		// opening the form.
		e.findViewById(R.id.btZapisz).performClick();
		assertEquals("Jesteś już zapisany(a) na te zawody", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(e).getNextStartedActivity());

		String edycja = strona(portal(e, R.id.btEdycja));
		assertTrue(edycja, edycja.contains("Edycja zapisu nr 5021: Anna Zielińska, Kraków, klub: AZS Kraków, kategoria K30, nr startowy 102"));
		assertTrue(strona(portal(e, R.id.btZaplac)).contains("Płatność za zapis nr 5021 (Anna Zielińska): do zapłaty 60 zł"));
	}

	@Test
	public void externalRegistrationHidesListEditPayAndLinksToOrganiser() {
		ZapisyEkran1 e = zawody("1004");
		// With external registration these buttons and their captions are hidden, not removed, so
		// they stay findable but INVISIBLE.
		for (int id : new int[] { R.id.btLista, R.id.btEdycja, R.id.btZaplac, R.id.txt2, R.id.txt3, R.id.txt4 }) {
			assertEquals(View.INVISIBLE, e.findViewById(id).getVisibility());
		}
		// Wrapping both sides in lists gives a readable failure message while comparing the one
		// caption.
		assertEquals(Arrays.asList("Strona zawodów z zapisami"), Arrays.asList(tekst(e, R.id.txt1)));
		assertEquals("https://online.registration.example/maraton-warszawski-2027",
				portal(e, R.id.btZapisz).getStringExtra("strUrl"));
	}

	/**
	 * Clicks the view and asserts that the click opened Portal_Datasport, returning that intent
	 * for its strUrl or for strona.
	 */
	private static Intent portal(ZapisyEkran1 e, int id) {
		e.findViewById(id).performClick();
		Intent i = shadowOf(e).getNextStartedActivity();
		assertEquals(Portal_Datasport.class.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Reads a TextView's shown text, failing with ClassCastException if the id names another kind
	 * of view.
	 */
	private static String tekst(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
