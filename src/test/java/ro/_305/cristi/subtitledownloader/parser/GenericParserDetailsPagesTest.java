/*
 * Serves a tiny site from an in-memory map of paths to bytes. It builds a GenericParserObject in
 * which every field pattern is a one-tag match, then runs a GenericParser search for "A" in all
 * languages. Errors the parser reports to its observer are gathered in errors, which each test
 * expects to stay empty. rows flattens the subtitles found into one string, so a single assert
 * checks the title, language, disc count and link of every result in order.
 */
package ro._305.cristi.subtitledownloader.parser;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePattern;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchByImdb;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchByTitle;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchInDetails;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSiteProperties;
import ro._305.cristi.subtitledownloader.parser.util.GenericParserObject;
import ro._305.cristi.subtitledownloader.subtitle.Subtitle;

/**
 * A site on 127.0.0.1 whose results page links to two details pages. The results page holds the
 * download links, languages and the other fields; titles and disc counts are on both pages.
 */
public class GenericParserDetailsPagesTest {

	private HttpServer server;
	private String site;
	private final List<Object> errors = new ArrayList<Object>();

	@Before
	public void startSite() throws Exception {
		final Map<String, byte[]> pages = new HashMap<String, byte[]>();
		// Each result block carries one tag per field. Disc counts differ between pages (1 and 2
		// here, 3 and 4 on /d1 and /d2), so the count in the output shows which page supplied it.
		pages.put("/search", ("<d>/d1</d><l>/s1.zip</l><g>English</g><x>/x</x><t>A</t><c>1</c>"
				+ "<d>/d2</d><l>/s2.zip</l><g>Romanian</g><x>/x</x><t>B</t><c>2</c>").getBytes("UTF-8"));
		pages.put("/d1", "<t>A</t><c>3</c>".getBytes("UTF-8"));
		pages.put("/d2", "<t>B</t><c>4</c>".getBytes("UTF-8"));
		// the poster
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", png);
		pages.put("/x", png.toByteArray());
		// Port 0 takes a free port, and site is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = pages.get(ex.getRequestURI().getPath());
			// Unknown paths answer 404 with length -1, which means no body.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body == null ? new byte[0] : body);
			}
		});
		server.start();
		site = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopSite() {
		server.stop(0);
	}

	/**
	 * Builds a one-pattern list that takes the text between <tag> and </tag>; the pattern's other
	 * settings keep their defaults.
	 */
	private static Collection<GeneralParserObjectParsePattern> p(String tag) {
		GeneralParserObjectParsePattern pattern = new GeneralParserObjectParsePattern();
		pattern.setStartsWith("<" + tag + ">");
		pattern.setEndsWith("</" + tag + ">");
		return new ArrayList<GeneralParserObjectParsePattern>(Arrays.asList(pattern));
	}

	/** The IMDb search always reads details pages; the title search does if titleInDetails. */
	private List<Subtitle> titleSearch(boolean titleInDetails) throws Exception {
		GeneralParserObjectSiteProperties siteProps = new GeneralParserObjectSiteProperties();
		siteProps.setSiteUrl(site);
		// Keys and values pair by position, so English maps to en and Romanian to ro, as the rows
		// show.
		siteProps.setSupportedLanguagesKeys(Arrays.asList("en", "ro"));
		siteProps.setSupportedLanguagesValues(Arrays.asList("English", "Romanian"));
		GeneralParserObjectSearchByTitle title = new GeneralParserObjectSearchByTitle();
		title.setSearchByUrl(site + "/search");
		title.setSupportDetailsPage(titleInDetails);
		title.setSearchInDetails(titleInDetails);
		title.setDetailsPagePatterns(p("d"));
		title.setDownloadLinksPatterns(p("l"));
		// Links such as /s1.zip are joined to the site address, which rows strips off again.
		title.setBaseDownloadLink(site);
		title.setSubtitlesLanguagePatterns(p("g"));
		title.setSubtitlesCommentsPatterns(p("x"));
		title.setFrameratePatterns(p("x"));
		title.setImdbPatterns(p("x"));
		title.setPostersPatterns(p("x"));
		title.setMoviesTitlesPatterns(p("t"));
		title.setDiscCountPatterns(p("c"));
		GeneralParserObjectSearchByImdb imdb = new GeneralParserObjectSearchByImdb();
		imdb.setSupportDetailsPage(true);
		imdb.setSearchInDetails(true);
		GeneralParserObjectSearchInDetails details = new GeneralParserObjectSearchInDetails();
		details.setMoviesTitlesPatterns(p("t"));
		details.setDiscCountPatterns(p("c"));
		GenericParserObject object = new GenericParserObject();
		object.setSiteProps(siteProps);
		object.setSearchByTitleProps(title);
		object.setSearchByImdbProps(imdb);
		object.setSearchInDetailsProps(details);

		GenericParser parser = new GenericParser(object);
		// Only exceptions are kept; the observer ignores every other notification.
		parser.setObserver((o, arg) -> {
			if (arg instanceof Exception) {
				errors.add(arg);
			}
		});
		parser.setSearchString("A");
		parser.setSearchLanguage("all");
		return parser.getSubtitlesList();
	}

	private String rows(List<Subtitle> subtitles) {
		StringBuilder sb = new StringBuilder();
		for (Subtitle s : subtitles) {
			sb.append(s.getMovieName()).append(' ').append(s.getLanguage()).append(' ')
					.append(s.getCdDvdNr()).append(' ').append(s.getDownloadUrl().substring(site.length())).append(';');
		}
		return sb.toString();
	}

	@Test
	public void detailsSearchWithLinksOnTheResultsPageTakesDiscCountsFromTheDetailsPages() throws Exception {
		List<Subtitle> subtitles = titleSearch(true);
		assertEquals("[]", errors.toString());
		// Titles read the same on both pages, but discs 3 and 4 come from the details pages, while
		// links and languages come from the results page.
		assertEquals("A en 3 /s1.zip;B ro 4 /s2.zip;", rows(subtitles));
	}

	@Test
	public void titleSearchIgnoresTheDetailsSettingsOfTheImdbSearch() throws Exception {
		List<Subtitle> subtitles = titleSearch(false);
		assertEquals("[]", errors.toString());
		// With titleInDetails false the IMDb object still asks for details pages, yet the counts 1
		// and 2 show that only the results page was read.
		assertEquals("A en 1 /s1.zip;B ro 2 /s2.zip;", rows(subtitles));
	}
}
