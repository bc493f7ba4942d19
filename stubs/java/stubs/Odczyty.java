/*
 * Stand-in for the portal's mobile_register.php, akcja=odczyty (not the real server): stores the
 * readings Datalrd uploads for one event (nrres) and timing point (punkt) in readings.txt
 * (nrres, punkt, numer, czas, pistolet).
 *
 * Form: snumer, sczas, spistolet, each a list "v&#v&#...&#", one value per reading. Lists led by
 * the marker 999999999 (sent after an edit on the phone) are the point's whole list: they replace
 * the point's rows. Otherwise the readings are added. Reply: OK. For a point missing from
 * points.txt, or lists of unequal length: BAD (the app keeps its rows unsent and tries again).
 */
package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Odczyty implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String nrres = form.getOrDefault("nrres", "").trim();
		String punkt = form.getOrDefault("punkt", "").trim();
		List<String> numery = lista(form.get("snumer"));
		List<String> czasy = lista(form.get("sczas"));
		List<String> pistolety = lista(form.get("spistolet"));
		boolean znany = false;
		for (Map<String, String> p : Data.find("points", "nrres", nrres)) {
			znany |= p.get("punkt").equals(punkt);
		}
		if (!znany || numery.size() != czasy.size() || numery.size() != pistolety.size()) {
			return "BAD";
		}

		List<Map<String, String>> wiersze = Data.rows("readings");
		if (!numery.isEmpty() && numery.get(0).equals("999999999")) {
			wiersze.removeIf(w -> w.get("nrres").equals(nrres) && w.get("punkt").equals(punkt));
			numery.remove(0);
			czasy.remove(0);
			pistolety.remove(0);
		}
		for (int i = 0; i < numery.size(); i++) {
			Map<String, String> w = new LinkedHashMap<>();
			w.put("nrres", nrres);
			w.put("punkt", punkt);
			w.put("numer", numery.get(i));
			w.put("czas", czasy.get(i));
			w.put("pistolet", pistolety.get(i));
			wiersze.add(w);
		}
		Data.rewrite("readings", wiersze);
		return "OK";
	}

	/** "a&#b&#" as [a, b] (values trimmed); "" or a missing value as an empty list. */
	private static List<String> lista(String s) {
		List<String> l = new ArrayList<>();
		if (s != null && !s.trim().isEmpty()) {
			for (String v : Arrays.asList(s.split("&#"))) {
				l.add(v.trim());
			}
		}
		return l;
	}
}
