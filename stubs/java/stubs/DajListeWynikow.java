/*
 * Stand-in for the portal's mobile_register.php, akcja=dajlistewynikowv4 (not the real server):
 * ListaWynikow's events with results (events.txt, results "yes"), newest first, a page at a time.
 *
 * Form: zmienna = the user's personal id ("0" = nobody), odpozycji = rows the app already has.
 * Reply: up to NA_STRONE 10-token records from odpozycji on, joined by "&#":
 *   date&#name&#city&#idzaw&#mine&#today&#live&#start&#nrres&#logo
 * mine = "1" when the user has a result in the event (results.txt, personal column; the app
 * colours the row green), today = "1" for an event held today (orange), live is empty; then the
 * filler END. A page past the last event
 * is END alone, which stops the paging. The logo is served from files/results/<nrres>/thumbs/.
 */
package stubs;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DajListeWynikow implements Akcja {

	/** Rows per page: small, so that the few events of the data still come in several pages. */
	static final int NA_STRONE = 2;

	@Override
	public String odpowiedz(Map<String, String> form) {
		String personal = form.getOrDefault("zmienna", "").trim();
		Set<String> mine = new HashSet<>();
		for (Map<String, String> r : Data.find("results", "personal", personal)) {
			if (!personal.equals("0")) {
				mine.add(r.get("nrres"));
			}
		}
		List<Map<String, String>> events = Data.find("events", "results", "yes");
		events.sort(Comparator.comparing((Map<String, String> e) -> e.get("date")).reversed());
		String today = LocalDate.now().toString();
		Rekordy r = new Rekordy();
		for (Map<String, String> e : strona(events, form.get("odpozycji"))) {
			r.add(e.get("date"), e.get("name"), e.get("city"), e.get("idzaw"), mine.contains(e.get("nrres")) ? "1" : "",
					e.get("date").equals(today) ? "1" : "", "", e.get("start"), e.get("nrres"), e.get("logo"));
		}
		return r.add("END").toString();
	}

	/** The page of {@code all} that starts at the offset {@code odpozycji} (empty or bad: 0). */
	static <T> List<T> strona(List<T> all, String odpozycji) {
		int od;
		try {
			od = Math.max(0, Integer.parseInt(String.valueOf(odpozycji).trim()));
		} catch (NumberFormatException e) {
			od = 0;
		}
		return all.subList(Math.min(od, all.size()), Math.min(od + NA_STRONE, all.size()));
	}
}
