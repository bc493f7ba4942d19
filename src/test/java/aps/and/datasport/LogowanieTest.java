/*
 * Drives the app's log-in, log-out and registration screens under Robolectric. Each test starts
 * MainActivity, presses its login button and builds LoginActivity from the intent that button
 * starts. The chosen tab's activity is then built by hand inside that host. After each action the
 * helpers call Urzadzenie.czekaj() before anything is asserted. The fields main, login and
 * loginIntent are shared: otworz sets them and zamknieta relies on them, so a tab must be opened
 * through otworz before it is closed. Assertions read toasts, the "MyPrefsFile" preferences,
 * MainActivity's labels and the activities its menu starts.
 */
package aps.and.datasport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.PortalServer;
import stubs.Urzadzenie;

/** Log in, log out and register: MainActivity's "Zaloguj" → LoginActivity and its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class LogowanieTest {

	/**
	 * Reused for the whole test: otworz builds it only while it is null, so a second otworz
	 * presses the same screen's button again.
	 */
	private MainActivity main;
	/**
	 * The LoginActivity host last built by otworz; zamknieta finishes it on behalf of its closed
	 * tab.
	 */
	private LoginActivity login;
	/**
	 * The intent MainActivity started for the login screen; zamknieta delivers the result against
	 * it so MainActivity receives it as the answer to that request.
	 */
	private Intent loginIntent;

	@Before
	public void setUp() {
		Urzadzenie.wlacz();
	}

	@Test
	public void dobreLogowaniePokazujeUzytkownikaIOtwieraJegoOpcje() throws Exception {
		Activity ekran = logowanie();
		wpisz(ekran, R.id.editTextLogin, "jkowalski");
		wpisz(ekran, R.id.editTextPassword, "haslo123");
		kliknij(ekran, "Zaloguj / Login");
		// The toast names the user the server returned for these credentials.
		assertEquals("Zalogowano: Jan Kowalski", ShadowToast.getTextOfLatestToast());
		// MainActivity's labels are checked only after the tab has closed and MainActivity has
		// received its result.
		zamknieta(ekran);
		assertEquals("Jan Kowalski", tekst(main, R.id.osoba));
		assertEquals("Wyloguj", tekst(main, R.id.buttonZaloguj));
		assertEquals("a1b2c3d4e5", prefs().getString("cTokensaved", ""));
		ImageView foto = main.findViewById(R.id.osobaimage);
		// The photo arrives later. The loop polls up to 200 times at 50 ms, about 10 seconds in
		// all, and idles the main looper each round so posted work can run.
		for (int i = 0; i < 200 && foto.getDrawable() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// "zdj_57" is only the failure message.
		assertNotNull("zdj_57", foto.getDrawable());
		// While logged in, each menu item starts its activity; getNextStartedActivity takes them
		// in the order they were started.
		shadowOf(main).clickMenuItem(R.id.action_service);
		assertEquals(Service_start.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.action_camera);
		assertEquals(Aparat_start.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void zleHasloZostawiaEkranINiezalogowanego() {
		Activity ekran = logowanie();
		wpisz(ekran, R.id.editTextLogin, "jkowalski");
		// The password differs from the correct one by its last character.
		wpisz(ekran, R.id.editTextPassword, "haslo124");
		kliknij(ekran, "Zaloguj / Login");
		assertEquals("Logowanie nie udane. Spróbuj jeszcze raz", ShadowToast.getTextOfLatestToast());
		assertFalse(ekran.isFinishing());
		// The default "0" means the check passes whether the key is absent or was reset to "0".
		assertEquals("0", prefs().getString("cPersonalsaved", "0"));
	}

	@Test
	public void wylogowanieZamykaOpcjeUzytkownika() {
		// Seeds a logged-in state before MainActivity is built, so it starts logged in without
		// passing through the login screen. commit() writes synchronously, so the values exist
		// before setup().
		prefs().edit().putString("cPersonalsaved", "58").putString("cUsersaved", "Anna Zielińska")
				.putString("cTokensaved", "9f8e7d6c5b").putString("cMozeRobicZdjeciasaved", "2").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Urzadzenie.czekaj();
		assertEquals("Wyloguj", tekst(main, R.id.buttonZaloguj));
		main.findViewById(R.id.buttonZaloguj).performClick();
		// Pressing the button while logged in opens a confirmation dialog instead of the login
		// screen.
		AlertDialog pytanie = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Czy wylogować użytkownika Anna Zielińska?", shadowOf(pytanie).getMessage().toString());
		pytanie.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the positive button posted to the main thread before the labels are read.
		ShadowLooper.idleMainLooper();
		assertEquals("Niezalogowany", tekst(main, R.id.osoba));
		assertEquals("Zaloguj", tekst(main, R.id.buttonZaloguj));
		assertEquals("0", prefs().getString("cPersonalsaved", ""));
		// Drops earlier started intents, so assertNull sees only what the service menu item
		// started.
		shadowOf(main).clearNextStartedActivities();
		shadowOf(main).clickMenuItem(R.id.action_service);
		assertNull(shadowOf(main).getNextStartedActivity());
		// Logged out, the service item starts nothing and shows a dialog instead.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Wejście w opcje serwisowe ResultsHub wymaga by być zalogowanym"));
	}

	@Test
	public void rejestracjaZapisujeKontoKtoreSieLoguje() {
		Activity ekran = rejestracja();
		Spinner kraje = ekran.findViewById(R.id.SpinnerKraj);
		// The country list comes from the server with a placeholder first. The joined list doubles
		// as the failure message.
		assertTrue(pozycje(kraje), pozycje(kraje).startsWith("Wybierz/Choice, POLSKA-POL, NIEMCY-GER, CZECHY-CZE, "));
		wpisz(ekran, R.id.editTextEmail, "lucja.wisniewska@poczta.example");
		// A valid address still sets an error text, used as a status. String.valueOf turns a
		// missing error into "null", so the mismatch stays readable.
		assertEquals("Email OK", String.valueOf(((EditText) ekran.findViewById(R.id.editTextEmail)).getError()));
		wpisz(ekran, R.id.editTextLogin, "lwisniewska");
		assertEquals("Login OK", String.valueOf(((EditText) ekran.findViewById(R.id.editTextLogin)).getError()));
		wypelnij(ekran, "Bieg2027", "Bieg2027");
		krajIData(ekran, 3); // CZECHY-CZE, from the server's list
		kliknij(ekran, "Dalej / Next");
		assertEquals("Rejestracja OK !", ShadowToast.getTextOfLatestToast());
		zamknieta(ekran);
		// The server assigns the new account's id, so only its range is checked. The default "0"
		// would fail the comparison.
		String personal = prefs().getString("cPersonalsaved", "0");
		assertTrue(personal, Integer.parseInt(personal) > 60);
		assertEquals("Łucja Wiśniewska", tekst(main, R.id.osoba));

		// Logs out through the confirmation dialog, then logs back in with the new account.
		main.findViewById(R.id.buttonZaloguj).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// main is already set, so otworz skips building MainActivity and presses the same button.
		ekran = zakladka(otworz(), 0);
		wpisz(ekran, R.id.editTextLogin, "lwisniewska");
		wpisz(ekran, R.id.editTextPassword, "Bieg2027");
		kliknij(ekran, "Zaloguj / Login");
		zamknieta(ekran);
		// Logging in returns the same id that registration saved.
		assertEquals(personal, prefs().getString("cPersonalsaved", ""));
		assertEquals("Łucja Wiśniewska", tekst(main, R.id.osoba));
		assertEquals("1", prefs().getString("cMozeRobicZdjeciasaved", ""));
		shadowOf(main).clickMenuItem(R.id.action_myds);
		assertEquals(WynikiSledzenie.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * "Dalej" reports one failing check at a time: email, then login, then passwords. Each
	 * correction moves the toast on to the next check.
	 */
	@Test
	public void formularzOdrzucaZajetyEmailILoginOrazRozneHasla() {
		Activity ekran = rejestracja();
		EditText email = ekran.findViewById(R.id.editTextEmail);
		EditText login = ekran.findViewById(R.id.editTextLogin);
		wpisz(ekran, R.id.editTextEmail, "Jan.Kowalski@poczta.example");
		assertEquals("Email zajęty / Used email", String.valueOf(email.getError()));
		wpisz(ekran, R.id.editTextLogin, "azielinska");
		assertEquals("Login zajęty / Used login", String.valueOf(login.getError()));
		// The two passwords differ only in their last two digits.
		wypelnij(ekran, "Bieg2027", "Bieg2072");
		kliknij(ekran, "Dalej / Next");
		assertEquals("Błędny email", ShadowToast.getTextOfLatestToast());
		wpisz(ekran, R.id.editTextEmail, "nowy.biegacz@poczta.example");
		kliknij(ekran, "Dalej / Next");
		assertEquals("Błędny login", ShadowToast.getTextOfLatestToast());
		wpisz(ekran, R.id.editTextLogin, "nowybiegacz");
		kliknij(ekran, "Dalej / Next");
		assertEquals("Podane hasło nie jest zgodne", ShadowToast.getTextOfLatestToast());
		assertFalse(ekran.isFinishing());
	}

	@Test
	public void brakPolaczeniaPokazujeKomunikaty() {
		// MainActivity is built while the server still answers; the tabs opened later reuse it.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Urzadzenie.czekaj();
		PortalServer.stop(); // the device loses its connection: nothing answers on 443
		// finally restarts the server even when an assertion fails, so later tests are online.
		try {
			Activity ekran = rejestracja();
			// Opening the registration tab already tries the network, and reports the failure both
			// as a toast and as the login field's error.
			assertEquals("Brak Internetu / Failure connection", ShadowToast.getTextOfLatestToast());
			EditText login = ekran.findViewById(R.id.editTextLogin);
			assertEquals("Brak Internetu / Bad connection", String.valueOf(login.getError()));
			wpisz(ekran, R.id.editTextEmail, "offline@poczta.example");
			wpisz(ekran, R.id.editTextLogin, "offline1");
			wypelnij(ekran, "Bieg2027", "Bieg2027");
			krajIData(ekran, 1);
			// Clears earlier toasts so showedToast sees only this click's. The connection toast
			// comes first and the registration error is the latest.
			ShadowToast.reset();
			kliknij(ekran, "Dalej / Next");
			assertTrue(ShadowToast.showedToast("Brak Internetu / Failure connection"));
			assertEquals("Błąd podczas rejestracji !", ShadowToast.getTextOfLatestToast());
			assertFalse(ekran.isFinishing());

			ekran = logowanie();
			wpisz(ekran, R.id.editTextLogin, "jkowalski");
			wpisz(ekran, R.id.editTextPassword, "haslo123");
			ShadowToast.reset();
			kliknij(ekran, "Zaloguj / Login");
			assertTrue(ShadowToast.showedToast("Brak Internetu / Failure connection"));
			assertEquals("Logowanie nie udane. Spróbuj jeszcze raz", ShadowToast.getTextOfLatestToast());
			assertFalse(ekran.isFinishing());
		} finally {
			PortalServer.start();
		}
	}

	// --- the screens as the app joins them

	/** MainActivity, then its "Zaloguj": the LoginActivity that it starts. */
	private LoginActivity otworz() {
		// Only the first call builds MainActivity and asserts that it starts logged out.
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			Urzadzenie.czekaj();
			assertEquals("Niezalogowany", tekst(main, R.id.osoba));
		}
		main.findViewById(R.id.buttonZaloguj).performClick();
		loginIntent = shadowOf(main).getNextStartedActivity();
		// Builds LoginActivity from the captured intent, as the system would start it.
		login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		return login;
	}

	private Activity logowanie() {
		return zakladka(otworz(), 0);
	}

	private Activity rejestracja() {
		return zakladka(otworz(), 1);
	}

	/** Tab {@code nr} of LoginActivity, started as its TabHost starts it: the tab's intent, inside the host. */
	private static Activity zakladka(LoginActivity host, int nr) {
		// Robolectric does not start a tab's content activity. This reads the current tab spec's
		// intent and builds that class itself.
		TabHost tabHost = host.getTabHost();
		tabHost.setCurrentTab(nr);
		Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		Class<? extends Activity> klasa;
		try {
			klasa = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			// Turned into an AssertionError so the test fails without a throws clause.
			throw new AssertionError(e);
		}
		Activity ekran = Robolectric.buildActivity(klasa, intent).setup().get();
		// Links the tab to its host as parent and current activity, as a real TabHost would.
		shadowOf(ekran).setParent(host);
		shadowOf(host).setCurrentActivity(ekran);
		Urzadzenie.czekaj();
		return ekran;
	}

	/**
	 * The tab closed itself: as Activity.finish() does in a tab, its host closes too, and MainActivity
	 * gets the host's result (none set: RESULT_CANCELED).
	 */
	private void zamknieta(Activity ekran) {
		// The tab must have called finish() itself. finishFromChild then closes the host as the
		// platform would for an embedded activity.
		assertTrue(ekran.isFinishing());
		login.finishFromChild(ekran);
		assertTrue(login.isFinishing());
		// No result data is set, so MainActivity gets RESULT_CANCELED with null data.
		shadowOf(main).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
		Urzadzenie.czekaj();
	}

	/** The registration form's other fields, filled as required; no sex, country or date yet. */
	private static void wypelnij(Activity ekran, String haslo1, String haslo2) {
		wpisz(ekran, R.id.editTextPassword1, haslo1);
		wpisz(ekran, R.id.editTextPassword2, haslo2);
		wpisz(ekran, R.id.editTextNazwisko, "Wiśniewska");
		wpisz(ekran, R.id.editTextImie, "Łucja");
		wpisz(ekran, R.id.editTextUlica, "ul. Źródlana 5");
		wpisz(ekran, R.id.editTextMiasto, "Poznań");
		wpisz(ekran, R.id.editTextKodp, "60-101");
		wpisz(ekran, R.id.editTextTel1, "600100200");
		// Selects the female option.
		ekran.findViewById(R.id.radioFemale).performClick();
	}

	/** Country item {@code kraj}, nationality POLSKA-POL, born 21.7.1994 (picked in the date dialog). */
	private static void krajIData(Activity ekran, int kraj) {
		((Spinner) ekran.findViewById(R.id.SpinnerKraj)).setSelection(kraj);
		((Spinner) ekran.findViewById(R.id.SpinnerNarod)).setSelection(1);
		// DatePickerDialog months are zero-based, so 6 below is July. Idling the looper runs the
		// date callback.
		ekran.findViewById(R.id.btnChangeDate).performClick();
		DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
		data.updateDate(1994, 6, 21);
		data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void wpisz(Activity ekran, int id, String tekst) {
		((EditText) ekran.findViewById(id)).setText(tekst);
		// Waits after each entry, since the email and login status checks run as the text changes.
		Urzadzenie.czekaj();
	}

	private static void kliknij(Activity ekran, String napis) {
		// Searches the whole decor view for the button by its label; the label is also
		// assertNotNull's message.
		Button b = przycisk(ekran.getWindow().getDecorView(), napis);
		assertNotNull(napis, b);
		b.performClick();
		Urzadzenie.czekaj();
	}

	/**
	 * Depth-first, in child order: the first button whose text equals napis wins, and null means
	 * none matched.
	 */
	private static Button przycisk(View v, String napis) {
		if (v instanceof Button && napis.contentEquals(((Button) v).getText())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = przycisk(((ViewGroup) v).getChildAt(i), napis);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static String pozycje(Spinner s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			// Joins the adapter items with ", " and no leading separator, so items A and B give
			// "A, B".
			sb.append(i == 0 ? "" : ", ").append(s.getAdapter().getItem(i));
		}
		return sb.toString();
	}

	private static String tekst(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE, the same file the app's preferences are read from.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
	}
}
