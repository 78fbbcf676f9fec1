package ro._305.cristi.subtitledownloader.util;

/**
 * Utility class which holds the constants used in the business logic of the
 * aplication
 */
public class BusinessConstants {
	/**
	 * Application version holds all the application info
	 */
	 public static final String applicationVersion="SubtitleDownloader Ver. 1.2.1(29.12.2010)";
	public final static String NA = "N/A";
	/**
	 * InTitle Filthered World file name
	 */
	public final static String filteredTitleWorldsFileName = "inTitle.txt";

}
