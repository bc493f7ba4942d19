/*
 * Stand-in for one page of the portal's web site (not the real server), opened by the app with a
 * GET, e.g. dajbiuro.php, mobile_redirect.php, /tracker/, results.php, ekran.php.
 */
package stubs;

import java.util.Map;

interface Strona {

	/** The page's HTML (sent as UTF-8 text/html) for a URL path and its decoded query. */
	String html(String path, Map<String, String> query);
}
