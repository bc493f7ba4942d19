/*
 * Stand-in for the portal's mobile_register.php, akcja=dajzapisyekran1 (not the real server):
 * ZapisyEkran1's event page, for the event whose nrres is idimprezy (ListaZapisow) or nrres
 * (AktualnosciFragment), from events.txt, eventinfo.txt (pictures, regulations PDF, map, external
 * registration and web URLs, HTML description), entries.txt (the user zmienna entered / paid) and
 * news.txt (the event's news, newest first).
 *
 * Reply: name&#city&#date start&#nrres&#zapisany|-&#oplacony|-&#logo&#pic1&#pic2&#pic3&#idzaw
 * &#external registration URL&#web URL&#regulations PDF&#map&#HTML, then newsykompletuncio, a
 * triple title&#body&#image per news item, and newsykompletuncio again. Fields 4 and 5 never
 * contain "zapisany" / "oplacony" for a user who isn't entered or hasn't paid (the app tests them
 * with contains()). An unknown event gets an empty reply (the app then shows nothing).
 */
package stubs;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class DajZapisyEkran1 implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String nrres = form.getOrDefault("idimprezy", "").trim();
		if (nrres.isEmpty()) {
			nrres = form.getOrDefault("nrres", "").trim();
		}
		List<Map<String, String>> events = Data.find("events", "nrres", nrres);
		List<Map<String, String>> infos = Data.find("eventinfo", "nrres", nrres);
		if (events.isEmpty() || infos.isEmpty()) {
			return "";
		}
		Map<String, String> e = events.get(0);
		Map<String, String> info = infos.get(0);
		Map<String, String> wpis = DajListeZapisowV4.wpis(nrres, form.getOrDefault("zmienna", "").trim());

		Rekordy r = new Rekordy();
		r.add(e.get("name"), e.get("city"), e.get("date") + " " + e.get("start"), nrres,
				wpis != null ? "zapisany" : "-",
				wpis != null && wpis.get("paid").equals("yes") ? "oplacony" : "-",
				e.get("logo"), info.get("pic1"), info.get("pic2"), info.get("pic3"), e.get("idzaw"),
				info.get("extreg"), info.get("www"), info.get("regulations"), info.get("map"),
				info.get("description"));
		r.add("newsykompletuncio");
		List<Map<String, String>> news = Data.find("news", "nrres", nrres);
		news.sort(Comparator.comparing((Map<String, String> n) -> n.get("date")).reversed());
		for (Map<String, String> n : news) {
			r.add(n.get("title"), n.get("body"), n.get("image"));
		}
		return r.add("newsykompletuncio").toString();
	}
}
