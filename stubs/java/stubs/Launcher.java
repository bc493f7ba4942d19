/*
 * The app's start on this machine (not app code): the stand-in portal, then one activity under
 * Robolectric, the device here. Run through the README's start command:
 *   mvn test -Dtest=Launcher -Dlaunch=MainActivity
 * It prints the screen's visible texts and saves target/screen-<activity>.png.
 */
package stubs;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		String nazwa = System.getProperty("launch", "");
		if (nazwa.isEmpty() || nazwa.startsWith("$")) {
			nazwa = "MainActivity";
		}
		Class<? extends Activity> klasa = Class.forName(nazwa.contains(".") ? nazwa : "aps.and.datasport." + nazwa)
				.asSubclass(Activity.class);
		Urzadzenie.wlacz();
		Activity activity = Robolectric.buildActivity(klasa).setup().get();
		Urzadzenie.czekaj();
		for (String tekst : Urzadzenie.teksty(activity)) {
			System.out.println("| " + tekst.replace('\n', ' '));
		}
		String plik = "target/screen-" + klasa.getSimpleName() + ".png";
		Urzadzenie.zrzut(activity, plik);
		System.out.println("screenshot: " + plik);
	}
}
