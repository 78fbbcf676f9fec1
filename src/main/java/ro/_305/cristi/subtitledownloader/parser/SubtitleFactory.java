/*
 * Builds the list of site parsers from the XML parser definitions: getInstance hands out one
 * lazily created factory, and each getAvailableSubtitleSiteParser call reloads the definitions
 * through GeneralParserObjectFactory and wraps each one in a GenericParser.
 */
package ro._305.cristi.subtitledownloader.parser;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBException;

import ro._305.cristi.subtitledownloader.parser.factory.GeneralParserObjectFactory;
import ro._305.cristi.subtitledownloader.parser.util.GenericParserObject;

public class SubtitleFactory {
	
	private static SubtitleFactory subtitleFactory;
	
	private List<SubtitleSiteParser> availableSubtitleSiteParser;
	
	private SubtitleFactory() {
		availableSubtitleSiteParser = new ArrayList<SubtitleSiteParser>();
	}
	
	public static SubtitleFactory getInstance() {
		if (subtitleFactory == null) {
			subtitleFactory = new SubtitleFactory();
		}
		return subtitleFactory;
	}
	
	public List<SubtitleSiteParser> getAvailableSubtitleSiteParser() throws FileNotFoundException, JAXBException {
		// Clearing first stops repeated calls from piling up duplicates; the same list object is
		// returned every time, so a list an earlier caller holds is changed too.
		availableSubtitleSiteParser.clear();

		Collection<GenericParserObject> parsers = GeneralParserObjectFactory.getInstance().getParsersFromXml();
		
		Iterator<GenericParserObject> parsersI = parsers.iterator();
		while (parsersI.hasNext()) {
			availableSubtitleSiteParser.add(new GenericParser(parsersI.next()));
		}

		return availableSubtitleSiteParser;
	}
	

}
