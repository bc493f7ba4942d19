/*
 * Stand-in for one request handler of the portal's mobile PHP scripts (not the real server): one
 * action of mobile_register.php / mobile_register1.php, or a whole endpoint such as mobile_login.php.
 */
package stubs;

import java.util.Map;

interface Akcja {

	/** The reply body (sent as UTF-8 text/plain) for a decoded form; a missing value is "". */
	String odpowiedz(Map<String, String> form);
}
