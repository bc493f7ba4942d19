/*
 * Stand-in for the portal's mobile_register.php, akcja=login (not the real server): whether a login
 * is already taken in users.txt (compared without regard to case, as mobile_login.php matches it).
 *
 * Form: zmienna = the login. Reply: "BAD" when taken, "OK" when free.
 */
package stubs;

import java.util.Map;

final class SprawdzLogin implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		return SprawdzEmail.zajety("login", form.getOrDefault("zmienna", "")) ? "BAD" : "OK";
	}
}
