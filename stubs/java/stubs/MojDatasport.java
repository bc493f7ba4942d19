/*
 * Stand-in for the portal's mobile_register.php, akcja=mojdatasport (not the real server):
 * AktualnosciFragment's "my portal" lists for IdPersonal, computed from events.txt, entries.txt,
 * results.txt and news.txt.
 *
 * Reply: 3-token records joined by "&#":
 *   date name&#nrres&#status   one per event the user is entered in or has a result in, newest
 *                              first; status "liczone" when results.txt holds the user's result
 *                              (the row opens WynikiZawodnika), else "" (it opens ZapisyEkran1)
 *   zapisykompletuncio&#-&#-   closes the events (the app starts its second list here)
 *   title&#text&#imageId       news of those events and general news (blank nrres), newest first
 *   newsykompletuncio&#-&#-    closes the news
 * then the filler END.
 */
package stubs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MojDatasport implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String personal = form.getOrDefault("IdPersonal", "").trim();
		Set<String> wyniki = new HashSet<>();
		for (Map<String, String> w : Data.find("results", "personal", personal)) {
			wyniki.add(w.get("nrres"));
		}
		Set<String> moje = new HashSet<>(wyniki);
		for (Map<String, String> z : Data.find("entries", "personal", personal)) {
			moje.add(z.get("nrres"));
		}

		List<Map<String, String>> events = new ArrayList<>();
		for (Map<String, String> e : Data.rows("events")) {
			if (moje.contains(e.get("nrres"))) {
				events.add(e);
			}
		}
		events.sort(Comparator.comparing((Map<String, String> e) -> e.get("date")).reversed());
		Rekordy r = new Rekordy();
		for (Map<String, String> e : events) {
			String nrres = e.get("nrres");
			r.add(e.get("date") + " " + e.get("name"), nrres, wyniki.contains(nrres) ? "liczone" : "");
		}
		r.add("zapisykompletuncio", "-", "-");

		List<Map<String, String>> news = Data.rows("news");
		news.sort(Comparator.comparing((Map<String, String> n) -> n.get("date")).reversed());
		for (Map<String, String> n : news) {
			if (n.get("nrres").isEmpty() || moje.contains(n.get("nrres"))) {
				r.add(n.get("title"), n.get("body"), n.get("image"));
			}
		}
		return r.add("newsykompletuncio", "-", "-", "END").toString();
	}
}
