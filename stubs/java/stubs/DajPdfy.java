/*
 * Stand-in for the portal's mobile_register.php, akcja=dajpdfy (not the real server):
 * WynikiEkranStartowy's result PDFs of one event (nrres), from pdfs.txt; the files themselves
 * are served from files/results/<nrres>/wyniki/<file>.
 *
 * Reply: per file a 2-token record, the name cut after its first "_" ("01_" and
 * "polmaraton_open.pdf"; the app joins them back and shows the part after the "_"), joined by
 * "&#", then the filler END.
 */
package stubs;

import java.util.Map;

final class DajPdfy implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		Rekordy r = new Rekordy();
		for (Map<String, String> p : Data.find("pdfs", "nrres", form.getOrDefault("nrres", "").trim())) {
			String plik = p.get("file");
			int u = plik.indexOf('_') + 1;
			r.add(plik.substring(0, u), plik.substring(u));
		}
		return r.add("END").toString();
	}
}
