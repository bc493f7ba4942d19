/*
 * Robolectric tests for the start screens: MainActivity, GrafikaStartowa and WynikiSledzenie. Each
 * test builds an activity with setup(), then calls Urzadzenie.czekaj() before asserting on shown
 * texts, permission requests, fragments, toasts or started intents. The logged-in user is the
 * "cPersonalsaved" value in "MyPrefsFile", written before the screen is built. PortalServer is
 * stopped only inside a try whose finally restarts it.
 */
package aps.and.datasport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubs.PortalServer;
import stubs.Urzadzenie;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void device() {
		// Runs before every test, so each one starts from the device state Urzadzenie.wlacz sets
		// up.
		Urzadzenie.wlacz();
	}

	@Test
	public void mainActivityOpensLoggedOutWithTheManifestVersion() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without this wait the assertions could run before the work the activity started has
		// finished.
		Urzadzenie.czekaj();
		List<String> teksty = Urzadzenie.teksty(main);
		// Passing the whole text list as the message shows every shown text when an assertion
		// fails.
		assertTrue(teksty.toString(), teksty.contains("Niezalogowany"));
		assertTrue(teksty.toString(), teksty.contains("Zaloguj"));
		assertTrue(teksty.toString(), teksty.contains("ver:1.0"));
	}

	/** Storage denied once (the system then asks for a rationale) is asked for again at the next start. */
	@Test
	public void deniedStorageIsAskedForAgainAtTheNextStart() {
		// Making the system report that a rationale is due simulates a storage permission already
		// denied once.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Urzadzenie.czekaj();
		// Only the first permission of the last request is checked.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void grafikaStartowaShowsItsImage() {
		GrafikaStartowa start = Robolectric.buildActivity(GrafikaStartowa.class).setup().get();
		// A non-null drawable shows that the layout's image was actually loaded.
		assertNotNull(((ImageView) start.findViewById(R.id.imageView)).getDrawable());
	}

	@Test
	public void wynikiSledzenieHostsBothFragmentsForTheSavedUser() {
		// commit() writes synchronously, so the id is stored before the activity reads it while it
		// is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("cPersonalsaved", "57").commit();
		WynikiSledzenie portal = Robolectric.buildActivity(WynikiSledzenie.class).setup().get();
		Urzadzenie.czekaj();
		Fragment aktualnosci = portal.getSupportFragmentManager().findFragmentById(R.id.aktualnosci);
		Fragment zapisy = portal.getSupportFragmentManager().findFragmentById(R.id.zapisy);
		assertTrue(aktualnosci instanceof AktualnosciFragment);
		assertTrue(zapisy instanceof ZapisyFragment);
		// Each fragment gets the saved id under the "msg" argument, for example "57".
		assertEquals("57", aktualnosci.getArguments().getString("msg"));
		assertEquals("57", zapisy.getArguments().getString("msg"));
	}

	/** Both "my portal" lists say so when their request fails, instead of staying silently empty. */
	@Test
	public void wynikiSledzenieWithoutConnectionShowsTheMessageForBothLists() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("cPersonalsaved", "57").commit();
		PortalServer.stop(); // the device loses its connection: nothing answers on 443
		try {
			Robolectric.buildActivity(WynikiSledzenie.class).setup();
			Urzadzenie.czekaj();
		} finally {
			// Restarted in finally so later tests find the server even if building the screen
			// throws.
			PortalServer.start();
		}
		// Two toasts are expected, one for each list whose request failed.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Brak Internetu / Failure connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void liveTrackingRowOpensTheTrackerPage() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Urzadzenie.czekaj();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Row 0's view is built through the adapter and passed as the clicked view, so the drawer
		// handles a real row.
		drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
		Intent portal = shadowOf(main).getNextStartedActivity();
		assertEquals("https://wyniki.resultshub.example/tracker/", portal.getStringExtra("strUrl"));
		// The page behind the started intent must name the event and link to its screen for
		// distance 1.
		String strona = ZapisyKroki.strona(portal);
		assertTrue(strona, strona.contains("Półmaraton Łódzki") && strona.contains("ekran.php?nrres=1001&dyst=1"));
	}

	/**
	 * A DataPhoto that cannot be listed (here a file of that name) counts no photos, and the camera
	 * row's view, reused for the results row, shows that row's red counter again.
	 */
	@Test
	public void drawerRowsWithAnUnlistablePhotoFolderAndARecycledView() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// A plain file named DataPhoto stands where the folder would be, so it cannot be listed.
		new File(pictures, "DataPhoto").createNewFile();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Urzadzenie.czekaj();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// TraceNewTest runs the same check on TraceNew's drawer.
		ZapisyKroki.szufladaBezZdjec(drawer);
	}
}
