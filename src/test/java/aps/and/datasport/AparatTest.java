/*
 * Robolectric tests of the photographer's path. Login is written into the preferences, the camera
 * row in MainActivity's drawer opens Aparat_start, and choosing an event opens Aparat, where
 * photos are taken or picked and Aparat's timer uploads them. Camera is shadowed by Kamera, or by
 * ZajetaKamera in one test. Urzadzenie.czekaj follows each step that waits on background work.
 * Results are checked in the public Pictures folder for each event and day, and fetched back from
 * the portal over HTTPS.
 */
package aps.and.datasport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import stubs.Galeria;
import stubs.Kamera;
import stubs.Urzadzenie;

/** The photographer: Aparat_start's events, Aparat's camera and gallery, PokazImage, the upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Kamera.class)
public class AparatTest {

	/**
	 * Set only by aparat(...), so it stays null in tests that never reach the camera screen, and
	 * stopTimer then skips the reflection. JUnit makes a new instance for each test, so nothing
	 * carries over through this field.
	 */
	private Aparat aparat;
	private ActivityController<Aparat> kontroler;

	@Before
	public void setUp() {
		Urzadzenie.wlacz();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stopTimer() throws Exception {
		if (aparat != null) { // Aparat stops its upload timer only when destroyed; the next test must not inherit it
			Field f = Aparat.class.getDeclaredField("myTimer");
			f.setAccessible(true);
			((Timer) f.get(aparat)).cancel();
		}
	}

	/**
	 * Uses the same file name as WynikiSledzenie.PREFS_NAME, where the app keeps the login.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
	}

	/** Logged in as the app saves it; MainActivity's drawer row "Aparat/Camera"; the started intent. */
	private static MainActivity drawerAparat(String personal, String user, String flag) {
		// commit() writes synchronously, so the MainActivity built next already reads this login.
		// The token is derived from the personal id, so every user gets a distinct one.
		prefs().edit().putString("cPersonalsaved", personal).putString("cUsersaved", user)
				.putString("cTokensaved", "t" + personal).putString("cMozeRobicZdjeciasaved", flag).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Urzadzenie.czekaj();
		ListView drawer = main.findViewById(R.id.left_drawer);
		// Position 3 is the fourth drawer row. A null view is enough, because only the position
		// and id are used by the listener.
		drawer.performItemClick(null, 3, 3);
		return main;
	}

	private static Aparat_start aparatStart(String personal, String user, String flag) {
		// getNextStartedActivity consumes the intent, so a second call would not return it again.
		Intent i = shadowOf(drawerAparat(personal, user, flag)).getNextStartedActivity();
		assertEquals(Aparat_start.class.getName(), i.getComponent().getClassName());
		Aparat_start start = Robolectric.buildActivity(Aparat_start.class, i).setup().get();
		Urzadzenie.czekaj();
		return start;
	}

	private static List<String> pozycje(Spinner s) {
		List<String> p = new ArrayList<String>();
		for (int i = 0; i < s.getCount(); i++) {
			// String.valueOf turns a null item into the text "null" instead of throwing.
			p.add(String.valueOf(s.getItemAtPosition(i)));
		}
		return p;
	}

	/** Chooses the spinner's event at {@code pozycja}, presses "Dalej" and opens the camera screen. */
	private Aparat aparat(Aparat_start start, int pozycja) {
		start.spinner1.setSelection(pozycja);
		// Lets the selection listener run before the button's visibility is checked.
		Urzadzenie.czekaj();
		Button dalej = start.findViewById(R.id.button1);
		assertEquals(View.VISIBLE, dalej.getVisibility());
		dalej.performClick();
		Intent i = shadowOf(start).getNextStartedActivity();
		assertEquals(Aparat.class.getName(), i.getComponent().getClassName());
		RuntimeEnvironment.setQualifiers("+land"); // the manifest's screenOrientation, which a phone turns to
		// The qualifier set above stays for the rest of the test, so later activities are also
		// built in landscape.
		kontroler = Robolectric.buildActivity(Aparat.class, i).setup();
		aparat = kontroler.get();
		return aparat;
	}

	private static Button przycisk(Activity a, String tekst) {
		// Only touchable views are searched, and the first button whose text matches exactly wins.
		// A missing button fails the test with its text in the message.
		for (View v : a.getWindow().getDecorView().getTouchables()) {
			if (v instanceof Button && ((Button) v).getText().toString().equals(tekst)) {
				return (Button) v;
			}
		}
		throw new AssertionError("no button " + tekst);
	}

	private static File folder(String nrres) {
		// The folder is Pictures/DataPhoto/<event>ExamplePhoto<today as yyyyMMdd>, so event 1002
		// maps to DataPhoto/1002ExamplePhoto followed by eight digits. A test that spans midnight
		// would look in the wrong folder.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"DataPhoto/" + nrres + "ExamplePhoto" + new SimpleDateFormat("yyyyMMdd").format(new Date()));
	}

	/** The one photo in the event's folder. */
	private static String zdjecie(String nrres) {
		String[] pliki = folder(nrres).list();
		// list() returns null when the folder does not exist. That counts as 0, so the assertion
		// reports the listing instead of throwing a NullPointerException.
		assertEquals(Arrays.toString(pliki), 1, pliki == null ? 0 : pliki.length);
		return pliki[0];
	}

	/** Lets Aparat's timer run (it uploads every 5th second) until the counter reads {@code stan}. */
	private static String licznik(Aparat a, String stan) {
		TextView t = a.findViewById(R.id.napisilosci);
		// Waits at most 30 seconds. The text is returned even when it never matches, so the
		// caller's assertEquals shows the counter as it stands.
		long koniec = System.currentTimeMillis() + 30000;
		while (!t.getText().toString().endsWith(stan) && System.currentTimeMillis() < koniec) {
			Urzadzenie.czekaj();
		}
		return t.getText().toString();
	}

	/** The bytes the portal serves at {@code path}. */
	private static byte[] pobierz(String path) throws Exception {
		// The multi-argument URI constructor quotes illegal characters in the path.
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URI("https", "online.datasport.pl", path, null).toURL().openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void photographerSeesHisEventsAndTheChoiceIsKept() {
		// With flag "2", the spinner's first row is the prompt and the "Dalej" button stays hidden
		// until an event is chosen.
		Aparat_start start = aparatStart("58", "Anna Zielińska", "2");
		assertEquals(Arrays.asList("Wybierz imprezę / to choose event", "Półmaraton Łódzki", "Górski Bieg Ślężański",
				"Maraton Warszawski"), pozycje(start.spinner1));
		assertEquals(View.GONE, start.findViewById(R.id.button1).getVisibility());

		Aparat a = aparat(start, 2);
		// Spinner position 2 is saved as event id 1003 together with its name. A fresh
		// Aparat_start built without an intent restores that position from these preferences.
		assertEquals("1003", prefs().getString("cfotoimpreza", ""));
		assertEquals("Górski Bieg Ślężański", prefs().getString("cfotoimprezynazwa", ""));
		assertEquals("Górski Bieg Ślężański", ((TextView) a.findViewById(R.id.napis)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.button_capture1).getVisibility());

		// Only the saved preferences can bring the choice back here, because this start intent
		// carries no extras.
		Aparat_start again = Robolectric.buildActivity(Aparat_start.class).setup().get();
		Urzadzenie.czekaj();
		assertEquals(2, again.spinner1.getSelectedItemPosition());
		assertEquals(View.VISIBLE, again.findViewById(R.id.button1).getVisibility());
	}

	@Test
	public void shotFromTheCameraIsUploadedAndCountedAsSent() throws Exception {
		Aparat a = aparat(aparatStart("60", "Małgorzata Ślęzak", "1"), 1);
		assertEquals("Bieg Konstytucji 3 Maja", ((TextView) a.findViewById(R.id.napis)).getText().toString());
		// With flag "1" this capture button is hidden, while the flag "2" test above sees it
		// visible.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.button_capture1).getVisibility());
		przycisk(a, "Zdjęcie / Photo").performClick();
		String nazwa = zdjecie("1002");
		// Expected name: CAPTURE, then three two-digit groups joined by "-", "@", three more
		// joined by backticks, and "001.JPG".
		assertTrue(nazwa, nazwa.matches("CAPTURE\\d\\d-\\d\\d-\\d\\d@\\d\\d`\\d\\d`\\d\\d001\\.JPG"));

		// The counter reads "to send/sent", so 0/1 means the queue is empty and one photo went
		// out.
		assertEquals("Zdjęć: do wysłania/wysłanych:0/1", licznik(a, "0/1"));
		// After sending, the first letter of the file name becomes W, and the folder still holds
		// only that one file.
		assertEquals("W" + nazwa.substring(1), zdjecie("1002"));
		// Camera shots are stored under results<event>/kamera1/ as <personal id>_<original name>.
		// The bytes 0xFF 0xD8 are the JPEG start-of-image marker.
		byte[] jpeg = pobierz("/results1002/kamera1/60_" + nazwa);
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
	}

	@Test
	public void shotsQueuedForOneUploadAreEachSent() throws Exception {
		Aparat a = aparat(aparatStart("60", "Małgorzata Ślęzak", "1"), 1);
		for (int i = 0; i < 3; i++) {
			Thread.sleep(1100); // a second apart, so each shot has its own name
			przycisk(a, "Zdjęcie / Photo").performClick();
		}
		String[] nazwy = folder("1002").list();
		// Each click wrote its own file, so the three names all differ.
		assertEquals(3, nazwy.length);

		assertEquals("Zdjęć: do wysłania/wysłanych:0/3", licznik(a, "0/3"));
		for (String nazwa : nazwy) {
			assertEquals((byte) 0xFF, pobierz("/results1002/kamera1/60_" + nazwa)[0]);
		}
	}

	@Test
	public void seriesAndUploadsStopWithTheScreen() throws Exception {
		Aparat a = aparat(aparatStart("58", "Anna Zielińska", "2"), 1);
		// Starts the series that shoots every 3 seconds.
		przycisk(a, "Rób co 3 sek").performClick();
		kontroler.pause(); // the camera is released while the series is on
		Thread.sleep(4000); // the series' next shot falls due
		Urzadzenie.czekaj();

		// After destroy, the counter is cleared and left alone for 8 seconds. Any upload tick that
		// still ran would write it again, so empty text shows the timer stopped.
		kontroler.stop().destroy();
		Urzadzenie.czekaj();
		TextView licznik = a.findViewById(R.id.napisilosci);
		licznik.setText("");
		Thread.sleep(8000); // longer than the timer's longest gap between two upload ticks
		Urzadzenie.czekaj();
		assertEquals("", licznik.getText().toString());
	}

	/** A camera another app holds: Camera.open() fails, as on a phone. */
	@Implements(Camera.class)
	public static class ZajetaKamera extends Kamera {
		/**
		 * Replaces Camera.open() so every open attempt throws, as the camera service does when it
		 * is busy.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ZajetaKamera.class)
	public void busyCameraAndCloudPictureLeaveTheScreenWorking() {
		Aparat a = aparat(aparatStart("60", "Małgorzata Ślęzak", "1"), 1);
		przycisk(a, "Zdjęcie / Photo").performClick();
		przycisk(a, "Galeria / Gallery").performClick();
		// Returns a document URI from a cloud provider as the gallery pick. The test expects no
		// PokazImage to start, no file to be saved and no crash.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.google.android.apps.docs.storage/document/acc%3D1%3Bdoc%3D7")));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(folder("1002").list());
	}

	@Test
	public void pinchZoomsFromTheSpacingItStartsAt() throws Exception {
		Aparat a = aparat(aparatStart("60", "Małgorzata Ślęzak", "1"), 1);
		Field f = Aparat.class.getDeclaredField("cameraObject");
		f.setAccessible(true);
		Camera kamera = (Camera) f.get(a);
		// The Camera is read by reflection from the field Aparat opened, so the test changes the
		// same instance the preview uses.
		Camera.Parameters p = kamera.getParameters(); // a camera that zooms, at step 5 of 10
		p.set("zoom-supported", "true");
		p.set("max-zoom", "10");
		p.setZoom(5);
		kamera.setParameters(p);

		View podglad = ((FrameLayout) a.findViewById(R.id.camera_preview)).getChildAt(0);
		// The second pointer (index 1) lands 300 pixels from the first, then moves to 250. Closing
		// the pinch this way is expected to step the zoom from 5 down to 4.
		podglad.onTouchEvent(dwaPalce(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300));
		podglad.onTouchEvent(dwaPalce(MotionEvent.ACTION_MOVE, 250));
		assertEquals(4, kamera.getParameters().getZoom());
	}

	/** Two fingers on the preview, {@code odstep} pixels apart. */
	private static MotionEvent dwaPalce(int akcja, float odstep) {
		MotionEvent.PointerProperties[] palce = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] miejsca = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			palce[i] = new MotionEvent.PointerProperties();
			palce[i].id = i;
			miejsca[i] = new MotionEvent.PointerCoords();
			// The fingers sit at x = 100 and x = 100 + odstep on the same y, so their distance is
			// exactly odstep.
			miejsca[i].x = 100 + i * odstep;
			miejsca[i].y = 200;
		}
		// The arguments after the coordinates are the meta state, button state, x and y precision
		// (both 1), device id, edge flags, source and flags.
		return MotionEvent.obtain(0, 0, akcja, 2, palce, miejsca, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void galleryPickAcceptedInPokazImageIsUploaded() throws Exception {
		Aparat a = aparat(aparatStart("58", "Anna Zielińska", "2"), 3);
		// Cancel is tried first, so the later check proves that only the Send answer saves and
		// uploads the picture.
		for (String odpowiedz : new String[] { "Anuluj / Cancel", "Wyślij / Send" }) {
			przycisk(a, "Galeria / Gallery").performClick();
			Intent pick = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			assertEquals("image/*", pick.getType());
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Galeria.zdjecie("IMG_20260503_1015.jpg")));

			Intent i = shadowOf(a).getNextStartedActivity();
			// Builds PokazImage from the intent Aparat started, as the system would.
			PokazImage pokaz = Robolectric.buildActivity(PokazImage.class, i).setup().get();
			ImageView obraz = pokaz.findViewById(R.id.Obraz);
			// PokazImage shows the picked picture as a bitmap 400 pixels wide.
			assertEquals(400, ((BitmapDrawable) obraz.getDrawable()).getBitmap().getWidth());
			przycisk(pokaz, odpowiedz).performClick();
			assertTrue(pokaz.isFinishing());
			// Hands PokazImage's result back to Aparat, which is the only way the answer reaches
			// it here.
			shadowOf(a).receiveResult(i, shadowOf(pokaz).getResultCode(), shadowOf(pokaz).getResultIntent());
			if (odpowiedz.startsWith("Anuluj")) {
				assertNull(folder("1004").list());
			}
		}
		// Only the sent pick is saved, and under a CAPTURE name, like a camera shot.
		String nazwa = zdjecie("1004");
		assertTrue(nazwa, nazwa.startsWith("CAPTURE"));

		assertEquals("Zdjęć: do wysłania/wysłanych:0/1", licznik(a, "0/1"));
		assertEquals("W" + nazwa.substring(1), zdjecie("1004"));
		// Gallery pictures go to results<event>/thumbs/ without the personal-id prefix that camera
		// shots get.
		assertEquals((byte) 0xFF, pobierz("/results1004/thumbs/" + nazwa)[0]);
	}

	/** A camera denied once (the system then asks for a rationale) is asked for again at the next tap. */
	@Test
	public void deniedCameraIsAskedForAgainAtTheNextTap() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		// When the rationale flag is true, the system has refused CAMERA before. The test expects
		// the drawer tap to request it again rather than giving up.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		MainActivity main = drawerAparat("57", "Jan Kowalski", "1");
		assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void loggedOutUserIsStoppedByTheDialog() {
		MainActivity main = drawerAparat("0", "Nie zalogowany", "0"); // as logout leaves the preferences
		// No camera screen starts, and a dialog explains that a login is needed.
		assertNull(shadowOf(main).getNextStartedActivity());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		assertTrue(shadowOf(d).getMessage().toString().startsWith("Aby robić zdjęcia z zawodów"));
	}
}
