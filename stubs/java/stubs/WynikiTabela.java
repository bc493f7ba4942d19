/*
 * Stand-in for the portal's results page /results<nrres>/results.php?dystans=<n> (not the real
 * server), which WynikiDystansu's "Tabela" button opens in Portal_Datasport: the whole results
 * table of one distance, from results.txt, by place.
 */
package stubs;

import java.util.Map;

final class WynikiTabela implements Strona {

	@Override
	public String html(String path, Map<String, String> query) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Wyniki</title></head><body><table>");
		sb.append("<tr><th>Miejsce</th><th>Nr</th><th>Nazwisko i imię</th><th>Miasto</th><th>Klub</th><th>Kat.</th><th>Czas</th></tr>");
		for (Map<String, String> z : DajWynikiDystansu.zawodnicy(path.replaceAll("\\D", ""), query.getOrDefault("dystans", ""))) {
			sb.append("<tr><td>").append(String.join("</td><td>", z.get("place").equals("0") ? "-" : z.get("place"), z.get("bib"),
					DajWynikiDystansu.nazwa(z), z.get("city"), z.get("club"), z.get("category"), z.get("time"))).append("</td></tr>");
		}
		return sb.append("</table></body></html>").toString();
	}
}
