/*
 * Stand-in for the portal's mobile_register.php, akcja=dajspineraparatu (not the real server): the
 * events a user (zmienna = personal id) may work at as photographer or service, for the spinners of
 * Aparat_start and Service_start, computed from staff.txt (personal, nrres) joined with events.txt.
 *
 * Reply: pairs event name&#nrres, in staff.txt order, then the filler END (the app reads a pair
 * only while a token follows it). No user, or a user with no staff rows: just END.
 */
package stubs;

import java.util.Map;

final class DajSpineraParatu implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String personal = form.getOrDefault("zmienna", "").trim();
		Rekordy r = new Rekordy();
		for (Map<String, String> s : Data.find("staff", "personal", personal)) {
			for (Map<String, String> e : Data.find("events", "nrres", s.get("nrres"))) {
				r.add(e.get("name"), e.get("nrres"));
			}
		}
		return r.add("END").toString();
	}
}
