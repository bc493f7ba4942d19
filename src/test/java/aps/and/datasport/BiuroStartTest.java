/*
 * Robolectric tests of biuro_start, the event office scanner. Each test opens it from
 * MainActivity's "Biuro" menu item and simulates scans by answering the zxing SCAN intent with a
 * SCAN_RESULT extra. The login lives in the MyBiuroFile preferences, where cBiuro is the office
 * code and cData the day. Tests seed or read these values. button4 logs in and out, and button
 * scans competitors; it is enabled only after a login to an event that checks competitors in.
 */
package aps.and.datasport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.Urzadzenie;

/** The event office's scanner (biuro_start), opened from MainActivity's menu item "Biuro". */
@RunWith(RobolectricTestRunner.class)
public class BiuroStartTest {

	/**
	 * An office login code the stubbed portal accepts; the expected title for it is office A of
	 * the winter race.
	 */
	private static final String BIURO_A = "BIURO-1005-A7Q2";
	/** The screen {@link #otworz()} opened last. */
	private static ActivityController<biuro_start> ekran;

	@Before
	public void wlacz() {
		Urzadzenie.wlacz();
	}

	private static biuro_start otworz() {
		// Each call builds a new MainActivity, so a screen opened later in the same test starts
		// from the saved preferences only.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Urzadzenie.czekaj();
		shadowOf(main).clickMenuItem(R.id.action_biuro);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ekran = Robolectric.buildActivity(biuro_start.class, intent).setup();
		biuro_start biuro = ekran.get();
		Urzadzenie.czekaj();
		shadowOf(biuro).clearNextStartedActivities(); // MainActivity's permission request
		return biuro;
	}

	/** Presses a scan button and answers the barcode scanner's intent with {@code kod}. */
	private static void skanuj(Activity a, int przycisk, String kod) {
		a.findViewById(przycisk).performClick();
		Intent skaner = shadowOf(a).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", skaner.getAction());
		// Only RESULT_OK with SCAN_RESULT counts as a scan. czekaj lets the lookup finish before
		// the caller reads the screen.
		shadowOf(a).receiveResult(skaner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", kod));
		Urzadzenie.czekaj();
	}

	private static String tekst(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static biuro_start zalogowany() {
		biuro_start b = otworz();
		skanuj(b, R.id.button4, BIURO_A);
		return b;
	}

	@Test
	public void loginWithOfficeCode() {
		biuro_start b = otworz();
		assertFalse(b.findViewById(R.id.button).isEnabled());
		skanuj(b, R.id.button4, BIURO_A);
		assertEquals("Bieg Zimowy nad Wisłą Kraków 2027-01-31 Biuro A – hala sportowa", tekst(b, R.id.tytul));
		assertEquals("OK Zalogowano: Biuro A – hala sportowa", tekst(b, R.id.editText));
		assertEquals("WYLOGUJ", tekst(b, R.id.button4));
		assertTrue(b.findViewById(R.id.button).isEnabled());
		// A successful login saves the scanned code under cBiuro.
		assertEquals(BIURO_A, b.getSharedPreferences("MyBiuroFile", 0).getString("cBiuro", ""));
	}

	@Test
	public void loginRefusedOrWithoutCheckIn() {
		biuro_start b = otworz();
		skanuj(b, R.id.button4, "BIURO-9999-XXXX");
		assertEquals("Zeskanuj właściwy kod logujący do pracy", tekst(b, R.id.tytul));
		assertEquals("Anulowano skanowanie", tekst(b, R.id.editText));
		assertEquals("SKANUJ KOD LOGOWANIA", tekst(b, R.id.button4));
		assertFalse(b.findViewById(R.id.button).isEnabled());
		// A refused code leaves cBiuro unsaved, so the "0" default comes back.
		assertEquals("0", b.getSharedPreferences("MyBiuroFile", 0).getString("cBiuro", "0"));

		// An office whose event does not check competitors in yet: logged in, START stays off.
		skanuj(b, R.id.button4, "BIURO-1006-Z5M1");
		assertEquals("WYLOGUJ", tekst(b, R.id.button4));
		assertTrue(tekst(b, R.id.tytul).startsWith("Bieg Kaszubski"));
		assertFalse(b.findViewById(R.id.button).isEnabled());
	}

	@Test
	public void competitorCheckedIn() {
		biuro_start b = zalogowany();
		// The counter is read before the scan, so the check below proves it grows by exactly one.
		int przed = Integer.parseInt(tekst(b, R.id.licznik));
		ShadowToneGenerator.reset();
		skanuj(b, R.id.button, "5020");
		assertEquals(przed + 1, Integer.parseInt(tekst(b, R.id.licznik)));
		assertEquals("OK nr 101 Kowalski Jan, M40: odprawiony", tekst(b, R.id.editText));
		// Success shows black text and plays a single tone.
		assertEquals(Color.BLACK, ((TextView) b.findViewById(R.id.editText)).getCurrentTextColor());
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		// idZawodnika keeps the last scanned competitor code.
		assertEquals("5020", b.idZawodnika);
	}

	@Test
	public void competitorRefused() {
		biuro_start b = zalogowany();
		skanuj(b, R.id.button, "5022");
		int po = Integer.parseInt(tekst(b, R.id.licznik));
		TextView komunikat = (TextView) b.findViewById(R.id.editText);

		// Entered in another event (1001), not in this office's event (1005).
		skanuj(b, R.id.button, "5001");
		assertEquals("Kod 5001: brak zawodnika na liście startowej", komunikat.getText().toString());
		// A refusal shows red text and starts the error sound in mp.
		assertEquals(Color.RED, komunikat.getCurrentTextColor());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(b.mp).getState());

		// Checked in a moment ago: refused, not counted twice.
		skanuj(b, R.id.button, "5022");
		assertTrue(komunikat.getText().toString().startsWith("nr 103 Nowak Piotr, M30: już odprawiony"));
		assertEquals(Color.RED, komunikat.getCurrentTextColor());
		// The repeat is refused and the counter stays at its earlier value.
		assertEquals(po, Integer.parseInt(tekst(b, R.id.licznik)));

		// Leaving the screen releases its sound.
		ekran.pause().stop().destroy();
		// Destroying the screen puts mp in END, the released state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(b.mp).getState());
	}

	@Test
	public void loginKeptForTheDay() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("MyBiuroFile", 0).edit().putString("cBiuro", "BIURO-1005-B3K8")
				.putString("cData", new SimpleDateFormat("dd/MM/yyyy").format(new Date())).commit();
		biuro_start b = otworz();
		assertEquals("Bieg Zimowy nad Wisłą Kraków 2027-01-31 Biuro B – namiot przy starcie", tekst(b, R.id.tytul));
		assertEquals("OK Wznowiono pracę: Biuro B – namiot przy starcie", tekst(b, R.id.editText));
		assertEquals("WYLOGUJ", tekst(b, R.id.button4));
		assertTrue(b.findViewById(R.id.button).isEnabled());

		// A login saved on another day is not resumed.
		app.getSharedPreferences("MyBiuroFile", 0).edit().putString("cData", "01/01/2020").commit();
		b = otworz();
		assertEquals("ZALOGUJ", tekst(b, R.id.button4));
		assertFalse(b.findViewById(R.id.button).isEnabled());
	}

	@Test
	public void logoutWithConfirmation() {
		biuro_start b = zalogowany();
		b.findViewById(R.id.button4).performClick();
		AlertDialog pytanie = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The positive button of the confirmation dialog confirms the logout.
		pytanie.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Urzadzenie.czekaj();
		// Right after logout the button reads "Zeskanuj kod logujący do pracy". A fresh opening
		// shows "ZALOGUJ" instead.
		assertEquals("Zeskanuj kod logujący do pracy", tekst(b, R.id.button4));
		assertEquals("0", tekst(b, R.id.licznik));
		assertFalse(b.findViewById(R.id.button).isEnabled());
		assertNull(shadowOf(b).getNextStartedActivity());

		b = otworz();
		assertEquals("ZALOGUJ", tekst(b, R.id.button4));
		assertFalse(b.findViewById(R.id.button).isEnabled());
	}
}
