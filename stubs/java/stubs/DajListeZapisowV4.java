/*
 * Stand-in for the portal's mobile_register.php, akcja=dajlistezapisowv4 (not the real server):
 * ListaZapisow's events open for entry (events.txt, open = yes), soonest first, marked for the user
 * (zmienna = personal id) from entries.txt.
 *
 * Reply: 6-token records name&#date start&#city&#nrres&#status&#logo, status "zapisany" (or
 * "zapisany, opłacony") when the user is entered, else "zapisy otwarte" (it must not contain
 * "zapisany"); then the filler END (the app reads a record only while a token follows it and sizes
 * its arrays len/6, so exactly one filler). wiersz() and wpis() are shared with
 * dajlistezapisowmojav4, which has the same layout.
 */
package stubs;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class DajListeZapisowV4 implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String personal = form.getOrDefault("zmienna", "").trim();
		Rekordy r = new Rekordy();
		for (Map<String, String> e : DajListeZapisowV4.otwarte()) {
			wiersz(r, e, personal);
		}
		return r.add("END").toString();
	}

	/** The events open for entry (events.txt, open = yes), soonest first. */
	static List<Map<String, String>> otwarte() {
		List<Map<String, String>> events = Data.find("events", "open", "yes");
		events.sort(Comparator.comparing((Map<String, String> e) -> e.get("date") + " " + e.get("start")));
		return events;
	}

	/** Adds the 6-token row of one event (a row of events.txt) as the user sees it. */
	static void wiersz(Rekordy r, Map<String, String> event, String personal) {
		Map<String, String> wpis = wpis(event.get("nrres"), personal);
		String status = wpis == null ? "zapisy otwarte"
				: wpis.get("paid").equals("yes") ? "zapisany, opłacony" : "zapisany";
		r.add(event.get("name"), event.get("date") + " " + event.get("start"), event.get("city"),
				event.get("nrres"), status, event.get("logo"));
	}

	/** The user's row of entries.txt for an event, or null (also for no user: "", "0"). */
	static Map<String, String> wpis(String nrres, String personal) {
		if (personal.isEmpty() || personal.equals("0")) {
			return null;
		}
		for (Map<String, String> w : Data.find("entries", "nrres", nrres)) {
			if (w.get("personal").equals(personal)) {
				return w;
			}
		}
		return null;
	}
}
