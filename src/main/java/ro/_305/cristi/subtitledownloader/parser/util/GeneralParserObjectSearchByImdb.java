package ro._305.cristi.subtitledownloader.parser.util;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This object holds details about searches by imdb id.
 * 
 * @see GeneralParserObjectSearchBy
 * 
 */
@XmlRootElement(name = "SEARCH_BY_IMDB_PROPERTIES")
@XmlAccessorType(XmlAccessType.FIELD)
public class GeneralParserObjectSearchByImdb extends GeneralParserObjectSearchBy
{
    /** Do the subtitles from this repo support details page? This basically means that the results pages hold a link to a page containing details about the title or subtitle */
    @XmlElement(name = "SUPPORT_DETAILS_PAGE")
    private boolean supportDetailsPage = false;

    /**
     * Will we search subtitles for this repository in the details page or in the results page.
     */
    @XmlElement(name = "SEARCH_IN_DETAILS")
    private boolean searchInDetails = false;

    /**
     * Gets the supportDetailsPage.
     * 
     * @return Returns the supportDetailsPage.
     */
    public boolean isSupportDetailsPage()
    {
	// Defaults to false when SUPPORT_DETAILS_PAGE is missing from the XML, because the field
	// initializer runs before JAXB fills the fields.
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
	// This flag is declared separately here and in GeneralParserObjectSearchByTitle, not in the
	// shared parent. Code that reads it needs the concrete subclass type.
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
