/*
 * Stand-in for the portal's live tracking page /tracker/ (not the real server), which
 * MainActivity's "Live tracking" drawer row opens in Portal_Datasport: each event with results
 * and its distances, linked to their live boards (ekran.php), from events.txt and results.txt.
 */
package stubs;

import java.util.LinkedHashMap;
import java.util.Map;

final class Tracker implements Strona {

	@Override
	public String html(String path, Map<String, String> query) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Live tracking</title></head><body>");
		for (Map<String, String> e : Data.rows("events")) {
			if (!e.get("results").equals("yes")) {
				continue;
			}
			Map<String, String> dystanse = new LinkedHashMap<>();
			for (Map<String, String> r : Data.find("results", "nrres", e.get("nrres"))) {
				dystanse.put(r.get("distance"), r.get("distname"));
			}
			sb.append("<h3>").append(e.get("date")).append(' ').append(e.get("name")).append(", ").append(e.get("city")).append("</h3><ul>");
			for (Map.Entry<String, String> d : dystanse.entrySet()) {
				sb.append("<li><a href=\"/zapisy/portal/mobile/ekran.php?nrres=").append(e.get("nrres")).append("&dyst=")
						.append(d.getKey()).append("\">").append(d.getValue()).append("</a></li>");
			}
			sb.append("</ul>");
		}
		return sb.append("</body></html>").toString();
	}
}
