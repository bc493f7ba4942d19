/*
 * A row holder with the same field names and types as ViewHolder, declared as a separate
 * package-private class.
 */
package aps.and.datasport;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder1{
	ImageView StrKol1;
	TextView StrKol2;
	TextView StrKol3;
	TextView StrKol4;
	WebView StrKol5;

	ProgressBar StrKol6;
	ImageView StrKol7;
	ImageView StrKol8;
}
