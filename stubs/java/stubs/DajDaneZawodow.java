/*
 * Stand-in for the portal's mobile_register.php, akcja=dajdanezawodowv4 (not the real server):
 * WynikiEkranStartowy's distances of one event (nrres), each with its three best men and women,
 * computed from results.txt; and the event's counts of finish photos (photos.txt, kind "meta")
 * and result PDFs (pdfs.txt).
 *
 * Reply, joined by "&#": liczbazdjec&#N&#liczbapdf&#N, then per distance, in number order, an
 * 8-token record
 *   name&#&#man1&#man2&#man3&#woman1&#woman2&#woman3
 * (the app joins the first two tokens into the label; a place reads "1. Woźniak Paweł 01:22:45",
 * or is empty), then the filler END, which keeps an empty last place from being dropped.
 */
package stubs;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class DajDaneZawodow implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String nrres = form.getOrDefault("nrres", "").trim();
		int zdjecia = 0;
		for (Map<String, String> p : Data.find("photos", "nrres", nrres)) {
			zdjecia += p.get("kind").equals("meta") ? 1 : 0;
		}
		Rekordy r = new Rekordy();
		r.add("liczbazdjec", String.valueOf(zdjecia), "liczbapdf", String.valueOf(Data.find("pdfs", "nrres", nrres).size()));
		TreeMap<Integer, String> dystanse = new TreeMap<>();
		for (Map<String, String> z : Data.find("results", "nrres", nrres)) {
			dystanse.put(Integer.valueOf(z.get("distance")), z.get("distname"));
		}
		for (Map.Entry<Integer, String> d : dystanse.entrySet()) {
			List<Map<String, String>> z = DajWynikiDystansu.zawodnicy(nrres, String.valueOf(d.getKey()));
			r.add(d.getValue(), "").add(podium(z, "M")).add(podium(z, "K"));
		}
		return r.add("END").toString();
	}

	/** The first three placed runners of one sex, as "sexplace. name time"; "" where none. */
	private static String[] podium(List<Map<String, String>> zawodnicy, String plec) {
		String[] p = { "", "", "" };
		int n = 0;
		for (Map<String, String> z : zawodnicy) {
			if (n < 3 && z.get("sex").equals(plec) && !z.get("place").equals("0")) {
				p[n++] = z.get("sexplace") + ". " + DajWynikiDystansu.nazwa(z) + " " + z.get("time");
			}
		}
		return p;
	}
}
