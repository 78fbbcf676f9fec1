/*
 * Holds the pieces of one search parameter as separate text fragments plus a few boolean markers
 * and a navigation step, and JAXB reads and writes it as a SEARCH_PARAMETER element. Because
 * access type is FIELD, JAXB sets the fields directly and does not call the setters. clone and
 * cloneCollection give callers copies they can change without touching the originals.
 * getAllParamValues joins the fragments into one string, and toString shows only the parameter
 * name.
 */
package ro._305.cristi.subtitledownloader.parser.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "SEARCH_PARAMETER")
@XmlAccessorType(XmlAccessType.FIELD)
public class GeneralParserObjectSearchParameter {
    /**
     * The five string fragments after beforeParamName and paramName may each be null;
     * getAllParamValues skips any null fragment instead of appending the text "null".
     */
    @XmlElement(name = "BEFORE_PARAMETER_NAME")
    private String beforeParamName;
    @XmlElement(name = "PARAMETER_NAME")
    private String paramName;
    @XmlElement(name = "BEFORE_PARAMETER_VALUE")
    private String beforeParamValue;
    @XmlElement(name = "DEFAULT_PARAMETER_VALUE")
    private String defaultParamValue;
    @XmlElement(name = "AFTER_PARAMETER_VALUE")
    private String afterParamValue;
    @XmlElement(name = "PARAMETER_DESCRIPTION")
    private String paramDescription;

    /**
     * The five flags start false, so an unmarshalled element that lacks any of these tags leaves
     * that flag false.
     */
    @XmlElement(name = "PARAMETER_IS_SEARCH_KEY")
    private boolean searchKey = false;
    @XmlElement(name = "PARAMETER_IS_SEARCH_NAVIGATION")
    private boolean searchNavigation = false;
    @XmlElement(name = "PARAMETER_IS_SEARCH_LANGUAGE")
    private boolean searchLanguage = false;
    @XmlElement(name = "PARAMETER_IS_SEARCH_FRAMERATE")
    private boolean searchFramerate = false;
    @XmlElement(name = "PARAMETER_WITHOUT_NAME")
    private boolean withoutName = false;

    /**
     * This field has no initializer, so it is 0 when the NAVIGATION_STEP element is absent.
     */
    @XmlElement(name = "NAVIGATION_STEP")
    private int navigationStep;

    /**
     * JAXB needs this public no-argument constructor to create instances while unmarshalling.
     */
    public GeneralParserObjectSearchParameter() {}

    public String getBeforeParamName() {
        return beforeParamName;
    }

    public void setBeforeParamName(String beforeParamName) {
        this.beforeParamName = beforeParamName;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getBeforeParamValue() {
        return beforeParamValue;
    }

    public void setBeforeParamValue(String beforeParamValue) {
        this.beforeParamValue = beforeParamValue;
    }

    public String getDefaultParamValue() {
        return defaultParamValue;
    }

    public void setDefaultParamValue(String defaultParamValue) {
        this.defaultParamValue = defaultParamValue;
    }

    public String getAfterParamValue() {
        return afterParamValue;
    }

    public void setAfterParamValue(String afterParamValue) {
        this.afterParamValue = afterParamValue;
    }

    public String getParamDescription() {
        return paramDescription;
    }

    public void setParamDescription(String paramDescription) {
        this.paramDescription = paramDescription;
    }

    public boolean isSearchKey() {
        return searchKey;
    }

    public void setSearchKey(boolean searchKey) {
        this.searchKey = searchKey;
    }

    public boolean isSearchNavigation() {
        return searchNavigation;
    }

    public void setSearchNavigation(boolean searchNavigation) {
        this.searchNavigation = searchNavigation;
    }

    public boolean isSearchLanguage() {
        return searchLanguage;
    }

    public void setSearchLanguage(boolean searchLanguage) {
        this.searchLanguage = searchLanguage;
    }

    public boolean isSearchFramerate() {
        return searchFramerate;
    }

    public void setSearchFramerate(boolean searchFramerate) {
        this.searchFramerate = searchFramerate;
    }

    public boolean isWithoutName() {
        return withoutName;
    }

    public void setWithoutName(boolean withoutName) {
        this.withoutName = withoutName;
    }

    public int getNavigationStep() {
        return navigationStep;
    }

    public void setNavigationStep(int navigationStep) {
        this.navigationStep = navigationStep;
    }

    /**
     * Builds a new object through the setters and copies all twelve fields. Object.clone is never
     * called, so no CloneNotSupportedException can arise even though the class does not implement
     * Cloneable. The String fields end up sharing the same immutable instances.
     */
    public GeneralParserObjectSearchParameter clone() {
        GeneralParserObjectSearchParameter newParam = new GeneralParserObjectSearchParameter();
        newParam.setBeforeParamName(this.getBeforeParamName());
        newParam.setParamName(this.getParamName());
        newParam.setBeforeParamValue(this.getBeforeParamValue());
        newParam.setDefaultParamValue(this.getDefaultParamValue());
        newParam.setAfterParamValue(this.getAfterParamValue());
        newParam.setParamDescription(this.getParamDescription());

        newParam.setSearchFramerate(this.isSearchFramerate());
        newParam.setSearchKey(this.isSearchKey());
        newParam.setSearchLanguage(this.isSearchLanguage());
        newParam.setSearchNavigation(this.isSearchNavigation());
        newParam.setWithoutName(this.isWithoutName());

        newParam.setNavigationStep(this.getNavigationStep());
        return newParam;
    }

    /**
     * Returns null for null input rather than an empty list. Otherwise it returns an ArrayList
     * presized to the input, holding a clone of each element in iteration order, so edits to the
     * copies leave the originals unchanged. A null element makes currentParam.clone() throw
     * NullPointerException.
     */
    public static Collection<GeneralParserObjectSearchParameter> cloneCollection(Collection<GeneralParserObjectSearchParameter> paramsToCopy) {
        Collection<GeneralParserObjectSearchParameter> newCollection = null;
        if (paramsToCopy != null) {
            newCollection = new ArrayList<GeneralParserObjectSearchParameter>(paramsToCopy.size());
            Iterator<GeneralParserObjectSearchParameter> paramsIterator = paramsToCopy.iterator();
            while (paramsIterator.hasNext()) {
                GeneralParserObjectSearchParameter currentParam = paramsIterator.next();
                newCollection.add(currentParam.clone());
            }
        }
        return newCollection;
    }

    /**
     * Yields the bare paramName, which is null when unset; the flags and the other fragments play
     * no part.
     */
    @Override
    public String toString()
    {
        return getParamName();
    }

    /**
     * Appends beforeParamName, paramName, beforeParamValue, defaultParamValue and afterParamValue
     * in that order, skipping nulls, and also skips paramName when withoutName is true. Example:
     * "&", "q", "=", "x", null gives "&q=x", or "&=x" with withoutName set. If every fragment is
     * null, the result is an empty string.
     */
    public String getAllParamValues() {
        StringBuilder value = new StringBuilder();
        if (this.getBeforeParamName() != null)
            value.append(this.getBeforeParamName());
        if (!this.isWithoutName() && this.getParamName() != null)
            value.append(this.getParamName());
        if (this.getBeforeParamValue() != null)
            value.append(this.getBeforeParamValue());
        if (this.getDefaultParamValue() != null)
            value.append(this.getDefaultParamValue());
        if (this.getAfterParamValue() != null)
            value.append(this.getAfterParamValue());
        return value.toString();
    }
}
