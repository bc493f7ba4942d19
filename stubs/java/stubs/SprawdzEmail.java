/*
 * Stand-in for the portal's mobile_register.php, akcja=email (not the real server): whether an
 * e-mail address already belongs to a user in users.txt (compared without regard to case).
 *
 * Form: zmienna = the address. Reply: "BAD" when taken, "OK" when free.
 */
package stubs;

import java.util.Map;

final class SprawdzEmail implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		return zajety("email", form.getOrDefault("zmienna", "")) ? "BAD" : "OK";
	}

	/** Whether some user's {@code column} equals {@code value}, ignoring case and outer spaces. */
	static boolean zajety(String column, String value) {
		for (Map<String, String> u : Data.rows("users")) {
			if (u.get(column).trim().equalsIgnoreCase(value.trim())) {
				return true;
			}
		}
		return false;
	}
}
