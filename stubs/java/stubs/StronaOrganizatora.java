/*
 * Stand-in for the portal's page /zapisy/portal/mobile/dajorga.php?nrres=N (not the real server):
 * the organiser page ZapisyEkran1 opens, from events.txt and eventinfo.txt (organiser, fee).
 */
package stubs;

import java.util.List;
import java.util.Map;

final class StronaOrganizatora implements Strona {

	@Override
	public String html(String path, Map<String, String> query) {
		String nrres = query.getOrDefault("nrres", "").trim();
		List<Map<String, String>> events = Data.find("events", "nrres", nrres);
		List<Map<String, String>> infos = Data.find("eventinfo", "nrres", nrres);
		if (events.isEmpty() || infos.isEmpty()) {
			return "<html><body><p>Nie ma takich zawodów.</p></body></html>";
		}
		Map<String, String> e = events.get(0);
		return "<html><body><h1>" + e.get("name") + "</h1><p>Organizator: " + infos.get(0).get("organiser")
				+ "</p><p>Opłata startowa: " + infos.get(0).get("fee") + "</p></body></html>";
	}
}
