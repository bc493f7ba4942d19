/*
 * Stand-in for the portal's mobile_register.php, akcja=dajspinerimprezy (not the real server): the
 * timing points of one event (nrres) for Datalrd_start's spinner, from points.txt (nrres, punkt, name),
 * for a user (zmienna = personal id) who works at that event (staff.txt: personal, nrres).
 *
 * Reply: pairs point name&#punkt, in points.txt order, then the filler END (the app reads a pair
 * only while a token follows it). An event without points, or a user not on its staff: just END.
 */
package stubs;

import java.util.Map;

final class DajSpinerImprezy implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String nrres = form.getOrDefault("nrres", "").trim();
		boolean pracuje = false;
		for (Map<String, String> s : Data.find("staff", "personal", form.getOrDefault("zmienna", "").trim())) {
			pracuje |= s.get("nrres").equals(nrres);
		}
		if (!pracuje) {
			return "END";
		}
		Rekordy r = new Rekordy();
		for (Map<String, String> p : Data.find("points", "nrres", nrres)) {
			r.add(p.get("name"), p.get("punkt"));
		}
		return r.add("END").toString();
	}
}
