package ro._305.cristi.subtitledownloader.parser.util;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GENERAL_SITE_PROPERTIES")
@XmlAccessorType(XmlAccessType.FIELD)
public class GeneralParserObjectSiteProperties {
    /**
     * This is the same text that GenericParserObject.toString returns when no site properties are
     * present.
     */
    @XmlElement(name = "SITE_URL")
    private String siteUrl = "http://";
    /**
     * Only title search is on by default; IMDB, language and framerate search must each be
     * switched on explicitly.
     */
    @XmlElement(name = "SUPPORT_SEARCH_BY_TITLE")
    private boolean supportSearchByTitle = true;
    @XmlElement(name = "SUPPORT_SEARCH_BY_IMDB")
    private boolean supportSearchByImdb = false;
    @XmlElement(name = "SUPPORT_SEARCH_BY_LANGUAGE")
    private boolean supportSearchByLanguage = false;
    @XmlElement(name = "SUPPORT_SEARCH_BY_FRAMERATE")
    private boolean supportSearchByFramerate = false;
    /**
     * Both language collections stay null until they are set or unmarshalled, and the two are
     * stored independently of each other.
     */
    @XmlElement(name = "SUPPORTED_LANGUAGES_KEYS")
    private Collection<String> supportedLanguagesKeys;
    @XmlElement(name = "SUPPORTED_LANGUAGES_VALUES")
    private Collection<String> supportedLanguagesValues;

    /**
     * All five CONTAINS_ flags default to true, unlike the SUPPORT_ flags above, of which only
     * title search starts true.
     */
    @XmlElement(name = "CONTAINS_FRAMERATE")
    private boolean containingFramerateInfo = true;
    @XmlElement(name = "CONTAINS_COMMENTS")
    private boolean containingCommentsInfo = true;
    @XmlElement(name = "CONTAINS_CD_COUNT")
    private boolean containingCdCountInfo = true;
    @XmlElement(name = "CONTAINS_IMDB")
    private boolean containingImdbInfo = true;
    @XmlElement(name = "CONTAINS_POSTERS")
    private boolean containingPostersInfo = true;

    /**
     * This field has no initializer, so it is 0 when the element is absent, and no range is
     * enforced.
     */
    @XmlElement(name = "SEARCH_WAITING_TIME")
    private int searchWaitingTime;

    /**
     * JAXB uses this public no-argument constructor to create the object before it fills the
     * fields.
     */
    public GeneralParserObjectSiteProperties() {}

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public boolean isSupportSearchByTitle() {
        return supportSearchByTitle;
    }

    public void setSupportSearchByTitle(boolean supportSearchByTitle) {
        this.supportSearchByTitle = supportSearchByTitle;
    }

    public boolean isSupportSearchByImdb() {
        return supportSearchByImdb;
    }

    public void setSupportSearchByImdb(boolean supportSearchByImdb) {
        this.supportSearchByImdb = supportSearchByImdb;
    }

    public boolean isSupportSearchByLanguage() {
        return supportSearchByLanguage;
    }

    public void setSupportSearchByLanguage(boolean supportSearchByLanguage) {
        this.supportSearchByLanguage = supportSearchByLanguage;
    }

    public boolean isSupportSearchByFramerate() {
        return supportSearchByFramerate;
    }

    public void setSupportSearchByFramerate(boolean supportSearchByFramerate) {
        this.supportSearchByFramerate = supportSearchByFramerate;
    }

    /**
     * Returns the stored collection itself, so a caller's changes to it alter this object; the
     * setter likewise keeps the caller's reference rather than a copy.
     */
    public Collection<String> getSupportedLanguagesKeys() {
        return supportedLanguagesKeys;
    }

    public void setSupportedLanguagesKeys(Collection<String> supportedLanguagesKeys) {
        this.supportedLanguagesKeys = supportedLanguagesKeys;
    }

    public Collection<String> getSupportedLanguagesValues() {
        return supportedLanguagesValues;
    }

    public void setSupportedLanguagesValues(Collection<String> supportedLanguagesValues) {
        this.supportedLanguagesValues = supportedLanguagesValues;
    }

    public boolean isContainingFramerateInfo() {
        return containingFramerateInfo;
    }

    public void setContainingFramerateInfo(boolean containingFramerateInfo) {
        this.containingFramerateInfo = containingFramerateInfo;
    }

    public boolean isContainingCommentsInfo() {
        return containingCommentsInfo;
    }

    public void setContainingCommentsInfo(boolean containingCommentsInfo) {
        this.containingCommentsInfo = containingCommentsInfo;
    }

    public boolean isContainingCdCountInfo() {
        return containingCdCountInfo;
    }

    public void setContainingCdCountInfo(boolean containingCdCountInfo) {
        this.containingCdCountInfo = containingCdCountInfo;
    }

    public boolean isContainingImdbInfo() {
        return containingImdbInfo;
    }

    public void setContainingImdbInfo(boolean containingImdbInfo) {
        this.containingImdbInfo = containingImdbInfo;
    }

    public boolean isContainingPostersInfo() {
        return containingPostersInfo;
    }

    public void setContainingPostersInfo(boolean containingPostersInfo) {
        this.containingPostersInfo = containingPostersInfo;
    }

    public int getSearchWaitingTime() {
        return searchWaitingTime;
    }

    public void setSearchWaitingTime(int searchWaitingTime) {
        this.searchWaitingTime = searchWaitingTime;
    }
}
