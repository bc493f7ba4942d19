/*
 * Stand-in for the portal's page /zapisy/portal/mobile/dajbiuro.php?nrres=N (not the real server):
 * the event office page ZapisyEkran1 opens, from events.txt, eventinfo.txt (office) and entries.txt
 * (how many are entered and have paid).
 */
package stubs;

import java.util.List;
import java.util.Map;

final class StronaBiura implements Strona {

	@Override
	public String html(String path, Map<String, String> query) {
		String nrres = query.getOrDefault("nrres", "").trim();
		List<Map<String, String>> events = Data.find("events", "nrres", nrres);
		List<Map<String, String>> infos = Data.find("eventinfo", "nrres", nrres);
		if (events.isEmpty() || infos.isEmpty()) {
			return "<html><body><p>Nie ma takich zawodów.</p></body></html>";
		}
		List<Map<String, String>> entries = Data.find("entries", "nrres", nrres);
		int paid = 0;
		for (Map<String, String> w : entries) {
			paid += w.get("paid").equals("yes") ? 1 : 0;
		}
		Map<String, String> e = events.get(0);
		return "<html><body><h1>" + e.get("name") + "</h1><p>" + e.get("city") + ", " + e.get("date") + " "
				+ e.get("start") + "</p><p>" + infos.get(0).get("office") + "</p><p>Zapisanych: " + entries.size()
				+ ", opłaconych: " + paid + "</p></body></html>";
	}
}
