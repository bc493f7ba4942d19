/*
 * Stand-in for the portal's mobile_register.php, akcja=dajkraje (not the real server): the
 * registration form's country list from countries.txt.
 *
 * Reply: "NAME-CODE" items joined by ';', in file order. Poland is left out: the app puts
 * "POLSKA-POL" in the list itself, right after its "Wybierz/Choice" placeholder.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class DajKraje implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		List<String> kraje = new ArrayList<>();
		for (Map<String, String> k : Data.rows("countries")) {
			if (!k.get("code").equals("POL")) {
				kraje.add(k.get("name") + "-" + k.get("code"));
			}
		}
		return String.join(";", kraje);
	}
}
