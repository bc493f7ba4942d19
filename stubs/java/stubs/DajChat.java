/*
 * Stand-in for the portal's mobile_register.php, akcja=dajchat (not the real server): Chat's
 * posts of the event nrres, kept in chat.txt (nrres, lp, nick, text), oldest first (the app
 * shows them reversed).
 *
 * rozkaz "1234567890" is a new post: nick and tresc are stored as the event's next line when a
 * user is logged in (zmienna not "0") and tresc is not blank. Any other rozkaz only reads (the
 * app resends its last tresc with every poll).
 * Reply, joined by "&#": SHOUTOKOK for a logged-in user (shows the post controls), then
 * lp;nick;text per post (a ";" inside a cell becomes ","), then the filler END (the app never
 * reads the last token).
 */
package stubs;

import java.util.List;
import java.util.Map;

final class DajChat implements Akcja {

	@Override
	public synchronized String odpowiedz(Map<String, String> form) {
		String nrres = form.getOrDefault("nrres", "").trim();
		String personal = form.getOrDefault("zmienna", "").trim();
		boolean user = !personal.isEmpty() && !personal.equals("0");
		String tresc = form.getOrDefault("tresc", "").trim();
		List<Map<String, String>> posty = Data.find("chat", "nrres", nrres);
		if (user && form.getOrDefault("rozkaz", "").trim().equals("1234567890") && !tresc.isEmpty()) {
			int lp = 0;
			for (Map<String, String> p : posty) {
				lp = Math.max(lp, Integer.parseInt(p.get("lp")));
			}
			Data.append("chat", Map.of("nrres", nrres, "lp", String.valueOf(lp + 1),
					"nick", form.getOrDefault("nick", "").trim(), "text", tresc));
			posty = Data.find("chat", "nrres", nrres);
		}
		Rekordy r = new Rekordy();
		if (user) {
			r.add("SHOUTOKOK");
		}
		for (Map<String, String> p : posty) {
			r.add(String.join(";", p.get("lp"), p.get("nick").replace(';', ','), p.get("text").replace(';', ',')));
		}
		return r.add("END").toString();
	}
}
