/*
 * Stand-in for the portal's mobile_register.php, akcja=rules (not the real server): the portal's
 * terms that a new user accepts, from rules.txt (one paragraph per row).
 *
 * Reply: the paragraphs, one per line (the app keeps the text and never shows it).
 */
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Regulamin implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		List<String> akapity = new ArrayList<>();
		for (Map<String, String> r : Data.rows("rules")) {
			akapity.add(r.get("nr") + ". " + r.get("text"));
		}
		return String.join("\n", akapity);
	}
}
