package aps.and.datasport;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The portal page screen: shows the page or image named by the String extra "strUrl" in a WebView.
 */
public class Portal_Datasport extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portal_datasport);
		WebView strona = (WebView) findViewById(R.id.webView1);
		strona.setWebViewClient(new WebViewClient());
		strona.getSettings().setJavaScriptEnabled(true);
		String strUrl = getIntent().getStringExtra("strUrl");
		if (strUrl != null) {
			strona.loadUrl(strUrl);
		}
	}
}
