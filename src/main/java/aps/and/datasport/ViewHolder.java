/*
 * Holds the views of one list row: an image, three text fields, a web view, a progress bar and two
 * more images. An adapter can keep it and reach those views again directly.
 */
package aps.and.datasport;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Klasa przechowująca informacje dla każdgeo wiersza
 * 
 */
class ViewHolder {

	// Zdjęcie
	ImageView StrKol1;
	
	TextView StrKol2;
	TextView StrKol3;
	TextView StrKol4;
	WebView StrKol5;
	ProgressBar StrKol6;
	ImageView StrKol7;
	ImageView StrKol8;
}
