package ro._305.cristi.subtitledownloader.parser;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import ro._305.cristi.subtitledownloader.subtitle.Subtitle;
import ro._305.cristi.subtitledownloader.tools.simplesearch.SearchThread;
import subtitlesite.SubtitleSite;

/**
 * A Simple search on the two sections of the shipped config/parsers.xml, run as the search
 * tab runs it (a SearchThread per site, results through the observer), against the stand-in site.
 */
public class GenericParserSiteTest {

	private static HttpServer server;

	@BeforeClass
	public static void startSite() throws Exception {
		server = SubtitleSite.start(8765);
	}

	@AfterClass
	public static void stopSite() {
		server.stop(0);
	}

	/** Subtitles the tab would list, as "movie|imdb|fps|language|discs|comment|download|referer". */
	private static List<String> search(String site, String text, boolean imdb, String language, String version) throws Exception {
		final List<String> found = new ArrayList<String>();
		for (SubtitleSiteParser parser : SubtitleFactory.getInstance().getAvailableSubtitleSiteParser()) {
			if (parser.getSiteName().equals(site)) {
				parser.setSearchString(text);
				parser.setSearchLanguage(language);
				parser.setMovieVersion(version);
				parser.setSearchByImdbId(imdb);
				new SearchThread(parser, (o, arg) -> {
					if (arg instanceof Subtitle) {
						Subtitle s = (Subtitle) arg;
						found.add(s.getMovieName() + "|" + s.getImdbId() + "|" + s.getMovieFPS() + "|" + s.getLanguage() + "|"
								+ s.getCdDvdNr() + "|" + s.getDescription() + "|" + s.getDownloadUrl() + "|" + s.getRefererUrl());
					} else if (arg instanceof Exception) {
						found.add(arg.toString());
					}
				}).run();
			}
		}
		return found;
	}

	@Test
	public void searchesTitlesOverResultPages() throws Exception {
		String site = "http://127.0.0.1:8765/subs/";
		// five Romanian subtitles on two pages, two of them for 720p
		assertEquals(List.of(
				"The Matrix (1999)|0133093|23.976|ro|1|BluRay 720p x264|" + site + "file/3/The_Matrix_1999.ro.srt|" + site
						+ "search?q=matrix&lang=Romanian&start=0",
				"The Matrix Revolutions (2003)|0242653|23.976|ro|1|BluRay 720p|" + site + "get/9|" + site
						+ "search?q=matrix&lang=Romanian&start=4"),
				search(site, "matrix", false, "ro", "720p"));
	}

	@Test
	public void searchesAgainWithTheSameParserFromTheFirstPage() throws Exception {
		// the Automatic tab searches again with the same parser when a search finds nothing
		SubtitleSiteParser parser = SubtitleFactory.getInstance().getAvailableSubtitleSiteParser().get(0);
		parser.setSearchString("matrix");
		parser.setSearchLanguage("ro");
		assertEquals(5, parser.getSubtitlesList().size());
		assertEquals(5, parser.getSubtitlesList().size());
	}

	@Test
	public void readsAParserFileWithoutParsers() throws Exception {
		// what GeneralParserObjectFactory.main writes; the search tab then lists no site
		Object read = JAXBContext.newInstance(GenericParserObjectCollection.class).createUnmarshaller()
				.unmarshal(new StringReader("<Parsers/>"));
		assertEquals(0, ((GenericParserObjectCollection) read).getItems().size());
	}

	@Test
	public void searchesDetailsPagesByTitleAndByImdbId() throws Exception {
		String site = "http://127.0.0.1:8765/movies/";
		List<String> found = search(site, "matrix", false, "ro", "");
		// three movies on two result pages, each details page with its Romanian subtitles
		assertEquals(5, found.size());
		assertEquals("The Matrix (1999)|0133093|25|ro|2|DVDRip 2CD, traducere și sincronizare|" + site + "get/2|" + site
				+ "details/0133093", found.get(0));
		assertEquals("The Matrix Revolutions (2003)|0242653|23.976|ro|1|BluRay 720p|" + site + "get/9|" + site + "details/0242653",
				found.get(4));
		found = search(site, "0133093", true, "all", "dvdrip");
		assertEquals(3, found.size());
		assertEquals("The Matrix (1999)|0133093|25|fr|1|DVDRip PAL|" + site + "get/4|" + site + "details/0133093", found.get(2));
	}
}
