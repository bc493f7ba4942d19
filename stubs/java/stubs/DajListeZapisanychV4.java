/*
 * Stand-in for the portal's mobile_register.php, akcja=dajlistezapisanychv4 (not the real server):
 * ListaZapisanych's entrants of the event whose idzaw is zmienna, from entries.txt, in alphabetical
 * order (Lp = place in that order).
 *
 * coszukamy 0: the page of STRONA entrants from offset odpozycji (an empty page ends the paging);
 * 1: entrants whose bib is szukane; 2: entrants whose name, city, club or team contains szukane,
 * or whose age category is szukane (the app sends it upper-cased). Searches are not paged.
 *
 * Reply: 11-token records Lp&#bib&#SURNAME FIRSTNAME&#city&#club&#team&#country&#sex&#category
 * &#entrant id&#payment ("oplacony", or blank), then the filler END (the app reads a record only
 * while a token follows it).
 */
package stubs;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DajListeZapisanychV4 implements Akcja {

	static final int STRONA = 10;

	@Override
	public String odpowiedz(Map<String, String> form) {
		String idzaw = form.getOrDefault("zmienna", "").trim();
		List<Map<String, String>> events = Data.find("events", "idzaw", idzaw);
		List<Map<String, String>> all = events.isEmpty() || idzaw.equals("0") ? new ArrayList<>()
				: Data.find("entries", "nrres", events.get(0).get("nrres"));
		Collator pl = Collator.getInstance(new Locale("pl", "PL"));
		all.sort((a, b) -> pl.compare(a.get("surname") + " " + a.get("firstname"), b.get("surname") + " " + b.get("firstname")));

		String co = form.getOrDefault("coszukamy", "0").trim();
		String szukane = form.getOrDefault("szukane", "").trim().toUpperCase(Locale.ROOT);
		int od = liczba(form.getOrDefault("odpozycji", "0"));
		Rekordy r = new Rekordy();
		int ile = 0;
		for (int lp = 1; lp <= all.size(); lp++) {
			Map<String, String> w = all.get(lp - 1);
			String nazwa = (w.get("surname") + " " + w.get("firstname")).toUpperCase(Locale.ROOT);
			boolean pasuje;
			if (co.equals("1")) {
				pasuje = w.get("bib").equals(szukane);
			} else if (co.equals("2")) {
				String tekst = (nazwa + "|" + w.get("city") + "|" + w.get("club") + "|" + w.get("team")).toUpperCase(Locale.ROOT);
				pasuje = !szukane.isEmpty() && (tekst.contains(szukane) || w.get("category").equalsIgnoreCase(szukane));
			} else {
				pasuje = lp > od && ile < STRONA;
			}
			if (pasuje) {
				ile++;
				r.add(String.valueOf(lp), w.get("bib"), nazwa, w.get("city"), w.get("club"), w.get("team"),
						w.get("country"), w.get("sex"), w.get("category"), w.get("entrant"),
						w.get("paid").equals("yes") ? "oplacony" : "");
			}
		}
		return r.add("END").toString();
	}

	private static int liczba(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
