package aps.and.datasport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.Urzadzenie;

/** The entry screens' steps as a user takes them, from MainActivity's "Zapisy/Entry" menu item on. */
final class ZapisyKroki {

	private ZapisyKroki() {
	}

	/** Saves a login the way the app does (personal id, name, token as users.txt has them). */
	static void zaloguj(String personal, String user, String token) {
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("cPersonalsaved", personal).putString("cUsersaved", user).putString("cTokensaved", token)
				.putString("cMozeRobicZdjeciasaved", "1").commit();
	}

	static MainActivity glowny() {
		Urzadzenie.wlacz();
		// the user allows storage when the app first asks (MainActivity's request)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Urzadzenie.czekaj();
		return m;
	}

	/** Starts the screen that {@code from} has just asked for, and waits for its requests. */
	static <T extends Activity> T nastepny(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, i).setup().get();
		Urzadzenie.czekaj();
		return a;
	}

	static ListaZapisow listaZapisow() {
		MainActivity m = glowny();
		shadowOf(m).clickMenuItem(R.id.action_zapisy);
		return nastepny(m, ListaZapisow.class);
	}

	/** The event page of {@code nrres}, tapped in ListaZapisow. */
	static ZapisyEkran1 zawody(String nrres) {
		ListaZapisow l = listaZapisow();
		for (int i = 0; i < l.pListaZapisowId.length; i++) {
			if (nrres.equals(l.pListaZapisowId[i])) {
				klik(l.list, i);
			}
		}
		return nastepny(l, ZapisyEkran1.class);
	}

	/** The event's entrants list, from the event page's list button. */
	static ListaZapisanych zapisani(String nrres) {
		ZapisyEkran1 e = zawody(nrres);
		e.findViewById(R.id.btLista).performClick();
		return nastepny(e, ListaZapisanych.class);
	}

	static void klik(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** The texts of one list row, its TextViews in order. */
	static List<String> wiersz(ListView list, int pos) {
		List<String> t = new ArrayList<>();
		teksty(list.getAdapter().getView(pos, null, list), t);
		return t;
	}

	/**
	 * A drawer whose DataPhoto cannot be listed: the camera row counts no photos, and its view,
	 * reused for the results row, shows that row's red counter again.
	 */
	static void szufladaBezZdjec(ListView szuflada) {
		View wiersz = szuflada.getAdapter().getView(3, null, szuflada);
		assertEquals("+0 you", ((TextView) wiersz.findViewById(R.id.IloscNiebieska)).getText().toString());
		TextView czerwona = (TextView) szuflada.getAdapter().getView(1, wiersz, szuflada).findViewById(R.id.IloscCzerwona);
		assertEquals(View.VISIBLE, czerwona.getVisibility());
		assertEquals("+3 events", czerwona.getText().toString());
	}

	private static void teksty(View v, List<String> t) {
		if (v instanceof TextView) {
			t.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				teksty(((ViewGroup) v).getChildAt(i), t);
			}
		}
	}

	/** The page Portal_Datasport was asked to show, as its WebView would load it. */
	static String strona(Intent portal) throws Exception {
		assertEquals(Portal_Datasport.class.getName(), portal.getComponent().getClassName());
		try (InputStream in = new URL(portal.getStringExtra("strUrl")).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
