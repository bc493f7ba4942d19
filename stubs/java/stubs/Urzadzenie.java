/*
 * Stand-in for the device's part under Robolectric (not app code): what a phone supplies to the app.
 * Media info so that MediaPlayer.create(R.raw.button3) plays, an executor that runs the app's
 * AsyncTasks one after another, as AsyncTask.execute() does on a phone, so that a caller can wait
 * for the network, and the screen's visible texts and a screenshot.
 */
package stubs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Urzadzenie {

	private static final ThreadPoolExecutor SIEC =
			new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	private Urzadzenie() {
	}

	/** Starts the stand-in portal and gives the device its media info and network executor. */
	public static void wlacz() {
		PortalServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowPausedAsyncTask.overrideExecutor(SIEC);
	}

	/** Runs the main looper until every request the app started has answered and been shown. */
	public static void czekaj() {
		long koniec = System.currentTimeMillis() + 20000;
		int spokojnie = 0;
		while (spokojnie < 3 && System.currentTimeMillis() < koniec) {
			ShadowLooper.idleMainLooper();
			boolean wolne = SIEC.getActiveCount() == 0 && SIEC.getQueue().isEmpty();
			spokojnie = wolne ? spokojnie + 1 : 0;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The texts of the visible TextViews (buttons and list rows included), top to bottom. */
	public static List<String> teksty(Activity activity) {
		List<String> teksty = new ArrayList<String>();
		zbierz(activity.getWindow().getDecorView(), teksty);
		return teksty;
	}

	private static void zbierz(View v, List<String> teksty) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			teksty.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				zbierz(g.getChildAt(i), teksty);
			}
		}
	}

	/** Draws the window into a PNG file (needs @GraphicsMode(NATIVE)). */
	public static void zrzut(Activity activity, String plik) throws IOException {
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(plik)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
