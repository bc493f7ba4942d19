/*
 * Stand-in for the portal's mobile_register.php, akcja=dajwynikizawodnika (not the real server):
 * WynikiZawodnika's card of one runner of the event nrres: the bib KodZawodnika, or, for
 * KodZawodnika "0" ("my portal"), the result of the logged-in user zmienna, found by the personal
 * column of results.txt. Splits come from splits.txt (position = rank by time among the runners
 * of the same distance at that split), route length and start time from distances.txt, photos
 * from photos.txt.
 *
 * Reply, joined by "&#":
 *   nrres&#place&#bib&#name&#city&#club&#category&#country&#catplace&#-&#-&#sexplace&#status
 * status = "Finish HH:MM:SS" for a finisher, "Na trasie" for a runner with no time yet (still on
 * course), else the time cell (e.g. DNF); then meters&#time&#position per split, then
 *   zdjeciastart&#dystans&#<route m>&#czasstartu&#<HH:MM:SS>
 * then zdjeciezdjecie<file> per finish photo (files/results/<nrres>/thumbs|kamera1/<file>) and
 * <file> per photo on the route (files/zdjzaw/<file>), then END&#END (the app never reads the last
 * two tokens). A runner not found gets "-" fields, status "Brak wyniku" and start 00:00:00, so
 * the card still has every field the app draws.
 */
package stubs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DajWynikiZawodnika implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String nrres = form.getOrDefault("nrres", "").trim();
		String kod = form.getOrDefault("KodZawodnika", "").trim();
		String personal = form.getOrDefault("zmienna", "").trim();
		boolean ja = kod.equals("0");
		Map<String, String> z = null;
		for (Map<String, String> row : Data.find("results", "nrres", nrres)) {
			if (ja ? !personal.equals("0") && row.get("personal").equals(personal) : row.get("bib").equals(kod)) {
				z = row;
				break;
			}
		}
		Rekordy r = new Rekordy();
		if (z == null) {
			return r.add(nrres, "-", kod, "-", "-", "-", "-", "-", "-", "-", "-", "-", "Brak wyniku", "zdjeciastart",
					"czasstartu", "00:00:00", "END", "END").toString();
		}
		String czas = z.get("time");
		r.add(nrres, z.get("place"), z.get("bib"), DajWynikiDystansu.nazwa(z), z.get("city"), z.get("club"), z.get("category"),
				z.get("country"), z.get("catplace"), "-", "-", z.get("sexplace"),
				czas.matches("\\d\\d:\\d\\d:\\d\\d") ? "Finish " + czas : czas.isEmpty() ? "Na trasie" : czas);

		Set<String> dystans = new HashSet<>();
		for (Map<String, String> o : DajWynikiDystansu.zawodnicy(nrres, z.get("distance"))) {
			dystans.add(o.get("bib"));
		}
		List<Map<String, String>> miedzyczasy = new ArrayList<>();
		for (Map<String, String> s : Data.find("splits", "nrres", nrres)) {
			if (dystans.contains(s.get("bib"))) {
				miedzyczasy.add(s);
			}
		}
		miedzyczasy.sort(Comparator.comparingInt(s -> Integer.parseInt(s.get("meters"))));
		for (Map<String, String> s : miedzyczasy) {
			if (s.get("bib").equals(z.get("bib"))) {
				int pozycja = 1;
				for (Map<String, String> o : miedzyczasy) {
					pozycja += o.get("meters").equals(s.get("meters")) && o.get("time").compareTo(s.get("time")) < 0 ? 1 : 0;
				}
				r.add(s.get("meters"), s.get("time"), String.valueOf(pozycja));
			}
		}
		Map<String, String> trasa = trasa(nrres, z.get("distance"));
		r.add("zdjeciastart", "dystans", trasa.get("length"), "czasstartu", trasa.get("start"));
		for (Map<String, String> p : Data.find("photos", "nrres", nrres)) {
			if (p.get("bib").equals(z.get("bib"))) {
				r.add(p.get("kind").equals("meta") ? "zdjeciezdjecie" + p.get("file") : p.get("file"));
			}
		}
		return r.add("END", "END").toString();
	}

	/** The distances.txt row of one distance; length 0 and start 00:00:00 when it has none. */
	static Map<String, String> trasa(String nrres, String dystans) {
		for (Map<String, String> t : Data.find("distances", "nrres", nrres)) {
			if (t.get("distance").equals(dystans)) {
				return t;
			}
		}
		return Map.of("length", "0", "start", "00:00:00");
	}
}
