/*
 * Stand-in for the portal's mobile_upload_zdjec.php (not the real server): a photo sent by Aparat
 * (multipart: nazwapliku, nrres, file part uploaded) joins the event's finish photos.
 *
 * The file part's name is nazwapliku (group photographer) or "<personal>#" + nazwapliku (individual);
 * the photo is stored as that name with '#' turned into '_' in files/results/<nrres>/kamera1/ and,
 * as its thumbnail, in files/results/<nrres>/thumbs/, where the server serves an event's photos.
 * Reply: "OK <stored name>" (it contains nazwapliku, which is what Aparat looks for). An upload
 * without a file part, for an event not in events.txt, or with a file name not ending in nazwapliku
 * is refused with "BLAD" (Aparat then sends it again later).
 */
package stubs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

final class UploadZdjec implements Akcja {

	@Override
	public String odpowiedz(Map<String, String> form) {
		String nazwa = form.getOrDefault("nazwapliku", "").trim();
		String nrres = form.getOrDefault("nrres", "").trim();
		String plik = form.getOrDefault("uploaded.plik", "");
		String zapisana = form.getOrDefault("uploaded", "").replace('#', '_');
		if (plik.isEmpty() || nazwa.isEmpty() || !zapisana.endsWith(nazwa) || !zapisana.matches("[\\w.@`-]+")
				|| Data.find("events", "nrres", nrres).isEmpty()) {
			return "BLAD";
		}
		try {
			for (String folder : new String[] { "kamera1", "thumbs" }) {
				Path dir = Files.createDirectories(Data.dir().resolve("files/results/" + nrres + "/" + folder));
				Files.copy(Paths.get(plik), dir.resolve(zapisana), StandardCopyOption.REPLACE_EXISTING);
			}
			Files.delete(Paths.get(plik));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return "OK " + zapisana;
	}
}
