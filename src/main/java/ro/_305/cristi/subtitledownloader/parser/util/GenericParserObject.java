/*
 * Forms the JAXB root of one parser configuration by joining site properties with separate
 * property sets for title search, IMDB search and detail-page search, each under its own child
 * element. XmlRootElement has no name here, so the root tag takes JAXB's default name derived from
 * the class name. A section stays null when its element is absent, so callers must check before
 * use.
 */
package ro._305.cristi.subtitledownloader.parser.util;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class GenericParserObject {
    @XmlElement(name = "GENERAL_SITE_PROPERTIES")
    private GeneralParserObjectSiteProperties siteProps;
    @XmlElement(name = "SEARCH_BY_TITLE_PROPERTIES")
    private GeneralParserObjectSearchByTitle searchByTitleProps;
    @XmlElement(name = "SEARCH_BY_IMDB_PROPERTIES")
    private GeneralParserObjectSearchByImdb searchByImdbProps;
    @XmlElement(name = "SEARCH_IN_DETAILS_PROPERTIES")
    private GeneralParserObjectSearchInDetails searchInDetailsProps;

    public GenericParserObject() {}

    public GeneralParserObjectSiteProperties getSiteProps() {
        return siteProps;
    }

    public void setSiteProps(GeneralParserObjectSiteProperties siteProps) {
        this.siteProps = siteProps;
    }

    public GeneralParserObjectSearchByTitle getSearchByTitleProps() {
        return searchByTitleProps;
    }

    public void setSearchByTitleProps(GeneralParserObjectSearchByTitle searchByTitleProperties) {
        this.searchByTitleProps = searchByTitleProperties;
    }

    public GeneralParserObjectSearchByImdb getSearchByImdbProps() {
        return searchByImdbProps;
    }

    public void setSearchByImdbProps(GeneralParserObjectSearchByImdb searchByImdbProps) {
        this.searchByImdbProps = searchByImdbProps;
    }

    public String toString() {
        if (this.siteProps != null)
            return this.siteProps.getSiteUrl();
        return "http://";
    }

    public GeneralParserObjectSearchInDetails getSearchInDetailsProps() {
        return searchInDetailsProps;
    }

    public void setSearchInDetailsProps(GeneralParserObjectSearchInDetails searchInDetailsProps) {
        this.searchInDetailsProps = searchInDetailsProps;
    }
}
