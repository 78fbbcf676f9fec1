package ro._305.cristi.subtitledownloader.parser;

import java.util.ArrayList;
import java.util.List;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePatternOperations;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchIn;
import ro._305.cristi.subtitledownloader.parser.util.GenericParserObject;

/**
 * Picks, per value kind, which page content and which pattern set to use, then extracts and
 * post-processes the matches.
 */
public class GenericParserManager {

	private GenericParserObject parser;
	private String urlContent;
	private String detailsUrlContent;
	private boolean searchByImdbId = false;

	/**
	 * Set as a side effect of getGeneralParserObjectSearchIn, so it is only valid after that call
	 * for the same kind.
	 */
	private String contentToSearchIn;



	public GenericParserManager(GenericParserObject parser,
			String urlContent, String detailsUrlContent, boolean searchByImdbId) {
		this.parser = parser;
		this.urlContent = urlContent;
		this.searchByImdbId = searchByImdbId;
		this.detailsUrlContent = detailsUrlContent;
	}

	/**
	 * The search-in lookup must run before the switch, because it also sets contentToSearchIn for
	 * the chosen kind.
	 */
	public List<String> getParsedValues(
			GenericParserEnum parserEnum) {

		//if we manage to get a searchable object (searchByTitle, searchByIMDB, searchByDetails with support for the needed parser) get it
		GeneralParserObjectSearchIn searchIn = getGeneralParserObjectSearchIn(parserEnum);

		switch (parserEnum) {
		case TITLES:
			return getMovieTitles(contentToSearchIn, searchIn);
		case IMDBS:
			return getImdbId(contentToSearchIn, searchIn);
		case COMMENTS:
			return getSubtitleComment(contentToSearchIn, searchIn);
		case DOWNLOADLINKS:
			return getDownloadLink(contentToSearchIn, searchIn);
		case FRAMERATES:
			return getFrameRate(contentToSearchIn, searchIn);
		case POSTERS:
			return getMoviesPoster(contentToSearchIn, searchIn);
		case DISCCOUNT:
			return getSubtitileDiscCount(contentToSearchIn, searchIn);
		case LANGUAGE:
			return getSubtitleLanguage(contentToSearchIn, searchIn);
		default:
			break;
		}

		// Only reached for a kind the switch does not handle.
		return new ArrayList<String>();
	}

	/**
	 * The details page is used only when the active mode (title or IMDb) both supports it and has
	 * search-in-details set; otherwise the list page content is used. When details are chosen, a
	 * kind with no details pattern falls back to the title-search patterns and urlContent, but
	 * only if those have at least one pattern. The fallback always uses the title-search props,
	 * even in IMDb mode.
	 */
	private GeneralParserObjectSearchIn getGeneralParserObjectSearchIn(
			GenericParserEnum parserEnum) {

		GeneralParserObjectSearchIn parserSearchBy = null; 

		boolean searchInDetails = false;

		if (!searchByImdbId) {
			if (parser.getSearchByTitleProps().isSupportDetailsPage() &&
					parser.getSearchByTitleProps().isSearchInDetails()) {
				parserSearchBy = parser.getSearchInDetailsProps();
				contentToSearchIn = detailsUrlContent;
				searchInDetails = true;
			} else {
				parserSearchBy = parser.getSearchByTitleProps();
				contentToSearchIn = urlContent;
			}
		} else {
			if (parser.getSearchByImdbProps().isSupportDetailsPage() &&
					parser.getSearchByImdbProps().isSearchInDetails()) {
				parserSearchBy = parser.getSearchInDetailsProps();
				contentToSearchIn = detailsUrlContent;
				searchInDetails = true;
			} else {
				parserSearchBy = parser.getSearchByImdbProps();
				contentToSearchIn = urlContent;
			}
		}
		
		// The per-kind fallback applies only when the details page was picked above.
		if (searchInDetails) {
			switch (parserEnum) {
			case TITLES:
				//no title pattern for the details page, fall back to the title list
				if (parserSearchBy.getMoviesTitlesPatterns().size() == 0 &&
						parser.getSearchByTitleProps().getMoviesTitlesPatterns().size() > 0) {
					parserSearchBy = parser.getSearchByTitleProps();
					contentToSearchIn = urlContent;
				}
				break;
			case IMDBS:
				//no imdb pattern for the details page, fall back to the title list
				if (parserSearchBy.getImdbPatterns().size() == 0 &&
					parser.getSearchByTitleProps().getImdbPatterns().size() > 0) {
				parserSearchBy = parser.getSearchByTitleProps();
				contentToSearchIn = urlContent;
				}
				break;
			case COMMENTS:
				//no comment pattern for the details page, fall back to the title list
				if (parserSearchBy.getSubtitlesCommentsPatterns().size() == 0 &&
					parser.getSearchByTitleProps().getSubtitlesCommentsPatterns().size() > 0) {
				parserSearchBy = parser.getSearchByTitleProps();
				contentToSearchIn = urlContent;
				}
				break;
			case DOWNLOADLINKS:
				//no download link pattern for the details page, fall back to the title list
				if (parserSearchBy.getDownloadLinksPatterns().size() == 0 &&
					parser.getSearchByTitleProps().getDownloadLinksPatterns().size() > 0) {
				parserSearchBy = parser.getSearchByTitleProps();
				contentToSearchIn = urlContent;
				}
				break;
			case FRAMERATES:
				//no framerate pattern for the details page, fall back to the title list
				if (parserSearchBy.getFrameratePatterns().size() == 0 &&
					parser.getSearchByTitleProps().getFrameratePatterns().size() > 0) {
				parserSearchBy = parser.getSearchByTitleProps();
				contentToSearchIn = urlContent;
				}
				break;
			case POSTERS:
				//no poster pattern for the details page, fall back to the title list
				if (parserSearchBy.getPostersPatterns().size() == 0 &&
					parser.getSearchByTitleProps().getPostersPatterns().size() > 0) {
				parserSearchBy = parser.getSearchByTitleProps();
				contentToSearchIn = urlContent;
				}
				break;
			case DISCCOUNT:
				//no disc count pattern for the details page, fall back to the title list
				if (parserSearchBy.getDiscCountPatterns().size() == 0 &&
					parser.getSearchByTitleProps().getDiscCountPatterns().size() > 0) {
				parserSearchBy = parser.getSearchByTitleProps();
				contentToSearchIn = urlContent;
				}
				break;
			case LANGUAGE:
				//no language pattern for the details page, fall back to the title list
				if (parserSearchBy.getSubtitlesLanguagePatterns().size() == 0 &&
					parser.getSearchByTitleProps().getSubtitlesLanguagePatterns().size() > 0) {
				parserSearchBy = parser.getSearchByTitleProps();
				contentToSearchIn = urlContent;
				}
				break;

			default:
				break;
			}
		}
		
		return parserSearchBy;
	}

	//return a list of parser that will have to be searched in the title list section (in case that the pattern is not set for details page)
	public List<GenericParserEnum> getParsersNotFromDetailsSection() {

		List<GenericParserEnum> parsersNames = new ArrayList<GenericParserEnum>();

		// Uses the same test as the fallback in getGeneralParserObjectSearchIn, but ignores the
		// search mode and the details flags.
		for(GenericParserEnum parserEnum : GenericParserEnum.values()) {
			switch (parserEnum) {
			case TITLES:
				//title pattern only set for the title list
				if (parser.getSearchInDetailsProps().getMoviesTitlesPatterns().size() == 0 &&
						parser.getSearchByTitleProps().getMoviesTitlesPatterns().size() > 0) {
					parsersNames.add(parserEnum);
				}
				break;
			case IMDBS:
				//imdb pattern only set for the title list
				if (parser.getSearchInDetailsProps().getImdbPatterns().size() == 0 &&
					parser.getSearchByTitleProps().getImdbPatterns().size() > 0) {
					parsersNames.add(parserEnum);
				}
				break;
			case COMMENTS:
				//comment pattern only set for the title list
				if (parser.getSearchInDetailsProps().getSubtitlesCommentsPatterns().size() == 0 &&
					parser.getSearchByTitleProps().getSubtitlesCommentsPatterns().size() > 0) {
					parsersNames.add(parserEnum);
				}
				break;
			case DOWNLOADLINKS:
				//download link pattern only set for the title list
				if (parser.getSearchInDetailsProps().getDownloadLinksPatterns().size() == 0 &&
					parser.getSearchByTitleProps().getDownloadLinksPatterns().size() > 0) {
					parsersNames.add(parserEnum);
				}
				break;
			case FRAMERATES:
				//framerate pattern only set for the title list
				if (parser.getSearchInDetailsProps().getFrameratePatterns().size() == 0 &&
					parser.getSearchByTitleProps().getFrameratePatterns().size() > 0) {
					parsersNames.add(parserEnum);
				}
				break;
			case POSTERS:
				//poster pattern only set for the title list
				if (parser.getSearchInDetailsProps().getPostersPatterns().size() == 0 &&
					parser.getSearchByTitleProps().getPostersPatterns().size() > 0) {
					parsersNames.add(parserEnum);
				}
				break;
			case DISCCOUNT:
				//disc count pattern only set for the title list
				if (parser.getSearchInDetailsProps().getDiscCountPatterns().size() == 0 &&
					parser.getSearchByTitleProps().getDiscCountPatterns().size() > 0) {
					parsersNames.add(parserEnum);
				}
				break;
			case LANGUAGE:
				//language pattern only set for the title list
				if (parser.getSearchInDetailsProps().getSubtitlesLanguagePatterns().size() == 0 &&
					parser.getSearchByTitleProps().getSubtitlesLanguagePatterns().size() > 0) {
					parsersNames.add(parserEnum);
				}
				break;

			default:
				break;
			}
		}
		return parsersNames;

	}

	
	private List<String> getMovieTitles(String content,
			GeneralParserObjectSearchIn parserSerchBy) {
	
		return GeneralParserObjectParsePatternOperations.getParserValues(parserSerchBy.getMoviesTitlesPatterns(), content);
	}
	
	private List<String> getSubtitleLanguage(String content,
			GeneralParserObjectSearchIn parserSerchBy) {

		List<String> result = GeneralParserObjectParsePatternOperations.getParserValues(
				parserSerchBy.getSubtitlesLanguagePatterns(), content);
		
		//map language values to language key-s from language object
		for (int i=0; i<result.size(); i++) {
			result.set(i, getLangValueMapped(result.get(i)));
		}

		return result;
	}

	private List<String> getSubtitleComment(String content,
			GeneralParserObjectSearchIn parserSerchBy) {

		return GeneralParserObjectParsePatternOperations.getParserValues(
				parserSerchBy.getSubtitlesCommentsPatterns(), content);
	}

	private List<String> getDownloadLink(String content,
			GeneralParserObjectSearchIn parserSerchBy) {

		List<String> result = GeneralParserObjectParsePatternOperations.getParserValues(
				parserSerchBy.getDownloadLinksPatterns(), content);
	
		//add the base link
		for (int i=0; i<result.size(); i++) {
			result.set(i, parserSerchBy.getBaseDownloadLink() + result.get(i));
		}

		return result;
	}

	private List<String> getFrameRate(String content,
			GeneralParserObjectSearchIn parserSerchBy) {

		return GeneralParserObjectParsePatternOperations.getParserValues(
				parserSerchBy.getFrameratePatterns(), content);
	}

	private List<String> getSubtitileDiscCount(String content,
			GeneralParserObjectSearchIn parserSerchBy) {

		return GeneralParserObjectParsePatternOperations.getParserValues(
				parserSerchBy.getDiscCountPatterns(), content);
	}

	private List<String> getImdbId(String content,
			GeneralParserObjectSearchIn parserSerchBy) {

		return GeneralParserObjectParsePatternOperations.getParserValues(
				parserSerchBy.getImdbPatterns(), content);
	}

	private List<String> getMoviesPoster(String content,
			GeneralParserObjectSearchIn parserSerchBy) {

		List<String> result = GeneralParserObjectParsePatternOperations.getParserValues(
				parserSerchBy.getPostersPatterns(), content);

		//relative poster links get the site url in front
		for (int i=0; i<result.size(); i++) {
			if (!result.get(i).startsWith("http://") && !result.get(i).startsWith("https://")) {
				result.set(i, parser.getSiteProps().getSiteUrl() + result.get(i));
			}
		}

		return result;
	}

	
	/**
	 * Maps a language text found on the page to the site's language key. Keys and values are
	 * paired by position, so both lists must be in the same order. The comparison ignores case and
	 * the first match wins.
	 */
	private String getLangValueMapped(String langVal) {

		String subLangFound = null;

		// Copied into lists so keys and values can be read by index.
		List<String> langKeys = new ArrayList<String>(parser.getSiteProps().getSupportedLanguagesKeys());
		List<String> langVals = new ArrayList<String>(parser.getSiteProps().getSupportedLanguagesValues());
		
		for (int i=0; i<langVals.size(); i++) {
			if (langVals.get(i).equalsIgnoreCase(langVal)) {
				subLangFound = langKeys.get(i);
				break;
			}
		}
		
		//if not lang found return default xx (undefined)
		if (subLangFound == null) {
			subLangFound = "xx";
		}
		
		return subLangFound;
	}


}
