/*
 * Stand-in for the portal's mobile_register.php, akcja=dajzdjecia (not the real server):
 * ListaZdjec's finish photos of the event nrres (photos.txt, kind "meta"), in file-name order
 * (a name carries the camera's clock time at characters 17-24, which the app shows). The files
 * are served from files/results/<nrres>/thumbs/ and kamera1/.
 *
 * coszukamy 1: every photo of the bib szukane, led, when that runner has a finish time in
 * results.txt, by czasmety&#<clock time at the finish: distance start + time>&#danezawodnika&#,
 * <name> (the app adds both to its header). Else a page of DajListeWynikow.NA_STRONE photos from
 * odpozycji on.
 * Reply, joined by "&#": liczbazdjec&#<the event's photo count>, the pairs bib&#file, then the
 * filler END (the app reads a pair only while a token follows it).
 */
package stubs;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class DajZdjecia implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String nrres = form.getOrDefault("nrres", "").trim();
		String bib = form.getOrDefault("szukane", "").trim();
		boolean szukaj = form.getOrDefault("coszukamy", "0").trim().equals("1");
		List<Map<String, String>> zdjecia = new ArrayList<>();
		for (Map<String, String> p : Data.find("photos", "nrres", nrres)) {
			if (p.get("kind").equals("meta")) {
				zdjecia.add(p);
			}
		}
		zdjecia.sort(Comparator.comparing(p -> p.get("file")));
		Rekordy r = new Rekordy().add("liczbazdjec", String.valueOf(zdjecia.size()));
		if (szukaj) {
			for (Map<String, String> z : Data.find("results", "nrres", nrres)) {
				if (z.get("bib").equals(bib) && z.get("time").matches("\\d\\d:\\d\\d:\\d\\d")) {
					LocalTime start = LocalTime.parse(DajWynikiZawodnika.trasa(nrres, z.get("distance")).get("start"));
					LocalTime meta = start.plusSeconds(LocalTime.parse(z.get("time")).toSecondOfDay());
					r.add("czasmety", String.format("%tT", meta), "danezawodnika", ", " + DajWynikiDystansu.nazwa(z));
				}
			}
			zdjecia.removeIf(p -> !p.get("bib").equals(bib));
		}
		for (Map<String, String> p : szukaj ? zdjecia : DajListeWynikow.strona(zdjecia, form.get("odpozycji"))) {
			r.add(p.get("bib"), p.get("file"));
		}
		return r.add("END").toString();
	}
}
