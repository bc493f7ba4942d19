/*
 * Stand-in for the portal's live board /zapisy/portal/mobile/ekran.php?nrres=<n>&dyst=<n> (not
 * the real server), which WynikiDystansu's "Leaderboard" button opens in Portal_Datasport: one
 * distance's finishers by place with their times, and how many runners are still on course
 * (no time yet), from results.txt.
 */
package stubs;

import java.util.Map;

final class WynikiEkran implements Strona {

	@Override
	public String html(String path, Map<String, String> query) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Na żywo</title></head><body><ol>");
		int naTrasie = 0;
		for (Map<String, String> z : DajWynikiDystansu.zawodnicy(query.getOrDefault("nrres", ""), query.getOrDefault("dyst", ""))) {
			if (z.get("time").isEmpty()) {
				naTrasie++;
			} else if (!z.get("place").equals("0")) {
				sb.append("<li>").append(DajWynikiDystansu.nazwa(z)).append(" ").append(z.get("time")).append("</li>");
			}
		}
		return sb.append("</ol><p>Na trasie: ").append(naTrasie).append("</p></body></html>").toString();
	}
}
