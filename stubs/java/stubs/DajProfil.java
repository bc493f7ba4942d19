/*
 * Stand-in for the portal's mobile_register.php, akcja=dajprofil (not the real server):
 * DaneZawodnika's profile of the entrant whose id (entries.txt, column entrant) is zmienna. The
 * entrant's other entries (in events open for entry) and results (results.txt) are those of the
 * same person: the same personal id, or for one without an account (personal 0) the same surname,
 * first name and birth year. The photo is the account's picture, when files/users has one.
 *
 * Reply: name&#city&#club&#birth year&#country&#category&#photo URL (or blank), then one token per
 * entry, the marker startowal, and one token per result, with no filler (the app shows every token
 * after the marker). An unknown entrant gets the empty profile &#&#&#&#&#&#&#startowal.
 */
package stubs;

import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class DajProfil implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		List<Map<String, String>> found = Data.find("entries", "entrant", form.getOrDefault("zmienna", "").trim());
		if (found.isEmpty()) {
			return "&#&#&#&#&#&#&#startowal";
		}
		Map<String, String> z = found.get(0);
		String osoba = osoba(z);
		String personal = z.get("personal");
		String zdjecie = !personal.equals("0")
				&& Files.isRegularFile(Data.dir().resolve("files/users/zdj_" + personal + ".jpg"))
				? "https://online.datasport.pl/zapisy/portal/zdjzaw/users/zdj_" + personal : "";

		Rekordy r = new Rekordy();
		r.add(z.get("firstname") + " " + z.get("surname"), z.get("city"), z.get("club"), z.get("birthyear"),
				z.get("country"), z.get("category"), zdjecie);
		for (Map<String, String> e : sorted(Data.find("events", "open", "yes"))) {
			for (Map<String, String> w : Data.find("entries", "nrres", e.get("nrres"))) {
				if (osoba(w).equals(osoba)) {
					r.add(e.get("name") + ", " + e.get("city") + " " + e.get("date")
							+ (w.get("bib").isEmpty() ? "" : ", nr " + w.get("bib"))
							+ (w.get("paid").equals("yes") ? ", opłacony" : ", nieopłacony"));
				}
			}
		}
		r.add("startowal");
		for (Map<String, String> e : sorted(Data.rows("events"))) {
			for (Map<String, String> w : Data.find("results", "nrres", e.get("nrres"))) {
				if (osoba(w).equals(osoba)) {
					r.add(e.get("name") + " " + e.get("date") + ", " + w.get("distname") + ": " + w.get("time")
							+ (w.get("place").equals("0") ? "" : ", miejsce " + w.get("place")));
				}
			}
		}
		return r.toString();
	}

	/** Who a row of entries.txt or results.txt belongs to. */
	private static String osoba(Map<String, String> w) {
		return w.get("personal").equals("0") ? w.get("surname") + "|" + w.get("firstname") + "|" + w.get("birthyear")
				: w.get("personal");
	}

	private static List<Map<String, String>> sorted(List<Map<String, String>> events) {
		events.sort(Comparator.comparing((Map<String, String> e) -> e.get("date")));
		return events;
	}
}
