package aps.and.datasport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.PortalServer;
import stubs.Urzadzenie;

/** TraceNew, the second launcher entry, with WybierzDoTrace and Trace1 reached from it. */
@RunWith(RobolectricTestRunner.class)
public class TraceNewTest {

	@Before
	public void setUp() {
		Urzadzenie.wlacz();
	}

	/** Logs Jan Kowalski (57) in the way the app saves it. */
	private static void zaloguj() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("cPersonalsaved", "57").putString("cUsersaved", "Jan Kowalski")
				.putString("cTokensaved", "a1b2c3d4e5").putString("cMozeRobicZdjeciasaved", "1").commit();
	}

	/** Starts TraceNew the way the device's launcher does: through its MAIN/LAUNCHER entry. */
	private static TraceNew uruchom() {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
		Intent start = null;
		for (ResolveInfo ri : ctx.getPackageManager().queryIntentActivities(launcher, 0)) {
			if (ri.activityInfo.name.equals(TraceNew.class.getName())) {
				start = new Intent(launcher).setClassName(ctx, ri.activityInfo.name);
			}
		}
		assertNotNull("TraceNew is not a launcher entry", start);
		TraceNew a = Robolectric.buildActivity(TraceNew.class, start).setup().get();
		Urzadzenie.czekaj();
		return a;
	}

	/** The texts of every row an adapter view shows (rows bound by its adapter). */
	private static List<String> wiersze(ListView lista) {
		List<String> teksty = new ArrayList<>();
		for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
			zbierz(lista.getAdapter().getView(i, null, lista), teksty);
		}
		return teksty;
	}

	private static void zbierz(View v, List<String> teksty) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			teksty.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				zbierz(((ViewGroup) v).getChildAt(i), teksty);
			}
		}
	}

	private static <T extends Activity> T nastepna(Activity z, Class<T> klasa) {
		Intent intent = shadowOf(z).getNextStartedActivity();
		assertEquals(klasa.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(klasa, intent).setup().get();
		Urzadzenie.czekaj();
		return a;
	}

	/** Types the two search terms and taps Szukaj; the stand-in's answer fills the list. */
	private static ListView szukaj(WybierzDoTrace w, String nazwisko, String imie) {
		((EditText) w.findViewById(R.id.Szukane)).setText(nazwisko);
		((EditText) w.findViewById(R.id.Szukane2)).setText(imie);
		w.findViewById(R.id.ButtonSzukajZawodnika).performClick();
		Urzadzenie.czekaj();
		return (ListView) w.findViewById(R.id.list1);
	}

	/** The row's checkbox (its id is the row's position), with the rows laid out to be tapped. */
	private static CheckBox ptaszek(ListView lista, int wiersz) {
		lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lista.layout(0, 0, 480, 2000);
		return (CheckBox) lista.getChildAt(wiersz).findViewById(wiersz);
	}

	/** Job 1 on a fresh install: no login, no trace table yet; the worker thread creates it. */
	@Test
	public void startNaCzystejInstalacji() {
		TraceNew a = uruchom();
		List<String> ekran = Urzadzenie.teksty(a);
		assertTrue(ekran.toString(), ekran.contains("Niezalogowany") && ekran.contains("Zaloguj"));
		assertEquals(0, ((ListView) a.findViewById(R.id.ListaSledzonych)).getAdapter().getCount());
		List<String> szuflada = wiersze((ListView) a.findViewById(R.id.left_drawer));
		assertTrue(szuflada.toString(), szuflada.contains("Wyniki/Results") && szuflada.contains("+3 events")
				&& !szuflada.contains("+2 you"));
	}

	/**
	 * Job 2 and job 1: a search for a Polish name finds Małgorzata Ślęzak in two events; ticking
	 * stores her, the search button closes the screen, TraceNew reopened shows her results
	 * (sent back as UTF-8), a row opens PokazNewsa, and MainActivity's drawer counts her.
	 */
	@Test
	public void zaznaczonaZawodniczkaNaLiscieTraceNew() {
		zaloguj();
		TraceNew a = uruchom();
		assertTrue(Urzadzenie.teksty(a).contains("Jan Kowalski"));
		shadowOf(a).clickMenuItem(R.id.action_add);
		WybierzDoTrace w = nastepna(a, WybierzDoTrace.class);
		ListView lista = szukaj(w, "ślęzak", "");
		List<String> znalezione = wiersze(lista);
		assertTrue(znalezione.toString(), znalezione.contains("Ślęzak Małgorzata")
				&& znalezione.contains("Górski Bieg Ślężański") && znalezione.contains("Półmaraton Łódzki"));
		assertEquals(2, lista.getAdapter().getCount());
		ptaszek(lista, 0).performClick();
		w.findViewById(R.id.ButtonSzukajZawodnika).performClick();
		assertTrue(w.isFinishing());

		TraceNew b = uruchom();
		ListView sledzeni = (ListView) b.findViewById(R.id.ListaSledzonych);
		List<String> news = wiersze(sledzeni);
		assertTrue(news.toString(), news.contains("Małgorzata Ślęzak na mecie: Górski Bieg Ślężański")
				&& news.contains("Małgorzata Ślęzak na mecie: Półmaraton Łódzki") && news.contains("Sobótka"));
		assertTrue(wiersze((ListView) b.findViewById(R.id.left_drawer)).contains("+1 traced"));
		sledzeni.performItemClick(null, 0, 0);
		PokazNewsa p = nastepna(b, PokazNewsa.class);
		assertEquals("Małgorzata Ślęzak na mecie: Górski Bieg Ślężański",
				((TextView) p.findViewById(R.id.naglowek1)).getText().toString());
		assertTrue(((TextView) p.findViewById(R.id.tekst)).getText().toString().contains("01:29:40"));

		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Urzadzenie.czekaj();
		assertTrue(wiersze((ListView) m.findViewById(R.id.left_drawer)).contains("+1 traced"));
	}

	/** Unticking a row removes the person again: TraceNew reopened has nothing about him. */
	@Test
	public void odznaczenieUsuwa() {
		TraceNew a = uruchom();
		shadowOf(a).clickMenuItem(R.id.action_add);
		WybierzDoTrace w = nastepna(a, WybierzDoTrace.class);
		ListView lista = szukaj(w, "Kowal", "jan");
		assertEquals(4, lista.getAdapter().getCount());
		ptaszek(lista, 2).performClick();
		assertEquals(4, ((ListView) uruchom().findViewById(R.id.ListaSledzonych)).getAdapter().getCount());
		ptaszek(lista, 2).performClick();
		assertFalse(ptaszek(lista, 2).isChecked());
		assertEquals(0, ((ListView) uruchom().findViewById(R.id.ListaSledzonych)).getAdapter().getCount());
	}

	/** Job 3: drawer row 0 opens Trace1, whose add button opens WybierzDoTrace. */
	@Test
	public void trace1DodajeZawodnika() {
		TraceNew a = uruchom();
		((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
		Trace1 t = nastepna(a, Trace1.class);
		Button dodaj = null;
		for (View v : t.getWindow().getDecorView().getTouchables()) {
			if (v instanceof Button && ((Button) v).getText().toString().equals("Dodaj / Add")) {
				dodaj = (Button) v;
			}
		}
		assertNotNull(Urzadzenie.teksty(t).toString(), dodaj);
		dodaj.performClick();
		nastepna(t, WybierzDoTrace.class);
	}

	/** The drawer's rows and the menu's items open the screens their code names. */
	@Test
	public void szufladaIMenu() {
		zaloguj();
		TraceNew a = uruchom();
		ListView szuflada = (ListView) a.findViewById(R.id.left_drawer);
		Class<?>[] wiersze = { Trace1.class, ListaWynikow.class, ListaZapisow.class, Aparat.class };
		for (int i = 0; i < wiersze.length; i++) {
			szuflada.performItemClick(null, i, i);
			assertEquals(wiersze[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		int[] menu = { R.id.action_add, R.id.action_myds, R.id.action_wyniki, R.id.action_zapisy, R.id.action_camera };
		Class<?>[] ekrany = { WybierzDoTrace.class, WynikiSledzenie.class, ListaWynikow.class, ListaZapisow.class, Aparat.class };
		for (int i = 0; i < menu.length; i++) {
			shadowOf(a).clickMenuItem(menu[i]);
			assertEquals(ekrany[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** A failed connection shows the message instead of a silently empty list. */
	@Test
	public void bezPolaczeniaPokazujeKomunikat() {
		PortalServer.stop(); // the device loses its connection: nothing answers on 443
		try {
			uruchom();
		} finally {
			PortalServer.start();
		}
		assertTrue(ShadowToast.showedToast("Brak Internetu / Failure connection"));
	}

	/**
	 * A DataPhoto that cannot be listed (here a file of that name) counts no photos, and the camera
	 * row's view, reused for the results row, shows that row's red counter again.
	 */
	@Test
	public void szufladaBezListyZdjecIZUzytymWidokiem() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		new File(pictures, "DataPhoto").createNewFile();
		TraceNew a = uruchom();
		ListView szuflada = (ListView) a.findViewById(R.id.left_drawer);
		ZapisyKroki.szufladaBezZdjec(szuflada);
	}
}
