/*
 * Stand-in helper for the portal's record replies (not the real server): tokens joined by the
 * literal "&#", which the app cuts with split("&#").
 */
package stubs;

final class Rekordy {

	private final StringBuilder sb = new StringBuilder();
	private boolean pierwszy = true;

	/**
	 * Appends tokens. A token may not contain "&#" (it would split there), so "&#" becomes
	 * "&amp;#"; line breaks become spaces, because the app joins reply lines without a separator.
	 */
	Rekordy add(String... tokens) {
		for (String t : tokens) {
			if (!pierwszy) {
				sb.append("&#");
			}
			pierwszy = false;
			sb.append(t.replace("&#", "&amp;#").replaceAll("[\r\n]+", " "));
		}
		return this;
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
