/*
 * Stand-in for the portal's mobile_register.php, akcja=news (not the real server): MainActivity's
 * news list and drawer counters, computed from events.txt, entries.txt, results.txt and news.txt.
 *
 * Reply: 5-token records joined by "&#":
 *   ilezapogolem&#N&#-&#-&#-   events open for entry
 *   ilezaptwoje&#N&#-&#-&#-    of those, events the user (idPersonal) is entered in
 *   ilewynogolem&#N&#-&#-&#-   events with results
 *   ilewyntwoje&#N&#-&#-&#-    of those, events the user has a result in
 *   date&#title&#city&#imageId&#body   one per news item, newest first
 * then the filler END. With no user
 * (idPersonal "0" or empty) the two "twoje" records are left out, so the drawer keeps its own
 * "0" instead of showing "+0 you" to nobody.
 */
package stubs;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class News implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		Rekordy r = liczniki(form.getOrDefault("idPersonal", "").trim());
		List<Map<String, String>> news = Data.rows("news");
		news.sort(Comparator.comparing((Map<String, String> n) -> n.get("date")).reversed());
		for (Map<String, String> n : news) {
			r.add(n.get("date"), n.get("title"), n.get("city"), n.get("image"), n.get("body"));
		}
		return r.add("END").toString();
	}

	/** The four drawer counter records for a personal id (the "twoje" ones only for a user). */
	static Rekordy liczniki(String personal) {
		boolean user = !personal.isEmpty() && !personal.equals("0");
		Set<String> open = new HashSet<>();
		Set<String> withResults = new HashSet<>();
		for (Map<String, String> e : Data.rows("events")) {
			if (e.get("open").equals("yes")) {
				open.add(e.get("nrres"));
			}
			if (e.get("results").equals("yes")) {
				withResults.add(e.get("nrres"));
			}
		}

		Rekordy r = new Rekordy();
		r.add("ilezapogolem", String.valueOf(open.size()), "-", "-", "-");
		if (user) {
			r.add("ilezaptwoje", String.valueOf(count("entries", personal, open)), "-", "-", "-");
		}
		r.add("ilewynogolem", String.valueOf(withResults.size()), "-", "-", "-");
		if (user) {
			r.add("ilewyntwoje", String.valueOf(count("results", personal, withResults)), "-", "-", "-");
		}
		return r;
	}

	/** How many of {@code events} have a row of {@code table} for this personal id. */
	private static int count(String table, String personal, Set<String> events) {
		Set<String> found = new HashSet<>();
		for (Map<String, String> row : Data.find(table, "personal", personal)) {
			if (events.contains(row.get("nrres"))) {
				found.add(row.get("nrres"));
			}
		}
		return found.size();
	}
}
