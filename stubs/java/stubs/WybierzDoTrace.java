/*
 * Stand-in for the portal's mobile_register1.php, akcja=WybierzDoTrace (not the real server): the
 * competitors to choose for tracking, found among the entrants (entries.txt) and finishers
 * (results.txt) whose surname starts with szukane and first name with szukane2 (both sent in
 * upper case; an empty term matches all, two empty terms find nobody).
 *
 * Reply: 10-token records joined by "&#", one per person and event:
 *   event&#surname&#firstname&#city&#nrres&#nrzap&#idper&#photoUrl&#club&#category
 * nrzap is the entry number (empty for a finisher without an entry), idper the portal user (0 for
 * none), photoUrl the user's photo when files/users has one, else empty. Then the filler END.
 */
package stubs;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class WybierzDoTrace implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String nazwisko = form.getOrDefault("szukane", "").trim().toUpperCase(Locale.ROOT);
		String imie = form.getOrDefault("szukane2", "").trim().toUpperCase(Locale.ROOT);
		Rekordy r = new Rekordy();
		if (nazwisko.isEmpty() && imie.isEmpty()) {
			return r.add("END").toString();
		}
		Map<String, String> zawody = new HashMap<>();
		for (Map<String, String> e : Data.rows("events")) {
			zawody.put(e.get("nrres"), e.get("name"));
		}
		Set<String> byli = new HashSet<>();
		for (String tabela : new String[] { "entries", "results" }) {
			for (Map<String, String> z : Data.rows(tabela)) {
				String klucz = z.get("nrres") + "\t" + z.get("surname") + "\t" + z.get("firstname") + "\t" + z.get("city");
				if (z.get("surname").toUpperCase(Locale.ROOT).startsWith(nazwisko)
						&& z.get("firstname").toUpperCase(Locale.ROOT).startsWith(imie) && byli.add(klucz)) {
					String personal = z.get("personal");
					boolean zdjecie = !personal.equals("0")
							&& Files.isRegularFile(Data.dir().resolve("files/users/zdj_" + personal + ".jpg"));
					r.add(zawody.getOrDefault(z.get("nrres"), ""), z.get("surname"), z.get("firstname"), z.get("city"),
							z.get("nrres"), z.getOrDefault("entrant", ""), personal,
							zdjecie ? "https://img.zawody.example/zapisy/portal/zdjzaw/users/zdj_" + personal : "",
							z.get("club"), z.get("category"));
				}
			}
		}
		return r.add("END").toString();
	}
}
