/*
 * Stand-in for the portal's mobile_register.php, akcja=dajlistezapisowmojav4 (not the real server):
 * ZapisyFragment's list of the events open for entry (events.txt, open = yes) that the user
 * (zmienna = personal id) is entered in (entries.txt), soonest first.
 *
 * Reply: 6-token records name&#date start&#city&#nrres&#status&#logo, the row layout of
 * dajlistezapisowv4 (the app shows "name city", then "date start", then status; nrres goes to
 * ZapisyEkran1 as IdZawodow); status "zapisany" or "zapisany, opłacony" (green rows); then the
 * filler END (the app sizes its arrays len/6).
 */
package stubs;

import java.util.Map;

final class DajListeZapisowMojaV4 implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String personal = form.getOrDefault("zmienna", "").trim();
		Rekordy r = new Rekordy();
		for (Map<String, String> e : DajListeZapisowV4.otwarte()) {
			if (DajListeZapisowV4.wpis(e.get("nrres"), personal) != null) {
				DajListeZapisowV4.wiersz(r, e, personal);
			}
		}
		return r.add("END").toString();
	}
}
