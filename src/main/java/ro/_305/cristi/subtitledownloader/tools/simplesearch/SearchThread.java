/*
 * Runs one site parser's subtitle search as a task. The constructor gives the observer to the
 * parser, which reports through it, and stopSearch passes a stop request on to the parser.
 */
package ro._305.cristi.subtitledownloader.tools.simplesearch;

import java.util.Observer;

import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.parser.SubtitleSiteParser;

public class SearchThread extends Thread {
	private static final Logger logger = Logger.getLogger(SearchThread.class);
	SubtitleSiteParser siteParser;
	Observer observer;

	public SearchThread(SubtitleSiteParser siteParser, Observer observer) {
		this.siteParser = siteParser;
		this.observer = observer;
		this.siteParser.setObserver(this.observer);
	}
	
	public void run() {
		try {
			siteParser.getSubtitlesList();
		} catch (Exception e) {
			// Errors are logged, not rethrown, so they end only this search.
			logger.error("Search thread error.", e);
		}
	}

	public void stopSearch() {
		siteParser.stopSearch();
	}
}
