/*
 * Stand-in for the portal's dispatch in /zapisy/portal/mobile/*.php (not the real server): which
 * Akcja answers which POST. One line per action; each action is its own class in this folder.
 */
package stubs;

import java.util.HashMap;
import java.util.Map;

final class Akcje {

	/**
	 * Key: the form's {@code akcja} for mobile_register.php and mobile_register1.php, or the
	 * endpoint's file name (e.g. "mobile_login.php", "mobile_rejestruj.php",
	 * "mobile_upload_zdjec.php") for an endpoint answered as a whole.
	 */
	private static final Map<String, Akcja> AKCJE = new HashMap<>();

	static {
		AKCJE.put("news", new News());
		AKCJE.put("dajlistezapisowv4", new DajListeZapisowV4());
		AKCJE.put("dajzapisyekran1", new DajZapisyEkran1());
		AKCJE.put("dajlistezapisanychv4", new DajListeZapisanychV4());
		AKCJE.put("dajprofil", new DajProfil());
		AKCJE.put("dajbiuro", new Dajbiuro());
		AKCJE.put("dajspineraparatu", new DajSpineraParatu());
		AKCJE.put("dajspinerimprezy", new DajSpinerImprezy());
		AKCJE.put("odczyty", new Odczyty());
		AKCJE.put("mobile_upload_zdjec.php", new UploadZdjec());
		AKCJE.put("mojdatasport", new MojDatasport());
		AKCJE.put("dajlistezapisowmojav4", new DajListeZapisowMojaV4());
		AKCJE.put("Sledzeni", new Sledzeni());
		AKCJE.put("WybierzDoTrace", new WybierzDoTrace());
		AKCJE.put("mobile_login.php", new Logowanie());
		AKCJE.put("mobile_rejestruj.php", new Rejestruj());
		AKCJE.put("email", new SprawdzEmail());
		AKCJE.put("login", new SprawdzLogin());
		AKCJE.put("dajkraje", new DajKraje());
		AKCJE.put("rules", new Regulamin());
		AKCJE.put("dajlistewynikowv4", new DajListeWynikow());
		AKCJE.put("dajdanezawodowv4", new DajDaneZawodow());
		AKCJE.put("dajpdfy", new DajPdfy());
		AKCJE.put("dajwynikidystansu", new DajWynikiDystansu());
		AKCJE.put("dajwynikizawodnika", new DajWynikiZawodnika());
		AKCJE.put("dajzdjecia", new DajZdjecia());
		AKCJE.put("dajchat", new DajChat());
	}

	private Akcje() {
	}

	/** The handler for a POST to {@code endpoint}, or null (the server then replies an empty body). */
	static Akcja znajdz(String endpoint, Map<String, String> form) {
		Akcja a = AKCJE.get(endpoint);
		if (a == null && (endpoint.equals("mobile_register.php") || endpoint.equals("mobile_register1.php"))) {
			a = AKCJE.get(form.getOrDefault("akcja", "").trim());
		}
		return a;
	}
}
