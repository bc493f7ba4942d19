/*
 * Shows one news item. The headline and body text come from the "naglowek" and "tresc" extras. If
 * an "id" extra is present, a picture is loaded asynchronously from a fixed news-photo address
 * ending in that id. The image loader singleton is initialised in onCreate before it is asked to
 * display anything.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PokazNewsa extends Activity {
    public String akcja;
    public String potwierdzenie = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pokaznewsa);

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .build();
        // displayImage on the shared ImageLoader singleton needs a prior init, so the
        // configuration is set before the request at the end of onCreate.
        ImageLoader.getInstance().init(config);

        Intent intent = getIntent();

        String naglowek = intent.getStringExtra("naglowek");
        String tekst = intent.getStringExtra("tresc");
        String idnews = intent.getStringExtra("id");

        TextView naglowek1 = (TextView)findViewById(R.id.naglowek1);
        naglowek1.setText(naglowek);
        TextView tresc = (TextView)findViewById(R.id.tekst);
        tresc.setText(tekst);

        ImageView imageView = (ImageView)findViewById(R.id.Obraz);

        // Without an id the ImageView keeps whatever the layout gives it.
        if (idnews!=null)
        {
            // trim keeps surrounding whitespace out of the address, so " 123 " gives
            // ".../zdjecianews/123".
            String adres = "https://online.datasport.pl/zdjecianews/" + idnews.trim();
            ImageLoader.getInstance().displayImage(adres, imageView);
        }
    }
}
