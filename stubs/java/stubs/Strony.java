/*
 * Stand-in for the portal's web pages (not the real server): which Strona answers which GET path.
 * GETs that match neither a file (see PortalServer) nor a page here get 404.
 */
package stubs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

final class Strony {

	/**
	 * Key: a regular expression for the whole URL path (no query), tried in order, e.g.
	 * "/zapisy/portal/mobile/dajbiuro\\.php" or "/results\\d+/results\\.php". One line per page.
	 */
	private static final Map<Pattern, Strona> STRONY = new LinkedHashMap<>();

	static {
		STRONY.put(Pattern.compile("/tracker/"), new Tracker());
		STRONY.put(Pattern.compile("/zapisy/portal/mobile/dajbiuro\\.php"), new StronaBiura());
		STRONY.put(Pattern.compile("/zapisy/portal/mobile/dajorga\\.php"), new StronaOrganizatora());
		STRONY.put(Pattern.compile("/zapisy/portal/mobile/mobile_redirect\\.php"), new StronaZapisu());
		STRONY.put(Pattern.compile("/results\\d+/zawodnik\\.php"), new WynikZawodnika());
		STRONY.put(Pattern.compile("/results\\d+/results\\.php"), new WynikiTabela());
		STRONY.put(Pattern.compile("/zapisy/portal/mobile/ekran\\.php"), new WynikiEkran());
	}

	private Strony() {
	}

	/** The page for {@code path}, or null. */
	static Strona znajdz(String path) {
		for (Map.Entry<Pattern, Strona> e : STRONY.entrySet()) {
			if (e.getKey().matcher(path).matches()) {
				return e.getValue();
			}
		}
		return null;
	}
}
