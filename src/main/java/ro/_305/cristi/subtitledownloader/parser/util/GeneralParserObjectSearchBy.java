package ro._305.cristi.subtitledownloader.parser.util;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This object holds details about searches.
 * 
 */
@XmlRootElement(name = "SEARCH_BY_PROPERTIES")
@XmlAccessorType(XmlAccessType.FIELD)
public class GeneralParserObjectSearchBy implements GeneralParserObjectSearchIn
{
    /** Holds the url used for the search */
    @XmlElement(name = "SEARCH_URL")
    private String searchByUrl = "";

    /** Holds the pattern used to identify the first page number on the page presented as a result for a search */
    @XmlElement(name = "NAVIGATE_FIRST_NUMBER_PATTERN")
    private Collection<GeneralParserObjectParsePattern> navigateFirstNumberPattern = new ArrayList<>();

    /** Holds the pattern used to identify the last page number on the page presented as a result for a search */
    @XmlElement(name = "NAVIGATE_LAST_NUMBER_PATTERN")
    private Collection<GeneralParserObjectParsePattern> navigateLastNumberPattern = new ArrayList<>();

    /** Holds the movie title pattern to identify the exact title */
    @XmlElement(name = "MOVIES_TITLES_PATTERN")
    private Collection<GeneralParserObjectParsePattern> moviesTitlesPatterns = new ArrayList<>();

    /** Holds the subtitles language pattern to identify the language for a subtitle */
    @XmlElement(name = "SUBTITLES_LANGUAGE_PATTERN")
    private Collection<GeneralParserObjectParsePattern> subtitlesLanguagePatterns = new ArrayList<>();

    /** Holds the subtitles comments patterns to maybe identify something useful for a subtitle */
    @XmlElement(name = "SUBTITLES_COMMENTS_PATTERN")
    private Collection<GeneralParserObjectParsePattern> subtitlesCommentsPatterns = new ArrayList<>();

    /** Holds the download links pattern to download the subtitles */
    @XmlElement(name = "DOWNLOAD_LINKS_PATTERN")
    private Collection<GeneralParserObjectParsePattern> downloadLinksPatterns = new ArrayList<>();

    /** A base download link which will be used with the download result to create the default download link */
    @XmlElement(name = "BASE_DOWNLOAD_LINK")
    private String baseDownloadLink;

    /** Allows to identify framerate information on the web page */
    @XmlElement(name = "FRAMERATE_PATTERN")
    private Collection<GeneralParserObjectParsePattern> frameratePatterns = new ArrayList<>();

    /** Allows to identify poster information on the web page */
    @XmlElement(name = "POSTERS_PATTERN")
    private Collection<GeneralParserObjectParsePattern> postersPatterns = new ArrayList<>();

    /** Allows to identify number of disc information on the web page */
    @XmlElement(name = "DISC_COUNT_PATTERN")
    private Collection<GeneralParserObjectParsePattern> discCountPatterns = new ArrayList<>();

    /** Allows to identify IMDB id information on the web page */
    @XmlElement(name = "IMDB_PATTERN")
    private Collection<GeneralParserObjectParsePattern> imdbPatterns = new ArrayList<>();

    /** Stores the search parameters */
    @XmlElement(name = "ALL_SEARCH_PARAMETERS")
    private Collection<GeneralParserObjectSearchParameter> allSearchParameters = new ArrayList<>();

    /** Contains the patterns to be used on the details page */
    @XmlElement(name = "DETAILS_PAGE_PATTERN")
    private Collection<GeneralParserObjectParsePattern> detailsPagePatterns = new ArrayList<>();

    /**
     * Gets the search by url
     * 
     * @return the searchByUrl
     */
    public String getSearchByUrl()
    {
	// With XmlAccessType.FIELD, JAXB reads and writes the fields directly, so these getters and
	// setters are not called when the XML is loaded or saved.
	return searchByUrl;
    }

    /**
     * Sets the search by url
     * 
     * @param searchByUrl
     *            the searchByUrl to set
     */
    public void setSearchByUrl(String searchByUrl)
    {
	// Any value is accepted, including null. The empty-string default only applies to a fresh
	// instance and is not restored here.
	this.searchByUrl = searchByUrl;
    }

    /**
     * Gets the pattern used to identify the first page number on the page presented as a result for a search
     * 
     * @return the navigateFirstNumberPattern
     */
    public Collection<GeneralParserObjectParsePattern> getNavigateFirstNumberPattern()
    {
	// Returns the stored collection itself, not a copy. Changes made through it change this object
	// and any other object that holds the same collection.
	return navigateFirstNumberPattern;
    }

    /**
     * Sets the pattern used to identify the first page number on the page presented as a result for a search
     * 
     * @param navigateFirstNumberPattern
     *            the navigateFirstNumberPattern to set
     */
    public void setNavigateFirstNumberPattern(
	    Collection<GeneralParserObjectParsePattern> navigateFirstNumberPattern)
    {
	// Keeps the caller's collection as given, so later changes the caller makes to it show up here
	// too.
	this.navigateFirstNumberPattern = navigateFirstNumberPattern;
    }

    /**
     * Gets the pattern used to identify the last page number on the page presented as a result for a search
     * 
     * @return the navigateLastNumberPattern
     */
    public Collection<GeneralParserObjectParsePattern> getNavigateLastNumberPattern()
    {
	return navigateLastNumberPattern;
    }

    /**
     * Sets the pattern used to identify the last page number on the page presented as a result for a search
     * 
     * @param navigateLastNumberPattern
     *            the navigateLastNumberPattern to set
     */
    public void setNavigateLastNumberPattern(
	    Collection<GeneralParserObjectParsePattern> navigateLastNumberPattern)
    {
	this.navigateLastNumberPattern = navigateLastNumberPattern;
    }

    /**
     * Gets the movie title pattern to identify the exact title
     * 
     * @return the moviesTitlesPatterns
     */
    @Override
    public Collection<GeneralParserObjectParsePattern> getMoviesTitlesPatterns()
    {
	return moviesTitlesPatterns;
    }

    /**
     * Sets the movie title pattern to identify the exact title
     * 
     * @param moviesTitlesPatterns
     *            the moviesTitlesPatterns to set
     */
    public void setMoviesTitlesPatterns(
	    Collection<GeneralParserObjectParsePattern> moviesTitlesPatterns)
    {
	this.moviesTitlesPatterns = moviesTitlesPatterns;
    }

    /**
     * Gets the subtitles language pattern to identify the language for a subtitle
     * 
     * @return the subtitlesLanguagePatterns
     */
    @Override
    public Collection<GeneralParserObjectParsePattern> getSubtitlesLanguagePatterns()
    {
	return subtitlesLanguagePatterns;
    }

    /**
     * Sets the subtitles language pattern to identify the language for a subtitle
     * 
     * @param subtitlesLanguagePatterns
     *            the subtitlesLanguagePatterns to set
     */
    public void setSubtitlesLanguagePatterns(
	    Collection<GeneralParserObjectParsePattern> subtitlesLanguagePatterns)
    {
	this.subtitlesLanguagePatterns = subtitlesLanguagePatterns;
    }

    /**
     * Gets the subtitles comments patterns to identify some comments on a subtitle
     * 
     * @return the subtitlesCommentsPatterns
     */
    @Override
    public Collection<GeneralParserObjectParsePattern> getSubtitlesCommentsPatterns()
    {
	return subtitlesCommentsPatterns;
    }

    /**
     * Sets the subtitles comments patterns to identify some comments on a subtitle
     * 
     * @param subtitlesCommentsPatterns
     *            the subtitlesCommentsPatterns to set
     */
    public void setSubtitlesCommentsPatterns(
	    Collection<GeneralParserObjectParsePattern> subtitlesCommentsPatterns)
    {
	this.subtitlesCommentsPatterns = subtitlesCommentsPatterns;
    }

    /**
     * Gets the download links pattern to download the subtitles
     * 
     * @return the downloadLinksPatterns
     */
    @Override
    public Collection<GeneralParserObjectParsePattern> getDownloadLinksPatterns()
    {
	return downloadLinksPatterns;
    }

    /**
     * Sets the download links pattern to download the subtitles
     * 
     * @param downloadLinksPatterns
     *            the downloadLinksPatterns to set
     */
    public void setDownloadLinksPatterns(
	    Collection<GeneralParserObjectParsePattern> downloadLinksPatterns)
    {
	this.downloadLinksPatterns = downloadLinksPatterns;
    }

    /**
     * Gets the base download link
     * 
     * @return the baseDownloadLink
     */
    @Override
    public String getBaseDownloadLink()
    {
	// Unlike the other fields, this one has no initializer. It stays null unless it is set or
	// BASE_DOWNLOAD_LINK is present in the XML.
	return baseDownloadLink;
    }

    /**
     * Sets the base download link
     * 
     * @param baseDownloadLink
     *            the baseDownloadLink to set
     */
    public void setBaseDownloadLink(String baseDownloadLink)
    {
	this.baseDownloadLink = baseDownloadLink;
    }

    /**
     * Gets the framerate pattern on the web page
     * 
     * @return the frameratePatterns
     */
    @Override
    public Collection<GeneralParserObjectParsePattern> getFrameratePatterns()
    {
	return frameratePatterns;
    }

    /**
     * Sets the framerate pattern on the web page
     * 
     * @param frameratePatterns
     *            the frameratePatterns to set
     */
    public void setFrameratePatterns(
	    Collection<GeneralParserObjectParsePattern> frameratePatterns)
    {
	this.frameratePatterns = frameratePatterns;
    }

    /**
     * Gets the poster pattern on the web page
     * 
     * @return the postersPatterns
     */
    @Override
    public Collection<GeneralParserObjectParsePattern> getPostersPatterns()
    {
	return postersPatterns;
    }

    /**
     * Sets the poster pattern on the web page
     * 
     * @param postersPatterns
     *            the postersPatterns to set
     */
    public void setPostersPatterns(
	    Collection<GeneralParserObjectParsePattern> postersPatterns)
    {
	this.postersPatterns = postersPatterns;
    }

    /**
     * Gets the disc count pattern on the web page
     * 
     * @return the discCountPatterns
     */
    @Override
    public Collection<GeneralParserObjectParsePattern> getDiscCountPatterns()
    {
	return discCountPatterns;
    }

    /**
     * Sets the disc count pattern on the web page
     * 
     * @param discCountPatterns
     *            the discCountPatterns to set
     */
    public void setDiscCountPatterns(
	    Collection<GeneralParserObjectParsePattern> discCountPatterns)
    {
	this.discCountPatterns = discCountPatterns;
    }

    /**
     * Gets the IMDB id pattern on the web page
     * 
     * @return the imdbPatterns
     */
    @Override
    public Collection<GeneralParserObjectParsePattern> getImdbPatterns()
    {
	return imdbPatterns;
    }

    /**
     * Sets the IMDB id pattern on the web page
     * 
     * @param imdbPatterns
     *            the imdbPatterns to set
     */
    public void setImdbPatterns(
	    Collection<GeneralParserObjectParsePattern> imdbPatterns)
    {
	this.imdbPatterns = imdbPatterns;
    }

    /**
     * Returns the allSearchParameters.
     * 
     * @return allSearchParameters
     */
    public Collection<GeneralParserObjectSearchParameter> getAllSearchParameters()
    {
	// These are GeneralParserObjectSearchParameter entries, not parse patterns. Copying them goes
	// through that class's own cloneCollection.
	return allSearchParameters;
    }

    /**
     * Sets the allSearchParameters.
     * 
     * @param allSearchParameters
     *            the allSearchParameters to set
     */
    public void setAllSearchParameters(
	    Collection<GeneralParserObjectSearchParameter> allSearchParameters)
    {
	this.allSearchParameters = allSearchParameters;
    }

    /**
     * Returns the detailsPagePatterns.
     * 
     * @return detailsPagePatterns
     */
    public Collection<GeneralParserObjectParsePattern> getDetailsPagePatterns()
    {
	return detailsPagePatterns;
    }

    /**
     * Sets the detailsPagePatterns.
     * 
     * @param detailsPagePatterns
     *            the detailsPagePatterns to set
     */
    public void setDetailsPagePatterns(
	    Collection<GeneralParserObjectParsePattern> detailsPagePatterns)
    {
	this.detailsPagePatterns = detailsPagePatterns;
    }

    /**
     * Fills a fresh instance through its setters instead of calling Object.clone, so the class
     * does not need to implement Cloneable.
     */
    @Override
    public GeneralParserObjectSearchBy clone()
    {
	final GeneralParserObjectSearchBy toReturn = new GeneralParserObjectSearchBy();
	// Collections are passed through cloneCollection, so adding or removing entries in the copy's
	// collections leaves this object's collections unchanged.
	toReturn.setAllSearchParameters(GeneralParserObjectSearchParameter
		.cloneCollection(this.getAllSearchParameters()));
	// Strings are immutable, so sharing the reference is enough here and for the search URL.
	toReturn.setBaseDownloadLink(this.getBaseDownloadLink());
	toReturn.setDiscCountPatterns(GeneralParserObjectParsePattern
		.cloneCollection(this.getDiscCountPatterns()));
	toReturn.setDownloadLinksPatterns(GeneralParserObjectParsePattern
		.cloneCollection(this.getDownloadLinksPatterns()));
	toReturn.setFrameratePatterns(GeneralParserObjectParsePattern
		.cloneCollection(this.getFrameratePatterns()));
	toReturn.setImdbPatterns(GeneralParserObjectParsePattern
		.cloneCollection(this.getImdbPatterns()));
	toReturn.setMoviesTitlesPatterns(GeneralParserObjectParsePattern
		.cloneCollection(this.getMoviesTitlesPatterns()));
	toReturn.setPostersPatterns(GeneralParserObjectParsePattern.cloneCollection(this
		.getPostersPatterns()));
	toReturn.setSearchByUrl(this.getSearchByUrl());
	toReturn.setSubtitlesCommentsPatterns(GeneralParserObjectParsePattern
		.cloneCollection(this.getSubtitlesCommentsPatterns()));
	toReturn.setSubtitlesLanguagePatterns(GeneralParserObjectParsePattern
		.cloneCollection(this.getSubtitlesLanguagePatterns()));
	toReturn.setDetailsPagePatterns(GeneralParserObjectParsePattern
		.cloneCollection(this.getDetailsPagePatterns()));
	toReturn.setNavigateFirstNumberPattern(GeneralParserObjectParsePattern
		.cloneCollection(this.getNavigateFirstNumberPattern()));
	toReturn.setNavigateLastNumberPattern(GeneralParserObjectParsePattern
		.cloneCollection(this.getNavigateLastNumberPattern()));
	return toReturn;
    }

    /**
     * Copies the search details from the given object into this one.
     * 
     * @param copyFrom
     *            the object to copy from
     */
    public void copyFrom(GeneralParserObjectSearchBy copyFrom)
    {
	// Every field handled here is replaced, not merged. Entries already in this object's
	// collections are dropped. A null copyFrom throws NullPointerException at the first getter
	// call.
	this.setAllSearchParameters(GeneralParserObjectSearchParameter
		.cloneCollection(copyFrom.getAllSearchParameters()));
	// Only the reference is copied; this is fine because strings are immutable.
	this.setBaseDownloadLink(copyFrom.getBaseDownloadLink());
	this.setDiscCountPatterns(GeneralParserObjectParsePattern
		.cloneCollection(copyFrom.getDiscCountPatterns()));
	this.setDownloadLinksPatterns(GeneralParserObjectParsePattern
		.cloneCollection(copyFrom.getDownloadLinksPatterns()));
	this.setFrameratePatterns(GeneralParserObjectParsePattern
		.cloneCollection(copyFrom.getFrameratePatterns()));
	this.setImdbPatterns(GeneralParserObjectParsePattern
		.cloneCollection(copyFrom.getImdbPatterns()));
	this.setMoviesTitlesPatterns(GeneralParserObjectParsePattern
		.cloneCollection(copyFrom.getMoviesTitlesPatterns()));
	this.setPostersPatterns(GeneralParserObjectParsePattern
		.cloneCollection(copyFrom.getPostersPatterns()));
	this.setSearchByUrl(copyFrom.getSearchByUrl());
	this.setSubtitlesCommentsPatterns(GeneralParserObjectParsePattern
		.cloneCollection(copyFrom.getSubtitlesCommentsPatterns()));
	this.setSubtitlesLanguagePatterns(GeneralParserObjectParsePattern
		.cloneCollection(copyFrom.getSubtitlesLanguagePatterns()));
	this.setDetailsPagePatterns(GeneralParserObjectParsePattern
		.cloneCollection(copyFrom.getDetailsPagePatterns()));
	this.setNavigateFirstNumberPattern(GeneralParserObjectParsePattern
		.cloneCollection(copyFrom.getNavigateFirstNumberPattern()));
	this.setNavigateLastNumberPattern(GeneralParserObjectParsePattern
		.cloneCollection(copyFrom.getNavigateLastNumberPattern()));
    }

}
