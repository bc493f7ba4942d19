/*
 * Stand-in for the portal's mobile_register.php, akcja=Sledzeni (not the real server): TraceNew's
 * news about the people the user tracks, and the drawer counters, computed from events.txt,
 * entries.txt, results.txt and news.txt.
 *
 * Request: the tracked people as parallel lists, each value followed by "&#": imiona, nazwiska,
 * miasta (plus nryzap, nryres, idper, not needed here); zmienna = the user's personal id.
 * A person is matched by first name, surname and city (ignoring case).
 *
 * Reply: 5-token records joined by "&#":
 *   ilezapogolem / ilezaptwoje / ilewynogolem / ilewyntwoje &#N&#-&#-&#-   as for akcja=news
 *   date&#title&#city&#body&#imageFile       one per result of a tracked person, and per entry in
 *                                            an event still without results; newest first
 * then the filler END. imageFile is the picture of the event's news (news.txt), else of the
 * newest news, with ".jpg" (TraceNew loads /zdjecianews/<imageFile>).
 */
package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Sledzeni implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		Map<String, Map<String, String>> zawody = new HashMap<>();
		Set<String> withResults = new HashSet<>();
		for (Map<String, String> e : Data.rows("events")) {
			zawody.put(e.get("nrres"), e);
			if (e.get("results").equals("yes")) {
				withResults.add(e.get("nrres"));
			}
		}
		List<Map<String, String>> news = Data.rows("news");
		news.sort(Comparator.comparing((Map<String, String> n) -> n.get("date")).reversed());
		Map<String, String> obrazy = new HashMap<>();
		for (Map<String, String> n : news) {
			obrazy.putIfAbsent(n.get("nrres"), n.get("image") + ".jpg");
		}
		String obraz = news.isEmpty() ? "" : news.get(0).get("image") + ".jpg";

		String[] imiona = form.getOrDefault("imiona", "").split("&#");
		String[] nazwiska = form.getOrDefault("nazwiska", "").split("&#");
		String[] miasta = form.getOrDefault("miasta", "").split("&#");
		List<List<String>> wiadomosci = new ArrayList<>();
		for (int i = 0; i < nazwiska.length && i < imiona.length && i < miasta.length; i++) {
			for (Map<String, String> w : Data.rows("results")) {
				if (ten(w, imiona[i], nazwiska[i], miasta[i])) {
					Map<String, String> z = zawody.get(w.get("nrres"));
					dodaj(wiadomosci, z.get("date"), imiona[i].trim() + " " + nazwiska[i].trim() + " na mecie: " + z.get("name"),
							z.get("city"), w.get("distname") + ": czas " + w.get("time") + ", miejsce "
									+ w.get("place") + ", w kategorii " + w.get("category") + ": " + w.get("catplace"),
							obrazy.getOrDefault(w.get("nrres"), obraz));
				}
			}
			for (Map<String, String> e : Data.rows("entries")) {
				if (ten(e, imiona[i], nazwiska[i], miasta[i]) && !withResults.contains(e.get("nrres"))) {
					Map<String, String> z = zawody.get(e.get("nrres"));
					dodaj(wiadomosci, z.get("date"), imiona[i].trim() + " " + nazwiska[i].trim() + (e.get("sex").equals("K") ? " zapisana na " : " zapisany na ") + z.get("name"),
							z.get("city"), "Start " + z.get("date") + " " + z.get("start") + ", kategoria "
									+ e.get("category") + (e.get("paid").equals("yes") ? ", opłata wniesiona" : ", opłata nie wniesiona"),
							obrazy.getOrDefault(e.get("nrres"), obraz));
				}
			}
		}
		wiadomosci.sort(Comparator.comparing((List<String> w) -> w.get(0)).reversed());

		Rekordy r = News.liczniki(form.getOrDefault("zmienna", "").trim());
		for (List<String> w : wiadomosci) {
			r.add(w.toArray(new String[0]));
		}
		return r.add("END").toString();
	}

	/** Whether a row of entries or results is this tracked person. */
	private static boolean ten(Map<String, String> row, String imie, String nazwisko, String miasto) {
		return !nazwisko.isBlank() && row.get("firstname").equalsIgnoreCase(imie.trim())
				&& row.get("surname").equalsIgnoreCase(nazwisko.trim()) && row.get("city").equalsIgnoreCase(miasto.trim());
	}

	/** Adds a record once (a person tracked twice gives the same records). */
	private static void dodaj(List<List<String>> wiadomosci, String... pola) {
		if (!wiadomosci.contains(Arrays.asList(pola))) {
			wiadomosci.add(Arrays.asList(pola));
		}
	}
}
