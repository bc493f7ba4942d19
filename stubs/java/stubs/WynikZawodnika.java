/*
 * Stand-in for the portal's results page of one competitor (not the real server), the address a
 * bib's QR code holds: GET /results<nrres>/zawodnik.php?nr=<bib>, computed from events.txt and
 * results.txt. Without nr it lists the event's whole results.
 */
package stubs;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WynikZawodnika implements Strona {

	@Override
	public String html(String path, Map<String, String> query) {
		Matcher m = Pattern.compile("/results(\\d+)/.*").matcher(path);
		String nrres = m.matches() ? m.group(1) : "";
		String nr = query.getOrDefault("nr", "").trim();
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
		for (Map<String, String> e : Data.find("events", "nrres", nrres)) {
			sb.append("<h1>").append(e.get("name")).append("</h1><p>").append(e.get("city")).append(", ")
					.append(e.get("date")).append("</p>");
		}
		sb.append("<table>");
		int found = 0;
		for (Map<String, String> r : Data.find("results", "nrres", nrres)) {
			if (nr.isEmpty() || r.get("bib").equals(nr)) {
				found++;
				sb.append("<tr><td>").append(r.get("distname")).append("</td><td>nr ").append(r.get("bib"))
						.append("</td><td>").append(r.get("surname")).append(" ").append(r.get("firstname"))
						.append("</td><td>").append(r.get("city")).append("</td><td>").append(r.get("club"))
						.append("</td><td>").append(r.get("category")).append("</td><td>").append(r.get("time"))
						.append("</td><td>miejsce ").append(r.get("place")).append("</td></tr>");
			}
		}
		sb.append("</table>");
		if (found == 0) {
			sb.append("<p>Brak wyników").append(nr.isEmpty() ? "" : " dla numeru " + nr).append("</p>");
		}
		return sb.append("</body></html>").toString();
	}
}
