package aps.and.datasport;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.Urzadzenie;

/**
 * Timing service, as Jan Kowalski (staff of Maraton Warszawski, nrres 1004) uses it: MainActivity's
 * menu "Serwis" → Service_start (event) → Datalrd_start (point, reader) → Datalrd (readings), which
 * uploads them. Each test works at its own point, since the stand-in server's data is shared.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	private static final String CZYTNIK = "00:11:22:33:44:55";
	private final List<Datalrd> otwarte = new ArrayList<>();

	@Before
	public void setUp() {
		Urzadzenie.wlacz();
		// The logged-in user as EkranLogowaniaActivity saves him (photo flag 1).
		prefs().edit().putString("cPersonalsaved", "57").putString("cUsersaved", "Jan Kowalski")
				.putString("cTokensaved", "a1b2c3d4e5").putString("cMozeRobicZdjeciasaved", "1").commit();
		// The phone's Bluetooth: on, with the timing reader bonded.
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setEnabled(true);
		BluetoothDevice czytnik = ShadowBluetoothDevice.newInstance(CZYTNIK);
		shadowOf(czytnik).setName("Czytnik RFID");
		shadowOf(bt).setBondedDevices(Collections.singleton(czytnik));
	}

	@After
	public void tearDown() {
		// Datalrd's timers outlive the screen; keep them from uploading or reloading in later tests
		// (twice: an upload still answering sets robiwysylke back to 0).
		for (int i = 0; i < 2; i++) {
			for (Datalrd a : otwarte) {
				a.robiwysylke = 1;
				a.odswiez = 0;
			}
			Urzadzenie.czekaj();
		}
	}

	@Test
	public void imprezaPunktICzytnikZSerweraIZapamietane() {
		Service_start s = serwis();
		assertEquals(asList("Wybierz imprezę / to choose event", "Górski Bieg Ślężański", "Maraton Warszawski"),
				pozycje(s.spinner1));
		assertEquals(View.GONE, s.findViewById(R.id.button1).getVisibility());
		wybierz(s.spinner1, 2);
		assertEquals("1004", prefs().getString("cfotoimpreza", null));

		Datalrd_start d = dalej(s, R.id.button1, Datalrd_start.class);
		assertEquals("Maraton Warszawski", Urzadzenie.teksty(d).get(0));
		assertEquals(asList("Wybierz punkt pomiarowy / to choose event", "Start", "10 km Żoliborz", "Półmaraton",
				"30 km Wilanów", "Meta"), pozycje(d.spinner1));
		assertEquals(asList("Bez czytnika tylko recznie", "Czytnik RFID  :  " + CZYTNIK), pozycje(d.spinner2));
		wybierz(d.spinner1, 5);
		wybierz(d.spinner2, 1);
		assertEquals("5", prefs().getString("cpunktimprezy", null));
		assertEquals(CZYTNIK, prefs().getString("cadrespistoletu", null));

		// Coming back later: the saved choices are shown again, ready for "Dalej".
		s = serwis();
		assertEquals(2, s.spinner1.getSelectedItemPosition());
		assertEquals(View.VISIBLE, s.findViewById(R.id.button1).getVisibility());
		d = dalej(s, R.id.button1, Datalrd_start.class);
		assertEquals(5, d.spinner1.getSelectedItemPosition());
		assertEquals(1, d.spinner2.getSelectedItemPosition());
		d.findViewById(R.id.button2).performClick();
		assertEquals(Datalrd.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void odczytyZCzytnikaIRecznieWyslaneIZapisaneNaSerwerze() throws Exception {
		Datalrd a = datalrd(punkt(2, 1));
		assertEquals("0/0", a.polelicznik.getText().toString());
		// The reader sends a line per chip; its last 8 characters are the number in hex.
		czytnik(a, "E200001700000065\r\n");
		assertTrue(a.mp.isPlaying());
		sekundy(1); // distinct times, so that "newest first" has one order
		czytnik(a, "E2000017000003E9\r\n");
		sekundy(1);
		wpisz(a, "7");

		czekajAz(() -> a.polelicznik.getText().toString().equals("3/3"), 30);
		List<String> serwer = naSerwerze("2");
		assertEquals(3, serwer.size());
		String[] t = new String[3];
		for (int i = 0; i < 3; i++) {
			t[i] = serwer.get(i).split(" ")[1];
			assertEquals(asList("101", "1001", "7").get(i) + " " + t[i] + " 0", serwer.get(i));
		}
		sekundy(2); // the next tick's reload shows the rows as sent
		assertEquals(asList("3/3", "1", "7", t[2], "0", "1", "2", "1001", t[1], "0", "1", "3", "101", t[0], "0", "1"),
				Urzadzenie.teksty(a).subList(1, 17));
	}

	@Test
	public void edycjaOdczytuWysylaCalaListeOdNowa() throws Exception {
		Datalrd a = datalrd(punkt(3, 0));
		wpisz(a, "21");
		wpisz(a, "22");
		czekajAz(() -> naSerwerze("3").size() == 2 && a.polelicznik.getText().toString().equals("2/2"), 30);
		String czas22 = naSerwerze("3").get(1).split(" ")[1];

		ListView lista = (ListView) a.findViewById(R.id.listaodczytow);
		assertEquals("21", a.ar_numer.get(1));
		lista.performItemClick(lista.getChildAt(1), 1, 1);
		Urzadzenie.czekaj();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> pola = pola(dialog.getWindow().getDecorView(), new ArrayList<>());
		pola.get(0).setText("23");
		for (String zly : asList("25:00:00", "1a:00:00", "10:1x:00")) {
			pola.get(1).setText(zly);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("Czas musi być w formacie hh:mm:ss ", ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.isShowing());
		}
		pola.get(1).setText("10.15.00");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(dialog.isShowing());

		// The next upload sends the whole list behind the marker; the server's list is replaced.
		czekajAz(() -> naSerwerze("3").get(0).startsWith("23 "), 30);
		assertEquals(asList("23 10:15:00 0", "22 " + czas22 + " 0"), naSerwerze("3"));
		sekundy(2);
		assertEquals("2/2", a.polelicznik.getText().toString());
		assertTrue(Urzadzenie.teksty(a).containsAll(asList("23", "10:15:00", "22")));
	}

	@Test
	public void zlaLiniaCzytnikaIOdczytWTrakcieEdycji() throws Exception {
		ActivityController<Datalrd> c = sterowany(punkt(1, 1));
		Datalrd a = c.get();
		// A short line and one above int's range are skipped; the reader goes on.
		czytnik(a, "3E9\r\n");
		czytnik(a, "E2000017FFFFFFFF\r\n");
		czytnik(a, "E2000017000003E9\r\n");
		assertEquals(asList("1001"), a.ar_numer);

		// A reading arrives while "1001" is being edited; the reload moves that row down.
		sekundy(1);
		ListView lista = (ListView) a.findViewById(R.id.listaodczytow);
		lista.performItemClick(lista.getChildAt(0), 0, 0);
		Urzadzenie.czekaj();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		czytnik(a, "E200001700000065\r\n");
		assertEquals(asList("101", "1001"), a.ar_numer);
		pola(dialog.getWindow().getDecorView(), new ArrayList<>()).get(0).setText("1002");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(asList("101", "1002"), a.ar_numer);
		sekundy(1.1);
		assertEquals(asList("101", "1002"), a.ar_numer);

		// Leaving the screen stops its clock and closes the reader's socket.
		c.pause().stop().destroy();
		String zegar = a.guzik.getText().toString();
		sekundy(2);
		assertEquals(zegar, a.guzik.getText().toString());
		assertFalse(a.btSocket.isConnected());
	}

	@Test
	public void poprawkaCzekaNaSwojaWysylke() throws Exception {
		// At "Meta" a sent reading is corrected, and the screen is left before it uploads again.
		ActivityController<Datalrd> c = sterowany(punkt(5, 0));
		Datalrd a = c.get();
		wpisz(a, "51");
		czekajAz(() -> naSerwerze("5").size() == 1 && a.polelicznik.getText().toString().equals("1/1"), 30);
		popraw(a, "52");
		c.pause().stop().destroy();

		// A correction at "Start" is sent meanwhile.
		Datalrd b = datalrd(punkt(1, 0));
		wpisz(b, "11");
		czekajAz(() -> b.polelicznik.getText().toString().equals("1/1"), 30);
		popraw(b, "12");
		czekajAz(() -> naSerwerze("1").contains("12 " + b.ar_czas.get(0) + " 0"), 30);

		// Back at "Meta", the correction replaces the server's list.
		Datalrd m = datalrd(punkt(5, 0));
		czekajAz(() -> m.polelicznik.getText().toString().equals("1/1"), 30);
		assertEquals(asList("52"), naSerwerze("5").stream().map(w -> w.split(" ")[0]).collect(Collectors.toList()));
	}

	@Test
	public void czytnikBezAdresuZamykaEkran() {
		prefs().edit().putString("cfotoimpreza", "1004").putString("cpunktimprezy", "5").commit();
		Datalrd a = Robolectric.buildActivity(Datalrd.class).setup().get();
		otwarte.add(a);
		Urzadzenie.czekaj();
		assertEquals("Brak połączenia do urządzenia", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void usuniecieOdczytowTylkoZHaslem() throws Exception {
		Datalrd_start d = punkt(4, 0);
		Datalrd a = datalrd(d);
		wpisz(a, "41");
		usun(a, "1111");
		a = datalrd(d); // leaving and coming back shows what the phone kept
		assertTrue(a.polelicznik.getText().toString().startsWith("1/"));
		assertTrue(Urzadzenie.teksty(a).contains("41"));
		usun(a, "7923");
		a = datalrd(d);
		assertEquals("0/0", a.polelicznik.getText().toString());
		assertFalse(Urzadzenie.teksty(a).contains("41"));
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
	}

	/** MainActivity, menu "Serwis / Service". */
	private static Service_start serwis() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Urzadzenie.czekaj();
		shadowOf(main).clickMenuItem(R.id.action_service);
		return otworz(main, Service_start.class);
	}

	/** Maraton Warszawski, the point at {@code punkt} and the reader at {@code czytnik} in the lists. */
	private static Datalrd_start punkt(int punkt, int czytnik) {
		Service_start s = serwis();
		wybierz(s.spinner1, 2);
		Datalrd_start d = dalej(s, R.id.button1, Datalrd_start.class);
		wybierz(d.spinner1, punkt);
		wybierz(d.spinner2, czytnik);
		return d;
	}

	private Datalrd datalrd(Datalrd_start d) {
		Datalrd a = dalej(d, R.id.button2, Datalrd.class);
		otwarte.add(a);
		return a;
	}

	/** As datalrd, keeping the controller so that a test can leave the screen. */
	private ActivityController<Datalrd> sterowany(Datalrd_start d) {
		d.findViewById(R.id.button2).performClick();
		ActivityController<Datalrd> c = Robolectric.buildActivity(Datalrd.class, shadowOf(d).getNextStartedActivity()).setup();
		otwarte.add(c.get());
		Urzadzenie.czekaj();
		return c;
	}

	private static <T extends Activity> T dalej(Activity z, int guzik, Class<T> klasa) {
		z.findViewById(guzik).performClick();
		return otworz(z, klasa);
	}

	/** The screen the previous one started, started as the system would. */
	private static <T extends Activity> T otworz(Activity z, Class<T> klasa) {
		Intent i = shadowOf(z).getNextStartedActivity();
		assertEquals(klasa.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(klasa, i).setup().get();
		Urzadzenie.czekaj();
		return a;
	}

	private static void wybierz(Spinner s, int pozycja) {
		s.setSelection(pozycja);
		Urzadzenie.czekaj();
	}

	private static List<String> pozycje(Spinner s) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < s.getCount(); i++) {
			l.add(String.valueOf(s.getItemAtPosition(i)));
		}
		return l;
	}

	/** A line from the connected reader; then a second passes, so that each reading has its own time. */
	private static void czytnik(Datalrd a, String linia) throws Exception {
		shadowOf(a.btSocket).getInputStreamFeeder().write(linia.getBytes(StandardCharsets.US_ASCII));
		sekundy(1.1);
	}

	/** A number typed into "numer" and ZAPISZ. */
	private static void wpisz(Datalrd a, String numer) throws InterruptedException {
		((EditText) a.findViewById(R.id.numer)).setText(numer);
		a.findViewById(R.id.buttonzapisz).performClick();
		sekundy(1.1);
	}

	/** A tap on the newest reading, a new number for it, and OK. */
	private static void popraw(Datalrd a, String numer) {
		ListView lista = (ListView) a.findViewById(R.id.listaodczytow);
		lista.performItemClick(lista.getChildAt(0), 0, 0);
		Urzadzenie.czekaj();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		pola(dialog.getWindow().getDecorView(), new ArrayList<>()).get(0).setText(numer);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Urzadzenie.czekaj();
	}

	/** A double tap on the counter and the password in its dialog. */
	private static void usun(Datalrd a, String haslo) {
		a.polelicznik.performClick();
		a.polelicznik.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		pola(dialog.getWindow().getDecorView(), new ArrayList<>()).get(0).setText(haslo);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Urzadzenie.czekaj();
	}

	private static List<EditText> pola(View v, List<EditText> l) {
		if (v instanceof EditText) {
			l.add((EditText) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				pola(((ViewGroup) v).getChildAt(i), l);
			}
		}
		return l;
	}

	/** The readings the stand-in server keeps for Maraton Warszawski at this point: "numer czas pistolet". */
	@SuppressWarnings("unchecked")
	private static List<String> naSerwerze(String punkt) {
		List<String> l = new ArrayList<>();
		try {
			Method rows = ClassLoader.getSystemClassLoader().loadClass("stubs.Data").getDeclaredMethod("rows", String.class);
			rows.setAccessible(true);
			for (Map<String, String> w : (List<Map<String, String>>) rows.invoke(null, "readings")) {
				if (w.get("nrres").equals("1004") && w.get("punkt").equals(punkt)) {
					l.add(w.get("numer") + " " + w.get("czas") + " " + w.get("pistolet"));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return l;
	}

	/** Waits while the app's timers and requests run. */
	private static void sekundy(double s) throws InterruptedException {
		Thread.sleep((long) (s * 1000));
		Urzadzenie.czekaj();
	}

	private static void czekajAz(BooleanSupplier warunek, int sekundy) {
		long koniec = System.currentTimeMillis() + sekundy * 1000L;
		while (!warunek.getAsBoolean() && System.currentTimeMillis() < koniec) {
			Urzadzenie.czekaj();
		}
		Urzadzenie.czekaj();
	}
}
