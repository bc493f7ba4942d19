/*
 * Stand-in for the portal's mobile_login.php (not the real server): EkranLogowaniaActivity's log in,
 * checked against users.txt.
 *
 * Form: andlogin, andhaslo (ISO-8859-1). The login matches without regard to case, the password
 * exactly.
 * Reply: "personal#name#token#photo" for a good pair (photo: 0 none, 1 single photos, 2 group
 * upload), "0" for a bad one.
 */
package stubs;

import java.util.Map;

final class Logowanie implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String login = form.getOrDefault("andlogin", "").trim();
		String haslo = form.getOrDefault("andhaslo", "");
		for (Map<String, String> u : Data.rows("users")) {
			if (!login.isEmpty() && u.get("login").equalsIgnoreCase(login) && u.get("password").equals(haslo)) {
				return u.get("personal") + "#" + u.get("name") + "#" + u.get("token") + "#" + u.get("photo");
			}
		}
		return "0";
	}
}
