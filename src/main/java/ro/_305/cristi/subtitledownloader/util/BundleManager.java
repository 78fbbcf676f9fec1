package ro._305.cristi.subtitledownloader.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * This class manages the internationalization complexity (load the correct
 * resource bundle and deliver the correct text to the caller). <br>
 * Also saves the user preferences (using Java Preferences Mechanism).
 * 
 */
public class BundleManager {

	private static final Logger logger = Logger.getLogger(BundleManager.class);
	private static final String bundleFileName = "messages";
	public static final String SUBS_DOWN_LANG = "SUBS_DOWN_LANG";
	public static final String SUBS_DOWN_THEME = "SUBS_DOWN_THEME";
	public static final String SUBS_DOWN_USE_PROXY = "SUBS_DOWN_USE_PROXY";
	public static final String SUBS_DOWN_PROXY_ADDRESS = "SUBS_DOWN_PROXY_ADDRESS";
	public static final String SUBS_DOWN_PROXY_PORT = "SUBS_DOWN_PROXY_PORT";
	public static final String SUBS_DOWN_AUTO_CHECK_UPDATE = "SUBS_DOWN_AUTO_CHECK_UPDATE";

	private static BundleManager instance = null;
	private static ResourceBundle resourceBundle;

	/**
	 * English is the default. On the first run "en" is stored, so later runs read the same
	 * language back.
	 */
	private BundleManager() throws MissingResourceException {
		// implicit default locale is EN
		Locale locale = new Locale("en");
		Preferences prefs = Preferences.userNodeForPackage(this.getClass());
		String lang = prefs.get(SUBS_DOWN_LANG, null);
		if (lang != null) {
			locale = new Locale(lang);
		} else {
			prefs.put(SUBS_DOWN_LANG, "en");
		}
		// The bundle is loaded once. Because getInstance caches the instance, a language stored
		// later in preferences only takes effect in a new process.
		resourceBundle = ResourceBundle.getBundle(bundleFileName, locale);
	}

	/**
	 * The first call throws MissingResourceException if no messages bundle can be found.
	 */
	public static BundleManager getInstance() {
		if (instance == null) {
			instance = new BundleManager();
		}
		return instance;
	}

	/**
	 * Returns the language specific message corresponding to the specified key
	 * from the correct resouce bundle (loaded at start time)
	 * 
	 * @return String language specific message
	 * @param String
	 *            key
	 * @throws MissingResourceException
	 */
	public String getBundleValue(String key) {
		return resourceBundle.getString(key);
	}

	/**
	 * Saves the speciffied key,value pair to user preferences
	 * @param key
	 * @param value
	 */
	public static void putPreferences(String key, String value) {
		Preferences prefs = Preferences.userNodeForPackage(BundleManager.class);
		prefs.put(key, value);
	}

	/**
	 * Returns the value stored in user prefereces to the speciffied key
	 * @param key
	 * @return
	 */
	public static String getPreferences(String key) {
		Preferences prefs = Preferences.userNodeForPackage(BundleManager.class);
		return prefs.get(key, null);
	}

	/**
	 * Uses the same preferences node as putPreferences. defaultValue is returned when the key is
	 * absent, while the one-argument form returns null.
	 */
	public static String getPreferences(String key, String defaultValue) {
		Preferences prefs = Preferences.userNodeForPackage(BundleManager.class);
		return prefs.get(key, defaultValue);
	}
}
