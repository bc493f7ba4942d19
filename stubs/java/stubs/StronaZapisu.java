/*
 * Stand-in for the portal's page /zapisy/portal/mobile/mobile_redirect.php (not the real server):
 * what ZapisyEkran1's register / edit / pay buttons open, for the user idper (checked against the
 * token in users.txt), the event idzaw (events.txt) and co = zapisz | edytuj | zaplac, from
 * entries.txt (entered, bib, category, paid) and eventinfo.txt (fee). Nothing is written: the page
 * shows the form or the state the portal would.
 */
package stubs;

import java.util.List;
import java.util.Map;

final class StronaZapisu implements Strona {

	@Override
	public String html(String path, Map<String, String> query) {
		String idzaw = query.getOrDefault("idzaw", "").trim();
		String idper = query.getOrDefault("idper", "").trim();
		List<Map<String, String>> events = Data.find("events", "idzaw", idzaw);
		if (events.isEmpty() || idzaw.equals("0")) {
			return strona("Zapisy", "Nie ma takich zawodów.");
		}
		Map<String, String> e = events.get(0);
		String tytul = e.get("name") + ", " + e.get("city") + " " + e.get("date");
		Map<String, String> user = null;
		for (Map<String, String> u : Data.find("users", "personal", idper)) {
			if (u.get("token").equals(query.getOrDefault("token", "").trim())) {
				user = u;
			}
		}
		if (user == null || idper.equals("0")) {
			return strona(tytul, "Zaloguj się w aplikacji, aby zapisać się na zawody lub zmienić swój zapis.");
		}
		Map<String, String> wpis = DajListeZapisowV4.wpis(e.get("nrres"), idper);
		String kto = user.get("firstname") + " " + user.get("surname");
		switch (query.getOrDefault("co", "")) {
		case "zapisz":
			if (wpis != null) {
				return strona(tytul, kto + ": jesteś już zapisany(a) na te zawody.");
			}
			return strona(tytul, "Formularz zapisu: " + kto + ", " + user.get("city")
					+ (user.get("club").isEmpty() ? "" : ", klub: " + user.get("club")) + ", rocznik " + user.get("birthyear") + ", płeć " + user.get("sex")
					+ ". Opłata startowa: " + oplata(e) + ".");
		case "edytuj":
			if (wpis == null) {
				return strona(tytul, kto + ": nie jesteś zapisany(a) na te zawody.");
			}
			return strona(tytul, "Edycja zapisu nr " + wpis.get("entrant") + ": " + kto + ", " + wpis.get("city")
					+ (wpis.get("club").isEmpty() ? "" : ", klub: " + wpis.get("club")) + ", kategoria " + wpis.get("category")
					+ (wpis.get("bib").isEmpty() ? "" : ", nr startowy " + wpis.get("bib")) + ".");
		case "zaplac":
			if (wpis == null) {
				return strona(tytul, kto + ": nie jesteś zapisany(a) na te zawody.");
			}
			if (wpis.get("paid").equals("yes")) {
				return strona(tytul, kto + ": opłata za start została już wniesiona.");
			}
			return strona(tytul, "Płatność za zapis nr " + wpis.get("entrant") + " (" + kto + "): do zapłaty "
					+ oplata(e) + ".");
		default:
			return strona(tytul, "Nieznana operacja.");
		}
	}

	private static String oplata(Map<String, String> e) {
		List<Map<String, String>> infos = Data.find("eventinfo", "nrres", e.get("nrres"));
		return infos.isEmpty() ? "-" : infos.get(0).get("fee");
	}

	private static String strona(String tytul, String tresc) {
		return "<html><body><h1>" + tytul + "</h1><p>" + tresc + "</p></body></html>";
	}
}
