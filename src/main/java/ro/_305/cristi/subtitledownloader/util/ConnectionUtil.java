package ro._305.cristi.subtitledownloader.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

import javax.xml.bind.JAXBException;

import org.apache.cayenne.util.Util;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.parser.SubtitleFactory;
import ro._305.cristi.subtitledownloader.parser.SubtitleSiteParser;

/**
 * Utility class which offers support for handling URL connections
 */
public class ConnectionUtil {
	private static final Logger logger = Logger.getLogger(ConnectionUtil.class);
	private static final String COOKIE = "Cookie";
	private static final String REFERER = "Referer";
	private static boolean useProxy = false;
	private static String proxyAddress = null;
	private static int proxyPort = -1;

	/**
	 * Method which dowload the URL page content
	 * 
	 * @param stringUrl
	 * @return String content of the URL Page
	 * @throws Exception
	 */
	public static synchronized String getURLContent(String stringUrl) throws Exception {
		// Both download methods are static synchronized on ConnectionUtil, so concurrent search
		// threads fetch one URL at a time.
		URL url;
		if (useProxy) {
			url = getProxyURL(stringUrl);
		} else {
			url = new URL(stringUrl);
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setAllowUserInteraction(false);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("User-Agent",
				"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-GB; rv:1.9.2) Gecko/20100115 Firefox/3.6 GTB6 (.NET CLR 3.5.30729)");

		StringBuilder content = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String linie = null;
		// readLine drops line terminators and the lines are joined with nothing between them, so
		// the result is a single line and parsers must not look for line breaks.
		try {
			while ((linie = in.readLine()) != null) {
				// unescape HTML entities and strip control and non-breaking space characters
				content.append(StringEscapeUtils.unescapeHtml(linie).replaceAll("\t", "").replaceAll("\r", "").replaceAll("\f", "").replaceAll(String.valueOf((char) 11), "")
						.replaceAll(String.valueOf((char) 160), "").replaceAll("&nbsp;", "").replaceAll("%3A", ":"));
			}
		} finally {
			in.close();
		}
		return content.toString();
	}

	/**
	 * Helper Method which downloads the URL File located on a remote server to
	 * the specified local folder
	 * 
	 * @param fileURL
	 * @param destinationFolder
	 * @param refererURL
	 * @return The File object associated with the downloaded file
	 * @throws IOException
	 */
	public static synchronized File downloadURLFile(String fileURL, File destinationFolder, String refererURL) throws IOException {
		File savedFile = null;
		// Returns null when destinationFolder is missing or not a directory, or when
		// Content-Disposition has no "filename=".
		if (destinationFolder.exists() && destinationFolder.isDirectory()) {
			URL subFileURL;
			if (useProxy) {
				subFileURL = getProxyURL(fileURL);
			} else {
				subFileURL = new URL(fileURL);
			}

			// Header names are case-insensitive, so the header is looked up by getHeaderField.
			String containsFileName = subFileURL.openConnection().getHeaderField("Content-Disposition");
			if (containsFileName != null) {
				String fileName = null;
				String fileNameKey = "filename=";
				if (containsFileName.indexOf(fileNameKey) >= 0) {
					// Keeps what follows "filename=" up to the next parameter, then drops every
					// non-word character except dots, e.g. "my sub.srt" with its quotes becomes mysub.srt.
					fileName = containsFileName.substring(containsFileName.indexOf(fileNameKey) + fileNameKey.length()).split(";", 2)[0];
					// process file name from unwanted characters
					fileName = fileName.replaceAll("[\\W&&[^\\.]]", "");
				}
				if (fileName != null) {
					savedFile = new File(destinationFolder, fileName);
					// Download the file with the processed fileName
					Util.copy(subFileURL, savedFile);
				}
			} else {
				// offer fast support if file url has no 'Content-Disposition'
				// property header
				if (fileURL.lastIndexOf("/") != -1) {
					savedFile = new File(destinationFolder, fileURL.substring(fileURL.lastIndexOf("/") + 1));
				} else {
					savedFile = new File(destinationFolder, fileURL);
				}
				// both streams are closed, also when the connection or a read fails
				try (FileOutputStream fs = new FileOutputStream(savedFile)) {
					// get subfile cookie
					String cookie = getCookie(refererURL);

					URLConnection conn = subFileURL.openConnection();
					conn.addRequestProperty("User-Agent",
							"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-GB; rv:1.9.2) Gecko/20100115 Firefox/3.6 GTB6 (.NET CLR 3.5.30729)");
					// The referer is sent only when a cookie was obtained.
					if (cookie != null) {
						conn.setRequestProperty(COOKIE, cookie);
						conn.setRequestProperty(REFERER, refererURL);
					}
					try (BufferedInputStream bf = new BufferedInputStream(conn.getInputStream())) {
						// write the file on disk
						byte[] buff = new byte[1024 * 64];
						int readed = -1;
						while ((readed = bf.read(buff)) != -1) {
							fs.write(buff, 0, readed);
						}
					}
				}
			}
		}
		return savedFile;
	}

	/**
	 * Helper Method which offers support for obtaining the URL COOKIE
	 * 
	 * @param urlString
	 * @return
	 */
	private static String getCookie(String urlString) {
		// A null urlString returns null without connecting.
		String cookie = null;
		URL url = null;
		if (urlString != null) {
			try {
				url = new URL(urlString);
				if (useProxy) {
					url = getProxyURL(urlString);
				}
				URLConnection conn = url.openConnection();
				conn.addRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-GB; rv:1.9.2) Gecko/20100115 Firefox/3.6 GTB6 (.NET CLR 3.5.30729)");
				conn.connect();
				String headerName = null;
				// Index 0 is the status line, whose key is null, so the scan starts at 1 and stops
				// at the first null key. If there are several Set-Cookie headers, only the last is
				// kept.
				for (int i = 1; (headerName = conn.getHeaderFieldKey(i)) != null; i++) {
					if (headerName.equalsIgnoreCase("Set-Cookie")) {
						cookie = conn.getHeaderField(i);
					}
				}
				return cookie;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cookie;
	}

	/**
	 * Method which converts the initial URL address to a proxy URL address
	 * 
	 * @param urlAddress
	 * @return
	 */
	private static URL getProxyURL(String urlAddress) {
		// The whole original URL becomes the file part of an http URL on proxyAddress:proxyPort,
		// so the proxy receives the absolute address as its request path. Returns null if the URL
		// cannot be built.
		URL url = null;
		try {
			url = new URL("http", proxyAddress, proxyPort, urlAddress);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Method which indicate if a proxy server is used
	 * 
	 * @return
	 */
	public static boolean isUseProxy() {
		return useProxy;
	}

	/**
	 * Method which set the proxy server address
	 * 
	 * @param useProxy
	 * @param proxyAddr
	 * @param proxyP
	 */
	public static void setUseProxy(boolean useProxy, String proxyAddr, int proxyP) {
		// These static settings apply to every later request from every thread.
		ConnectionUtil.useProxy = useProxy;
		proxyAddress = proxyAddr;
		proxyPort = proxyP;
	}

	/**
	 * Method which returns the specified site waiting period in millis
	 * 
	 * @param urlOfSubtitle
	 * @return
	 */
	public static int getSearchThreadWaitingTime(String urlOfSubtitle) {
		// Uses the first parser whose site name is a prefix of the URL and converts its seconds to
		// milliseconds, e.g. 3 becomes 3000. Returns 0 when nothing matches or the parsers cannot
		// be loaded.
		int waitingTime = 0;
		try {
			Iterator iterator = SubtitleFactory.getInstance().getAvailableSubtitleSiteParser().iterator();
			while (iterator.hasNext()) {
				SubtitleSiteParser parser = (SubtitleSiteParser) iterator.next();
				if (urlOfSubtitle.startsWith(parser.getSiteName())) {
					waitingTime = parser.getSearchWaitingTime() * 1000;
					break;
				}
			}
		} catch (FileNotFoundException e) {
			logger.error("Subtitle parsers not found!", e);
		} catch (JAXBException e) {
			logger.error("Error getting subtitle parsers from XML !", e);
		}
		return waitingTime;
	}
}
