package ro._305.cristi.subtitledownloader.parser.util;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This object holds details about searches in details pages.
 * 
 */
@XmlRootElement(name = "SEARCH_IN_DETAILS_PROPERTIES")
@XmlAccessorType(XmlAccessType.FIELD)
public class GeneralParserObjectSearchInDetails implements GeneralParserObjectSearchIn
{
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

    /**
     * If a subtitle on the web site represents files containing subtitles for more titles/movies, then this boolean
     * should be set to true
     */
    @XmlElement(name = "ONE_TITLE_MANY_SUBS")
    private boolean oneTitleManySubtitles = false;

    /**
     * Gets the movie title pattern to identify the exact title
     * 
     * @return the moviesTitlesPatterns
     */
    @Override
    public Collection<GeneralParserObjectParsePattern> getMoviesTitlesPatterns()
    {
	// Returns the stored collection itself, not a copy. Changes made through it change this
	// object.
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
	// Keeps the caller's collection as given, so the caller and this object share it afterwards.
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
	// No initializer, so this is null unless it is set or BASE_DOWNLOAD_LINK is present in the
	// XML.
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
     * Gets the oneTitleManySubtitles.
     * 
     * @return Returns the oneTitleManySubtitles.
     */
    public boolean isOneTitleManySubtitles()
    {
	// Defaults to false when ONE_TITLE_MANY_SUBS is missing from the XML, because the field
	// initializer runs before JAXB fills the fields.
	return oneTitleManySubtitles;
    }

    /**
     * Sets the oneTitleManySubtitles.
     * 
     * @param oneTitleManySubtitles
     *            the oneTitleManySubtitles to set.
     */
    public void setOneTitleManySubtitles(final boolean oneTitleManySubtitles)
    {
	this.oneTitleManySubtitles = oneTitleManySubtitles;
    }

    /**
     * Overrides Object.clone with a covariant return type. The result is a
     * GeneralParserObjectSearchBy, not an instance of this class.
     */
    @Override
    public GeneralParserObjectSearchBy clone()
    {
	// In the new object, the fields this method does not set keep their initial values. The search
	// URL stays an empty string, and the navigation, search parameter and details page collections
	// stay empty lists.
	final GeneralParserObjectSearchBy toReturn = new GeneralParserObjectSearchBy();
	// Only the values declared by GeneralParserObjectSearchIn are carried over.
	// oneTitleManySubtitles has no counterpart in GeneralParserObjectSearchBy.
	toReturn.setBaseDownloadLink(this.getBaseDownloadLink());
	// Pattern collections go through cloneCollection, so the result gets collections of its own
	// instead of sharing these.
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
	toReturn.setSubtitlesCommentsPatterns(GeneralParserObjectParsePattern
		.cloneCollection(this.getSubtitlesCommentsPatterns()));
	toReturn.setSubtitlesLanguagePatterns(GeneralParserObjectParsePattern
		.cloneCollection(this.getSubtitlesLanguagePatterns()));
	// The caller receives the GeneralParserObjectSearchBy type. Casting it back to this class
	// throws ClassCastException.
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
	// The source type is GeneralParserObjectSearchBy, so a title or imdb search configuration can
	// fill a details configuration. Only the fields of GeneralParserObjectSearchIn are read, and
	// oneTitleManySubtitles keeps its current value. A null copyFrom throws NullPointerException
	// here.
	this.setBaseDownloadLink(copyFrom.getBaseDownloadLink());
	// Replaces each collection instead of merging into it, so any entries this object held before
	// are dropped.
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
	this.setSubtitlesCommentsPatterns(GeneralParserObjectParsePattern
		.cloneCollection(copyFrom.getSubtitlesCommentsPatterns()));
	this.setSubtitlesLanguagePatterns(GeneralParserObjectParsePattern
		.cloneCollection(copyFrom.getSubtitlesLanguagePatterns()));
    }
}
