/*
 * Shows an image file whose path arrives in the "Obraz" extra and lets the user confirm or dismiss
 * it. The "Akcja" extra picks the mode. With "1", Wyslij returns "Potwierdzenie" = "1". With any
 * other value the button is relabelled as a close button, and Wyslij finishes without setting a
 * result. NieWyslij returns "0".
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class PokazImage extends Activity
{
    public String akcja;
    public String potwierdzenie = "0";

    public void Wyslij(View v)
    {
        // When akcja is not "1" no result is set, so the caller gets the default cancelled result
        // with no extras.
        if (akcja.equals("1"))
        {
            potwierdzenie = "1";
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Potwierdzenie",potwierdzenie);
            setResult(RESULT_OK, returnIntent);
        }
        finish();
    }

    public void NieWyslij(View v)
    {
        potwierdzenie = "0";
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Potwierdzenie",potwierdzenie);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pokaz_image);

        Intent intent = getIntent();

        String obraz = intent.getStringExtra("Obraz");
        akcja = intent.getStringExtra("Akcja");
        // akcja comes straight from the intent, so the "Akcja" extra must be present or equals
        // fails here.
        if (!akcja.equals("1"))
        {
            Button button = (Button)findViewById(R.id.button_capture3);
            button.setText("Zamknij / Close");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = false;
        // A sample size of 2 decodes every second pixel in each dimension. A 4000x3000 file
        // becomes 2000x1500, a quarter of the memory.
        options.inSampleSize = 2;

        // decodeFile returns null when the file can't be decoded, and the ImageView is then left
        // empty.
        Bitmap bm = BitmapFactory.decodeFile(obraz.trim(), options);

        ImageView imageView = (ImageView)findViewById(R.id.Obraz);
        imageView.setImageBitmap(bm);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_pokaz_image, menu);
        return true;
    }
}
