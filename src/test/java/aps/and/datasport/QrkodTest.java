/*
 * Tests the code reader opened from MainActivity's "QR kod" menu item. skanuj builds MainActivity,
 * opens the reader from the menu, presses a button, checks that the scan intent went out, and
 * answers it with the given text as the scanner result. The tests then check what each kind of
 * scanned text leads to: a results address opens a web page, an office code logs in and is saved
 * in "MyBiuroFile", and any other text only shows a hint.
 */
package aps.and.datasport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.Urzadzenie;

/** The bib QR code reader (qrkod), opened from MainActivity's menu item "QR kod". */
@RunWith(RobolectricTestRunner.class)
public class QrkodTest {

	@Before
	public void wlacz() {
		Urzadzenie.wlacz();
	}

	/** Opens the reader, presses START and answers the barcode scanner with {@code kod}. */
	private static qrkod skanuj(String kod) {
		// R.id.button is the START button.
		return skanuj(R.id.button, kod);
	}

	/** Opens the reader, presses {@code przycisk} and answers the barcode scanner with {@code kod}. */
	private static qrkod skanuj(int przycisk, String kod) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Urzadzenie.czekaj();
		shadowOf(main).clickMenuItem(R.id.action_qrkod);
		qrkod qr = Robolectric.buildActivity(qrkod.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(qr).clearNextStartedActivities(); // MainActivity's permission request
		qr.findViewById(przycisk).performClick();
		Intent skaner = shadowOf(qr).getNextStartedActivity();
		// The reader delegates scanning to the external scanner's action rather than an activity
		// of its own.
		assertEquals("com.google.zxing.client.android.SCAN", skaner.getAction());
		// The scanner's answer arrives as RESULT_OK with the text under "SCAN_RESULT".
		shadowOf(qr).receiveResult(skaner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", kod));
		Urzadzenie.czekaj();
		return qr;
	}

	@Test
	public void resultsCodeOpensPortalPage() throws Exception {
		String adres = "https://wyniki.datasport.pl/results1001/zawodnik.php?nr=12";
		qrkod qr = skanuj(adres);
		Intent portal = shadowOf(qr).getNextStartedActivity();
		assertEquals(Portal_Datasport.class.getName(), portal.getComponent().getClassName());
		// The reader asks Portal_Datasport for mode "3"; the WebView then loads exactly the
		// scanned address.
		assertEquals("3", portal.getStringExtra("co"));
		Portal_Datasport p = Robolectric.buildActivity(Portal_Datasport.class, portal).setup().get();
		String url = shadowOf((WebView) p.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals(adres, url);
		// What the WebView shows: the competitor's result page.
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole page as UTF-8, and the page also serves as the failure message.
			String strona = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(strona, strona.contains("Półmaraton Łódzki") && strona.contains("Kowalski Jan")
					&& strona.contains("01:31:08"));
		}
	}

	@Test
	public void loginCodeLogsIn() {
		// button4 starts a login scan instead of a results scan.
		qrkod qr = skanuj(R.id.button4, "BIURO-1005-A7Q2");
		assertEquals("WYLOGUJ", ((TextView) qr.findViewById(R.id.button4)).getText().toString());
		assertEquals("OK Zalogowano: Biuro A – hala sportowa", ((TextView) qr.findViewById(R.id.editText)).getText().toString());
		// The code is saved under "cBiuro" in its own preferences file.
		assertEquals("BIURO-1005-A7Q2", qr.getSharedPreferences("MyBiuroFile", 0).getString("cBiuro", ""));
	}

	@Test
	public void otherCodeShowsHint() {
		// The same path on another host is not treated as a results code: the reader only shows a
		// hint and starts nothing.
		qrkod qr = skanuj("https://online.datasport.pl/results1001/zawodnik.php?nr=12");
		assertEquals("Wskanuj QR kod z numeru startowego", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(qr).getNextStartedActivity());
	}
}
