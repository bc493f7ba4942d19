/*
 * Stand-in for the portal's mobile_register.php, akcja=dajwynikidystansu (not the real server):
 * WynikiDystansu's results of one distance (nrres, dystans) from results.txt, ordered by place
 * (unplaced runners, place 0, last), a page of DajListeWynikow.NA_STRONE rows from odpozycji on.
 *
 * Search: coszukamy 1 = the bib szukane; 2 = szukane (any case) within the name, city, club or
 * category; else everyone.
 * Reply: 15-token records joined by "&#":
 *   x&#count&#place&#bib&#name&#city&#club&#category&#country&#catplace&#birthyear&#sex&#sexplace&#time&#
 * (count = rows matching the search; the last token, a second time, is empty: the data keeps
 * one time), then the filler END.
 */
package stubs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DajWynikiDystansu implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String szukane = form.getOrDefault("szukane", "").trim().toUpperCase(Locale.ROOT);
		String co = form.getOrDefault("coszukamy", "0").trim();
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> z : zawodnicy(form.getOrDefault("nrres", "").trim(), form.getOrDefault("dystans", "").trim())) {
			String tekst = String.join(" ", nazwa(z), z.get("city"), z.get("club"), z.get("category")).toUpperCase(Locale.ROOT);
			if (co.equals("1") ? z.get("bib").equals(szukane) : !co.equals("2") || tekst.contains(szukane)) {
				found.add(z);
			}
		}
		Rekordy r = new Rekordy();
		for (Map<String, String> z : DajListeWynikow.strona(found, form.get("odpozycji"))) {
			r.add("x", String.valueOf(found.size()), z.get("place"), z.get("bib"), nazwa(z), z.get("city"), z.get("club"),
					z.get("category"), z.get("country"), z.get("catplace"), z.get("birthyear"), z.get("sex"), z.get("sexplace"),
					z.get("time"), "");
		}
		return r.add("END").toString();
	}

	/** The runners of one distance of an event, by place; place 0 (no result yet, DNF) last. */
	static List<Map<String, String>> zawodnicy(String nrres, String dystans) {
		List<Map<String, String>> all = new ArrayList<>();
		for (Map<String, String> z : Data.find("results", "nrres", nrres)) {
			if (z.get("distance").equals(dystans)) {
				all.add(z);
			}
		}
		all.sort(Comparator.comparingInt(z -> z.get("place").equals("0") ? Integer.MAX_VALUE : Integer.parseInt(z.get("place"))));
		return all;
	}

	static String nazwa(Map<String, String> z) {
		return z.get("surname") + " " + z.get("firstname");
	}
}
