package aps.and.datasport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import stubs.PortalServer;
import stubs.Urzadzenie;

/** Results, from MainActivity's "Wyniki/Results" menu item on, against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class WynikiTest {

	private final List<ActivityController<? extends Activity>> otwarte = new ArrayList<>();

	@Before
	public void setUp() {
		Urzadzenie.wlacz();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("cPersonalsaved", "57").putString("cUsersaved", "Jan Kowalski")
				.putString("cTokensaved", "a1b2c3d4e5").putString("cMozeRobicZdjeciasaved", "1").commit();
	}

	/** Stops the screens' java.util.Timers and closes the screens. */
	@After
	public void tearDown() throws Exception {
		Collections.reverse(otwarte);
		for (ActivityController<? extends Activity> c : otwarte) {
			for (Field f : c.get().getClass().getDeclaredFields()) {
				if (f.getType() == Timer.class) {
					f.setAccessible(true);
					((Timer) f.get(c.get())).cancel();
				}
			}
			c.pause().stop().destroy();
		}
	}

	@Test
	public void listaZawodowNajnowszeNajpierwWlasneNaZielono() {
		ListView l = lista().findViewById(R.id.list1);
		assertEquals(3, l.getAdapter().getCount()); // two pages of two
		assertEquals(Arrays.asList("2026-09-20\n(09:30)", "Górski Bieg Ślężański\nSobótka"), ZapisyKroki.wiersz(l, 0));
		assertEquals("Bieg Konstytucji 3 Maja\nWarszawa", ZapisyKroki.wiersz(l, 1).get(1));
		assertEquals("Półmaraton Łódzki\nŁódź", ZapisyKroki.wiersz(l, 2).get(1));
		assertEquals(Color.WHITE, tlo(l, 0)); // user 57 has no result there
		assertEquals(0xFF008000, tlo(l, 1));
		assertEquals(0xFF008000, tlo(l, 2));
	}

	/** A failed connection shows the message (a toast made on the worker thread used to throw there). */
	@Test
	public void listaZawodowBezPolaczeniaPokazujeKomunikat() {
		MainActivity m = otworz(MainActivity.class, null);
		PortalServer.stop(); // the device loses its connection: nothing answers on 443
		try {
			shadowOf(m).clickMenuItem(R.id.action_wyniki);
			otwarte.add(Robolectric.buildActivity(ListaWynikow.class, shadowOf(m).getNextStartedActivity()).setup());
			Urzadzenie.czekaj();
		} finally {
			PortalServer.start();
		}
		assertTrue(ShadowToast.showedToast("Brak Internetu / Failure connection"));
		Urzadzenie.czekaj(); // the list retries on its own once the network is back
	}

	@Test
	public void zawodyPokazujaPodiumIWysylajaReklamacje() {
		WynikiEkranStartowy e = zawody(2);
		assertEquals("Półmaraton Łódzki", tekst(e, R.id.NazwaZE1));
		ListView l = e.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("Półmaraton 21,1 km", "1. Woźniak Paweł 01:22:45", "2. Kowalski Jan 01:31:08", "",
				"1. Zielińska Anna 01:38:51", "", ""), ZapisyKroki.wiersz(l, 0));
		assertEquals(Arrays.asList("Bieg 5 km", "1. Nowak Piotr 00:19:32", "", "", "1. Ślęzak Małgorzata 00:24:10", "", ""),
				ZapisyKroki.wiersz(l, 1));

		guzik(e, "Email");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("Zły czas na mecie");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Urzadzenie.czekaj();
		Intent wybor = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, wybor.getAction());
		Intent email = wybor.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("biuro@racetime.example", email.getData().getSchemeSpecificPart());
		assertEquals("Od:Jan Kowalski w sprawie:2026-04-12 Półmaraton Łódzki Łódź opis:Zły czas na mecie",
				email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void pdfZWynikamiPobranyIPrzekazanyPrzegladarce() throws Exception {
		WynikiEkranStartowy e = zawody(2);
		guzik(e, "PDF");
		ListView l = e.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("polmaraton_open.pdf"), ZapisyKroki.wiersz(l, 0));
		assertEquals(Arrays.asList("bieg_5km_open.pdf"), ZapisyKroki.wiersz(l, 1));
		klik(e, R.id.listView1, 0);
		Intent widok = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, widok.getAction());
		assertEquals("application/pdf", widok.getType());
		File pdf = new File(widok.getData().getPath());
		assertEquals("01_polmaraton_open.pdf", pdf.getName());
		assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/data/files/results/1001/wyniki/01_polmaraton_open.pdf")),
				Files.readAllBytes(pdf.toPath())));
	}

	@Test
	public void wynikiDystansuSzukaneNumeremITekstemIStronyPortalu() throws Exception {
		WynikiDystansu d = dystans(2, 0);
		ListView l = d.findViewById(R.id.list1);
		assertTrue(tekst(d, R.id.DataZE1), tekst(d, R.id.DataZE1).endsWith("Półmaraton 21,1 km\n LISTA WYNIKÓW, Ilość:4"));
		assertEquals(4, l.getAdapter().getCount());
		assertEquals(Arrays.asList("1\n(11)", "Woźniak Paweł Łódź", "", "M50/1 [sex1]\nM\n01:22:45", " 1975"), ZapisyKroki.wiersz(l, 0));
		assertEquals("0\n(14)", ZapisyKroki.wiersz(l, 3).get(0)); // DNF last

		szukaj(d, "13");
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("Zielińska Anna Kraków", ZapisyKroki.wiersz(l, 0).get(1));
		szukaj(d, "m40");
		assertEquals("M40", tekst(d, R.id.Szukane));
		assertTrue(tekst(d, R.id.DataZE1).endsWith("Ilość:2"));
		assertEquals("Kowalski Jan Warszawa", ZapisyKroki.wiersz(l, 0).get(1));
		assertEquals("Dvořák Tomáš Ostrava", ZapisyKroki.wiersz(l, 1).get(1));
		guzik(d, "Wszyscy / All");
		przewin(d, R.id.list1);
		assertEquals(4, l.getAdapter().getCount());

		d.findViewById(R.id.ButtonTabela).performClick();
		String tabela = portal(d, "https://online.timekeeper.example/results1001/results.php?dystans=1");
		assertTrue(tabela, tabela.contains("<td>1</td><td>11</td><td>Woźniak Paweł</td>"));
		d.findViewById(R.id.ButtonLb).performClick();
		String ekran = portal(d, "https://online.timekeeper.example/zapisy/portal/mobile/ekran.php?nrres=1001&dyst=1");
		assertTrue(ekran, ekran.contains("<li>Woźniak Paweł 01:22:45</li><li>Kowalski Jan 01:31:08</li>"));
	}

	/** A row tapped while a search is on its way (the page before still shown); then All lists each runner once. */
	@Test
	public void wynikiDystansuWierszTknietyWTrakcieSzukaniaIZnowWszyscy() {
		WynikiDystansu d = dystans(2, 0);
		ListView l = d.findViewById(R.id.list1);
		((EditText) d.findViewById(R.id.Szukane)).setText("13");
		znajdz(d.getWindow().getDecorView(), "Szukaj").performClick();
		tknij(l);
		Urzadzenie.czekaj();
		assertEquals(Arrays.asList("Zielińska Anna Kraków"), nazwiska(l));
		guzik(d, "Wszyscy / All");
		assertEquals(Arrays.asList("Woźniak Paweł Łódź", "Kowalski Jan Warszawa", "Zielińska Anna Kraków", "Dvořák Tomáš Ostrava"),
				nazwiska(przewin(d, R.id.list1).findViewById(R.id.list1)));
	}

	/** A search made while All's first page is on its way lists only what was searched. */
	@Test
	public void wynikiDystansuSzukaneZanimPrzyszlaStronaWszystkich() throws Exception {
		WynikiDystansu d = dystans(2, 0);
		znajdz(d.getWindow().getDecorView(), "Wszyscy / All").performClick();
		odpowiedz();
		szukaj(d, "13");
		assertEquals(Arrays.asList("Zielińska Anna Kraków"), nazwiska(d.findViewById(R.id.list1)));
	}

	/** PDF tapped twice quickly: the file list that answers after the switch back is dropped, the distances load afresh. */
	@Test
	public void pdfDwaRazySzybkoPokazujeZnowDystanse() throws Exception {
		WynikiEkranStartowy e = zawody(2);
		View pdf = znajdz(e.getWindow().getDecorView(), "PDF");
		pdf.performClick();
		odpowiedz();
		pdf.performClick();
		Urzadzenie.czekaj();
		ListView l = e.findViewById(R.id.listView1);
		assertEquals(2, l.getAdapter().getCount());
		assertEquals(Arrays.asList("Bieg 5 km", "1. Nowak Piotr 00:19:32", "", "", "1. Ślęzak Małgorzata 00:24:10", "", ""),
				ZapisyKroki.wiersz(l, 1));
		assertEquals(2, e.carLinia1L.size()); // the podium lines of this load only
	}

	/** A distance tapped after PDF, before the file list comes, is no file: the files are then listed. */
	@Test
	public void pdfWierszTknietyZanimPrzyszlaLista() {
		WynikiEkranStartowy e = zawody(2);
		ListView l = e.findViewById(R.id.listView1);
		znajdz(e.getWindow().getDecorView(), "PDF").performClick();
		tknij(l);
		Urzadzenie.czekaj();
		assertEquals(Arrays.asList("polmaraton_open.pdf"), ZapisyKroki.wiersz(l, 0));
	}

	@Test
	public void kartaZawodnikaZMiedzyczasamiIZdjeciami() throws Exception {
		WynikiZawodnika z = zawodnik(2, 0, 0);
		assertEquals("Nr:11, Woźniak Paweł, Łódź, , M50", tekst(z, R.id.danezawodnika));
		assertEquals("Czas:Finish 01:22:45 Open:1,  sex:1,  age:M50/1,  gp:-", tekst(z, R.id.liniainfo2));
		String m = tekst(z, R.id.miedzyczasy);
		assertTrue(m, m.startsWith("5km :00:19:10/1 tempo:03:50min/km\n10km :00:38:45/1 tempo:03:52min/km(5km, 00:19:35, 03:55 min/km)\n"));
		assertTrue(m, m.endsWith("Finish :Finish 01:22:45, 21.10km, tempo:03:55min/km"));
		assertEquals(Arrays.asList("5km", "10km", "15km", "20km"), teksty(z, R.id.km1, R.id.km2, R.id.km3, R.id.km4));
		assertEquals(Arrays.asList("|5.0", "|10.0", "|15.0", "|20.0"), teksty(z, R.id.kr1, R.id.kr2, R.id.kr3, R.id.kr4));

		for (int id : new int[] { R.id.Zz1, R.id.Zz2, R.id.ZdjZaw1, R.id.flaga }) {
			obraz(z.findViewById(id)); // his two finish photos, his photo on the route, flag
		}
		assertEquals(null, ((ImageView) z.findViewById(R.id.Zz3)).getDrawable());
		assertEquals(null, ((ImageView) z.findViewById(R.id.ZdjZaw2)).getDrawable());
		z.findViewById(R.id.Zz2).performClick();
		String zdjecie = portal(z, "https://wyniki.timing.example/results1001/kamera1/CAM1_2026-04-12_T10-22-47_11.jpg");
		assertTrue(zdjecie.startsWith("image/jpeg"));
	}

	/** AktualnosciFragment ("my portal") asks with KodZawodnika "0": the logged-in user's own result. */
	@Test
	public void kartaWlasnegoWynikuZMojegoPortalu() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WynikiZawodnika.class).putExtra("nrresZawodow", "1001")
				.putExtra("dataZawodow", "Półmaraton Łódzki").putExtra("KodZawodnika", "0");
		WynikiZawodnika z = otworz(WynikiZawodnika.class, i);
		assertEquals("Nr:12, Kowalski Jan, Warszawa, KS Bieg Warszawa, M40", tekst(z, R.id.danezawodnika));
		assertTrue(tekst(z, R.id.liniainfo2).startsWith("Czas:Finish 01:31:08 Open:2,"));
	}

	/** A failed connection shows the message, and the card waits for its next refresh. */
	@Test
	public void kartaZawodnikaBezPolaczeniaPokazujeKomunikat() {
		PortalServer.stop();
		try {
			karta("11");
		} finally {
			PortalServer.start();
		}
		assertTrue(ShadowToast.showedToast("Brak Internetu / Failure connection"));
	}

	/** A tap on a thumbnail without a photo opens nothing, an empty status still draws, closing stops the timer. */
	@Test
	public void kartaBezZdjecBezStatusuIZamknieta() throws Exception {
		WynikiZawodnika z = karta("14"); // DNF, no photos
		z.findViewById(R.id.Zz1).performClick();
		assertEquals(null, shadowOf(z).getNextStartedActivity());
		z.LInfo.set(12, ""); // the status before the runner starts
		z.narysuj();
		assertTrue(tekst(z, R.id.aktualnie).startsWith("aktualnie:"));
		assertTrue(zamknijITimerStoi(z));
	}

	/** The 50 km night ultra: ticks every 10 km, and a runner still on course placed from her splits. */
	@Test
	public void ultraZnacznikiCo10kmIBiegaczkaNaTrasie() {
		WynikiZawodnika z = zawodnik(0, 1, 2);
		assertEquals("Nr:202, Kaczmarek Ewa, Poznań, , K40", tekst(z, R.id.danezawodnika));
		assertTrue(tekst(z, R.id.miedzyczasy).startsWith("10km :01:05:00/3 tempo:06:30min/km\n20km :02:12:30/3"));
		assertTrue(tekst(z, R.id.liniainfo2).matches("Czas:\\d\\d:\\d\\d:\\d\\d Open:0,  sex:0,  age:K40/0,  gp:-"));
		assertTrue(tekst(z, R.id.aktualnie), tekst(z, R.id.aktualnie).matches("aktualnie:\\d\\d:\\d\\d:\\d\\d, \\d+%, \\d+\\.\\d\\dkm"));
		assertEquals(Arrays.asList("|10.0", "|20.0", "|30.0", "|40.0", "|50.0"),
				teksty(z, R.id.kr1, R.id.kr2, R.id.kr3, R.id.kr4, R.id.kr5));
	}

	@Test
	public void zdjeciaZMetySzukaneNumeremIZnowWszystkie() throws Exception {
		WynikiEkranStartowy e = zawody(2);
		guzik(e, "Zdjęcia / Photos");
		ListaZdjec z = przewin(dalej(e, ListaZdjec.class), R.id.list1);
		ListView l = z.findViewById(R.id.list1);
		List<String> wszystkie = Arrays.asList("09-34-32", "09-39-10", "10-22-45", "10-22-47", "10-31-08", "10-38-51");
		assertEquals(wszystkie, godziny(l));

		szukaj(z, "12");
		assertEquals("2026-04-12, Półmaraton Łódzki, Łódź, Kowalski Jan, nr:12 na mecie o:10:31:08", tekst(z, R.id.DataZE1));
		assertEquals(1, l.getAdapter().getCount());
		klik(z, R.id.list1, 0);
		String zdjecie = portal(z, "https://online.datasport.pl/results1001/kamera1/CAM1_2026-04-12_T10-31-08_12.jpg");
		assertTrue(zdjecie.startsWith("image/jpeg"));

		szukaj(z, "102"); // no photo of that bib here: the list is emptied
		assertEquals(0, l.getAdapter().getCount());
		guzik(z, "Wszyscy / All"); // each photo once, paging from the start again
		assertEquals(wszystkie, godziny(przewin(z, R.id.list1).findViewById(R.id.list1)));
	}

	/** A search made while the first page is still on its way lists only the bib's photo. */
	@Test
	public void zdjeciaSzukaneZanimDoszlaPierwszaStrona() {
		ActivityController<ListaZdjec> c = Robolectric.buildActivity(ListaZdjec.class,
				new Intent(RuntimeEnvironment.getApplication(), ListaZdjec.class).putExtra("nrresZawodow", "1001")).setup();
		otwarte.add(c);
		szukaj(c.get(), "12");
		assertEquals(Arrays.asList("10-31-08"), godziny(c.get().findViewById(R.id.list1)));
	}

	@Test
	public void chatPokazujeWyslanyPost() {
		WynikiEkranStartowy e = zawody(2);
		guzik(e, "Chat");
		Chat c = dalej(e, Chat.class);
		ListView l = c.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("Ania", "Dziękuję za doping na 15. kilometrze!"), ZapisyKroki.wiersz(l, 0)); // newest on top
		assertEquals(View.VISIBLE, c.findViewById(R.id.ButtonWyslij).getVisibility());
		((EditText) c.findViewById(R.id.nickname)).setText("Jan");
		((EditText) c.findViewById(R.id.tekstnewsa)).setText("Brawo dla wolontariuszy na Piotrkowskiej!");
		c.findViewById(R.id.ButtonWyslij).performClick();
		Urzadzenie.czekaj();
		assertEquals(Arrays.asList("Jan", "Brawo dla wolontariuszy na Piotrkowskiej!"), ZapisyKroki.wiersz(l, 0));
		assertEquals(3, l.getAdapter().getCount());

		guzik(e, "Chat"); // the post is kept on the server
		ListView l2 = dalej(e, Chat.class).findViewById(R.id.listView1);
		assertEquals(Arrays.asList("Jan", "Brawo dla wolontariuszy na Piotrkowskiej!"), ZapisyKroki.wiersz(l2, 0));
	}

	/** A post with an empty text is listed; closing the chat stops its polling timer. */
	@Test
	public void chatZPustymPostemIZamkniety() throws Exception {
		Chat c = otworz(Chat.class, new Intent(RuntimeEnvironment.getApplication(), Chat.class).putExtra("nrresZawodow", "1003"));
		ListView l = c.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("Ola", ""), ZapisyKroki.wiersz(l, 0));
		assertEquals(Arrays.asList("Marek", "Do zobaczenia na Ślęży!"), ZapisyKroki.wiersz(l, 1));
		assertTrue(zamknijITimerStoi(c));
	}

	// --- the screens as the app joins them

	private ListaWynikow lista() {
		MainActivity m = otworz(MainActivity.class, null);
		shadowOf(m).clickMenuItem(R.id.action_wyniki);
		return przewin(dalej(m, ListaWynikow.class), R.id.list1);
	}

	private WynikiEkranStartowy zawody(int wiersz) {
		ListaWynikow l = lista();
		klik(l, R.id.list1, wiersz);
		return dalej(l, WynikiEkranStartowy.class);
	}

	private WynikiDystansu dystans(int zawody, int wiersz) {
		WynikiEkranStartowy e = zawody(zawody);
		klik(e, R.id.listView1, wiersz);
		return przewin(dalej(e, WynikiDystansu.class), R.id.list1);
	}

	private WynikiZawodnika zawodnik(int zawody, int dystans, int wiersz) {
		WynikiDystansu d = dystans(zawody, dystans);
		klik(d, R.id.list1, wiersz);
		return dalej(d, WynikiZawodnika.class);
	}

	private <T extends Activity> T otworz(Class<T> klasa, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(klasa, intent).setup();
		otwarte.add(c);
		Urzadzenie.czekaj();
		return c.get();
	}

	/** The half marathon's (1001) card of one bib, opened straight away. */
	private WynikiZawodnika karta(String kod) {
		return otworz(WynikiZawodnika.class, new Intent(RuntimeEnvironment.getApplication(), WynikiZawodnika.class)
				.putExtra("nrresZawodow", "1001").putExtra("dataZawodow", "Półmaraton Łódzki").putExtra("KodZawodnika", kod));
	}

	/** Closes a screen opened by otworz and tells whether its timer was cancelled with it. */
	private boolean zamknijITimerStoi(Activity a) throws Exception {
		for (ActivityController<? extends Activity> c : otwarte) {
			if (c.get() == a) {
				otwarte.remove(c);
				c.pause().stop().destroy();
				break;
			}
		}
		Field f = a.getClass().getDeclaredField("myTimer");
		f.setAccessible(true);
		Timer t = (Timer) f.get(a);
		try {
			t.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
		} catch (IllegalStateException e) {
			return true; // already cancelled
		}
		t.cancel();
		return false;
	}

	private <T extends Activity> T dalej(Activity z, Class<T> klasa) {
		Intent i = shadowOf(z).getNextStartedActivity();
		assertEquals(klasa.getName(), i.getComponent().getClassName());
		return otworz(klasa, i);
	}

	/** Opens the next Portal_Datasport screen, checks its page address and returns the served page. */
	private String portal(Activity z, String url) throws IOException {
		Portal_Datasport p = dalej(z, Portal_Datasport.class);
		assertEquals(url, shadowOf((WebView) p.findViewById(R.id.webView1)).getLastLoadedUrl());
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		return c.getContentType() + " " + new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Scrolls to the list's end until no further page comes. */
	private static <T extends Activity> T przewin(T a, int lista) {
		ListView l = a.findViewById(lista);
		for (int n = -1; n != l.getAdapter().getCount(); ) {
			n = l.getAdapter().getCount();
			l.setSelection(n - 1);
			Urzadzenie.czekaj();
		}
		return a;
	}

	/** Waits until the requests already started have answered (the device runs them one after another), without showing their replies yet. */
	private static void odpowiedz() throws Exception {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... nic) {
				return null;
			}
		}.execute().get();
	}

	/** A finger's tap at the top of the list, where its first row is shown. */
	private static void tknij(ListView l) {
		for (int akcja : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			l.dispatchTouchEvent(MotionEvent.obtain(0, 0, akcja, l.getWidth() / 2f, 1, 0));
		}
	}

	/** The runners' names and cities, row by row. */
	private static List<String> nazwiska(ListView l) {
		List<String> nazwiska = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			nazwiska.add(ZapisyKroki.wiersz(l, i).get(1));
		}
		return nazwiska;
	}

	private static void klik(Activity a, int lista, int wiersz) {
		ListView l = a.findViewById(lista);
		l.performItemClick(l.getChildAt(wiersz - l.getFirstVisiblePosition()), wiersz, l.getItemIdAtPosition(wiersz));
		Urzadzenie.czekaj();
	}

	/** Waits until the image loader has shown a picture in the view. */
	private static void obraz(ImageView v) throws InterruptedException {
		for (int i = 0; i < 100 && v.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(v.getResources().getResourceEntryName(v.getId()), v.getDrawable() != null);
	}

	private static void szukaj(Activity a, String tekst) {
		((EditText) a.findViewById(R.id.Szukane)).setText(tekst);
		guzik(a, "Szukaj");
	}

	private static void guzik(Activity a, String napis) {
		View b = znajdz(a.getWindow().getDecorView(), napis);
		assertTrue("no button " + napis, b != null);
		b.performClick();
		Urzadzenie.czekaj();
	}

	private static View znajdz(View v, String napis) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(napis)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View b = znajdz(((ViewGroup) v).getChildAt(i), napis);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	private static String tekst(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> teksty(Activity a, int... ids) {
		List<String> t = new ArrayList<>();
		for (int id : ids) {
			t.add(tekst(a, id));
		}
		return t;
	}

	/** The finish photos' clock times, row by row. */
	private static List<String> godziny(ListView l) {
		List<String> godziny = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			godziny.addAll(ZapisyKroki.wiersz(l, i));
		}
		return godziny;
	}

	private static int tlo(ListView l, int pozycja) {
		return ((ColorDrawable) l.getAdapter().getView(pozycja, null, l).getBackground()).getColor();
	}
}
