/*
 * Stand-in for the portal's mobile_register.php, akcja=dajbiuro (not the real server): the event
 * office's scanner (biuro_start), computed from offices.txt, events.txt and entries.txt; each
 * check-in is added to checkins.txt.
 *
 * Form: zmienna = the office's login code (offices.code); trybskanera 0 (reload), 1 (login scan) or
 * 2 (competitor scan: contents = the competitor's code, i.e. entries.entrant); idZawodnika unused.
 * Reply: "dupa" for an unknown office code, else the ten tokens
 *   event&#city&#date&#counter&#-&#t|n&#-&#entrant&#office&#message
 * counter = check-ins at the office's event, t = the office may check competitors in (scan "yes"),
 * entrant = the competitor just checked in ("0" otherwise), message = HTML starting with "OK" for a
 * login, a reload and a check-in, and with other text for a refused competitor.
 */
package stubs;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Dajbiuro implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		List<Map<String, String>> offices = Data.find("offices", "code", form.getOrDefault("zmienna", "").trim());
		if (offices.isEmpty()) {
			return "dupa";
		}
		Map<String, String> office = offices.get(0);
		String nrres = office.get("nrres");
		boolean scan = office.get("scan").equals("yes");
		String tryb = form.getOrDefault("trybskanera", "").trim();
		String entrant = "0";
		String message;
		if (!tryb.equals("2")) {
			message = "OK " + (tryb.equals("1") ? "Zalogowano: " : "Wznowiono pracę: ") + office.get("office");
		} else if (!scan) {
			message = "Biuro nie odprawia jeszcze zawodników";
		} else {
			String code = form.getOrDefault("contents", "").trim();
			Map<String, String> entry = null;
			for (Map<String, String> e : Data.find("entries", "nrres", nrres)) {
				if (e.get("entrant").equals(code)) {
					entry = e;
				}
			}
			if (entry == null) {
				message = "Kod " + code + ": brak zawodnika na liście startowej";
			} else {
				String who = (entry.get("bib").isEmpty() ? "" : "nr " + entry.get("bib") + " ") + "<b>"
						+ entry.get("surname") + " " + entry.get("firstname") + "</b>, " + entry.get("category");
				Map<String, String> done = null;
				for (Map<String, String> c : Data.find("checkins", "nrres", nrres)) {
					if (c.get("entrant").equals(code)) {
						done = c;
					}
				}
				if (done != null) {
					message = who + ": już odprawiony " + done.get("time");
				} else {
					Map<String, String> row = new LinkedHashMap<>();
					row.put("nrres", nrres);
					row.put("entrant", code);
					row.put("office", office.get("code"));
					row.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
					Data.append("checkins", row);
					entrant = code;
					message = "OK " + who + ": odprawiony";
				}
			}
		}
		Map<String, String> event = Data.find("events", "nrres", nrres).get(0);
		int counter = Data.find("checkins", "nrres", nrres).size();
		return new Rekordy().add(event.get("name"), event.get("city"), event.get("date"), String.valueOf(counter), "-",
				scan ? "t" : "n", "-", entrant, office.get("office"), message).toString();
	}
}
