/*
 * Stand-in for the device's gallery and media store under Robolectric (not app code). zdjecie(name)
 * puts a JPEG in DCIM/Camera on the device's storage and returns its content://media Uri, the
 * answer a gallery app gives to ACTION_GET_CONTENT; queries of that Uri give MediaStore's _data
 * column, the file's path.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Galeria extends ContentProvider {

	private static final List<String> PLIKI = new ArrayList<String>();

	/** A new picture in the device's gallery (registers this provider for the running test). */
	public static Uri zdjecie(String nazwa) {
		Robolectric.buildContentProvider(Galeria.class).create("media");
		File plik = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + nazwa);
		try {
			Files.createDirectories(plik.getParentFile().toPath());
			Files.write(plik.toPath(), Kamera.jpeg(800, 600));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		PLIKI.add(plik.getAbsolutePath());
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PLIKI.size() - 1);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		String[] kolumny = projection != null ? projection : new String[] { MediaStore.Images.Media.DATA };
		MatrixCursor c = new MatrixCursor(kolumny);
		Object[] wiersz = new Object[kolumny.length];
		for (int i = 0; i < kolumny.length; i++) {
			wiersz[i] = kolumny[i].equals(MediaStore.Images.Media.DATA) ? PLIKI.get((int) ContentUris.parseId(uri)) : null;
		}
		c.addRow(wiersz);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
