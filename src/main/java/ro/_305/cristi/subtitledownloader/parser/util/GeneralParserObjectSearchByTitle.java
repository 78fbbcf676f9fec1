package ro._305.cristi.subtitledownloader.parser.util;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This object holds details about title searches.
 * 
 * @see GeneralParserObjectSearchBy
 * 
 */
@XmlRootElement(name = "SEARCH_BY_TITLE_PROPERTIES")
@XmlAccessorType(XmlAccessType.FIELD)
public class GeneralParserObjectSearchByTitle extends GeneralParserObjectSearchBy
{
    /** Holds the delimiter to be used to search by multiple words at once */
    @XmlElement(name = "SEARCH_TERM_DELIMITER")
    private String searchTermDelimiter = "+";

    /**
     * Holds the regex patterns for the special chars to be replaced in the keyword used to search.
     */
    @XmlElement(name = "SEARCH_TERM_REPLACE_CHARS_PATTERN_FROM")
    private Collection<String> searchTermReplaceCharsPatternFrom = new ArrayList<>();

    /**
     * Holds the replacements for the matches of the from patterns.
     */
    @XmlElement(name = "SEARCH_TERM_REPLACE_CHARS_PATTERN_TO")
    private Collection<String> searchTermReplaceCharsPatternTo = new ArrayList<>();

    /**
     * Do the subtitles from this repo support details page? This basically means that the results pages holds a link
     * to a page containing details about the title or subtitle
     */
    @XmlElement(name = "SUPPORT_DETAILS_PAGE")
    private boolean supportDetailsPage = false;

    /**
     * Will we search subtitles for this repository in the details page or in the results page.
     */
    @XmlElement(name = "SEARCH_IN_DETAILS")
    private boolean searchInDetails = false;

    /**
     * Gets the searchTermDelimiter.
     * 
     * @return Returns the searchTermDelimiter.
     */
    public String getSearchTermDelimiter()
    {
	// Returns "+" when SEARCH_TERM_DELIMITER is missing from the XML, since that is the field's
	// initial value.
	return searchTermDelimiter;
    }

    /**
     * Sets the searchTermDelimiter.
     * 
     * @param searchTermDelimiter
     *            the searchTermDelimiter to set.
     */
    public void setSearchTermDelimiter(final String searchTermDelimiter)
    {
	// Any string is accepted, including null and the empty string. Neither is replaced by the "+"
	// default.
	this.searchTermDelimiter = searchTermDelimiter;
    }

    /**
     * Gets the searchTermReplaceCharsPatternFrom.
     * 
     * @return Returns the searchTermReplaceCharsPatternFrom.
     */
    public Collection<String> getSearchTermReplaceCharsPatternFrom()
    {
	// Entries are regular expressions, so characters with special regex meaning must be escaped to
	// be matched literally.
	return searchTermReplaceCharsPatternFrom;
    }

    /**
     * Sets the searchTermReplaceCharsPatternFrom.
     * 
     * @param searchTermReplaceCharsPatternFrom
     *            the searchTermReplaceCharsPatternFrom to set.
     */
    public void setSearchTermReplaceCharsPatternFrom(
	    final Collection<String> searchTermReplaceCharsPatternFrom)
    {
	this.searchTermReplaceCharsPatternFrom = searchTermReplaceCharsPatternFrom;
    }

    /**
     * Gets the searchTermReplaceCharsPatternTo.
     * 
     * @return Returns the searchTermReplaceCharsPatternTo.
     */
    public Collection<String> getSearchTermReplaceCharsPatternTo()
    {
	// Both replace collections are plain Collection with no index access. Any pairing with the
	// From entries depends on iteration order, which the ArrayList default keeps as insertion
	// order.
	return searchTermReplaceCharsPatternTo;
    }

    /**
     * Sets the searchTermReplaceCharsPatternTo.
     * 
     * @param searchTermReplaceCharsPatternTo
     *            the searchTermReplaceCharsPatternTo to set.
     */
    public void setSearchTermReplaceCharsPatternTo(
	    final Collection<String> searchTermReplaceCharsPatternTo)
    {
	this.searchTermReplaceCharsPatternTo = searchTermReplaceCharsPatternTo;
    }

    /**
     * Gets the supportDetailsPage.
     * 
     * @return Returns the supportDetailsPage.
     */
    public boolean isSupportDetailsPage()
    {
	// Declared again here rather than inherited, with the same XML element name as in
	// GeneralParserObjectSearchByImdb. Defaults to false when the element is missing.
	return supportDetailsPage;
    }

    /**
     * Sets the supportDetailsPage.
     * 
     * @param supportDetailsPage
     *            the supportDetailsPage to set.
     */
    public void setSupportDetailsPage(final boolean supportDetailsPage)
    {
	this.supportDetailsPage = supportDetailsPage;
    }

    /**
     * Gets the searchInDetails.
     * 
     * @return Returns the searchInDetails.
     */
    public boolean isSearchInDetails()
    {
	// Defaults to false when SEARCH_IN_DETAILS is missing from the XML.
	return searchInDetails;
    }

    /**
     * Sets the searchInDetails.
     * 
     * @param searchInDetails
     *            the searchInDetails to set.
     */
    public void setSearchInDetails(final boolean searchInDetails)
    {
	this.searchInDetails = searchInDetails;
    }
}
