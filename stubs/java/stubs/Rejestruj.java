/*
 * Stand-in for the portal's mobile_rejestruj.php, akcja=rejestruj (not the real server): creates an
 * account in users.txt, which mobile_login.php then accepts.
 *
 * Form (UTF-8): email, login, pass1, imie, nazwisko, miasto, club, kraj, plec, rokur, ... (the
 * address, phones, nationality and birth day are not kept).
 * Reply: "BAD" when the login or e-mail is empty or taken; otherwise "<personal>;#<name>" (the app
 * drops the one character before '#'). The new user gets the next personal id, a new token and
 * photo flag 1 (sends its own photos).
 */
package stubs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Rejestruj implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String login = form.getOrDefault("login", "").trim();
		String email = form.getOrDefault("email", "").trim();
		if (login.isEmpty() || email.isEmpty() || SprawdzEmail.zajety("login", login)
				|| SprawdzEmail.zajety("email", email)) {
			return "BAD";
		}
		int personal = 0;
		for (Map<String, String> u : Data.rows("users")) {
			personal = Math.max(personal, Integer.parseInt(u.get("personal").trim()));
		}
		personal++;
		String imie = form.getOrDefault("imie", "").trim();
		String nazwisko = form.getOrDefault("nazwisko", "").trim();
		Map<String, String> u = new LinkedHashMap<>();
		u.put("personal", String.valueOf(personal));
		u.put("login", login);
		u.put("password", form.getOrDefault("pass1", ""));
		u.put("name", imie + " " + nazwisko);
		u.put("token", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
		u.put("photo", "1");
		u.put("email", email);
		u.put("firstname", imie);
		u.put("surname", nazwisko);
		u.put("city", form.getOrDefault("miasto", "").trim());
		u.put("club", form.getOrDefault("club", "").trim());
		u.put("country", form.getOrDefault("kraj", "").trim());
		u.put("sex", form.getOrDefault("plec", "").trim());
		u.put("birthyear", form.getOrDefault("rokur", "").trim());
		Data.append("users", u);
		return personal + ";#" + u.get("name");
	}
}
