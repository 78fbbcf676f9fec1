/*
 * Holds one text-extraction rule, bound to a PARSE_PATTERN XML element through field access, so
 * each field except name is read and written under its XmlElement tag.
 * GeneralParserObjectParsePatternOperations applies the settings in a fixed order: text between
 * startsWith and endsWith, then innerPattern matches, then character cuts, then a split, then null
 * defaults. clone and cloneCollection produce copies whose settings can change without touching
 * the source.
 */
package ro._305.cristi.subtitledownloader.parser.util;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "PARSE_PATTERN")
@XmlAccessorType(XmlAccessType.FIELD)
public class GeneralParserObjectParsePattern {
    /**
     * Not written to XML, so after unmarshalling a pattern is named Pattern until setName is
     * called; it is what toString shows.
     */
    @XmlTransient
	private String name = "Pattern";
	
	@XmlElement (name="STARTS_WITH")
	private String startsWith;
	@XmlElement (name="ENDS_WITH")
	private String endsWith;
	/**
	 * When true, step one keeps every match and s1GetNth is ignored; when both flags are false,
	 * all matches are kept as well.
	 */
	@XmlElement (name="STEP1_GET_ALL")
	private boolean s1GetAll = true;
	@XmlElement (name="STEP1_GET_NTH")
	private boolean s1GetNth = false;
	/**
	 * Zero-based index into the step-one matches, used only when s1GetAll is false and s1GetNth is
	 * true.
	 */
	@XmlElement (name="STEP1_GET_NTH_VALUE")
	private int s1GetNthValue = 0;
	
	@XmlElement (name="INNER_PATTERN")
	private String innerPattern;
	
	/**
	 * When true, step two adds every innerPattern match; otherwise, if s2GetNth is set, one match
	 * per input is kept, and with both false step two keeps nothing.
	 */
	@XmlElement (name="STEP2_GET_ALL")
	private boolean s2GetAll = false;
	@XmlElement (name="STEP2_GET_NTH")
	private boolean s2GetNth = true;
	@XmlElement (name="STEP2_GET_NTH_VALUE")
	private int s2GetNthValue = 0;
	
	/**
	 * Only decides how the two cuts are applied: above zero with both cuts set, a single substring
	 * removes them together; it is never compared with a value's length.
	 */
	@XmlElement (name="MIN_LENGTH")
	private int minLength;
	
	/**
	 * Number of characters removed from the start of each value, with -1 turning the cut off; for
	 * example, [abc] with both cuts at 1 becomes abc.
	 */
	@XmlElement (name="CUT_FIRST_N_CHARS")
	private int cutFirstNChars = -1;
	@XmlElement (name="CUT_LAST_N_CHARS")
	private int cutLastNChars = -1;
	
	/**
	 * Passed to String.split, so it is a regular expression: a literal pipe must be given as \|
	 * and a literal dot as \.
	 */
	@XmlElement (name="SPLIT_STRING")
	private String splitString;
	/**
	 * Index of the split part to keep, so 720p.x264 split on \. with index 1 gives x264; an index
	 * past the last part leaves the value as it was unless canBeNull substitutes defaultNullValue.
	 */
	@XmlElement (name="SPLIT_STRING_RESULTS_POZ")
	private int splitStringResultsPoz;
	
	/**
	 * When true, an empty result list, blank entries and split indexes past the last part are all
	 * replaced by defaultNullValue.
	 */
	@XmlElement (name="CAN_BE_NULL")
	private boolean canBeNull = false;
	@XmlElement (name="DEFAULT_NULL_VALUE")
	private String defaultNullValue = "N/A";
	
	public GeneralParserObjectParsePattern() {
		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartsWith() {
		return startsWith;
	}

	public void setStartsWith(String startsWith) {
		this.startsWith = startsWith;
	}

	public String getEndsWith() {
		return endsWith;
	}

	public void setEndsWith(String endsWith) {
		this.endsWith = endsWith;
	}

	public boolean isS1GetAll() {
		return s1GetAll;
	}

	public void setS1GetAll(boolean s1GetAll) {
		this.s1GetAll = s1GetAll;
	}

	public boolean isS1GetNth() {
		return s1GetNth;
	}

	public void setS1GetNth(boolean s1GetNth) {
		this.s1GetNth = s1GetNth;
	}

	public int getS1GetNthValue() {
		return s1GetNthValue;
	}

	public void setS1GetNthValue(int s1GetNthValue) {
		this.s1GetNthValue = s1GetNthValue;
	}

	public String getInnerPattern() {
		return innerPattern;
	}

	public void setInnerPattern(String innerPattern) {
		this.innerPattern = innerPattern;
	}

	public boolean isS2GetAll() {
		return s2GetAll;
	}

	public void setS2GetAll(boolean s2GetAll) {
		this.s2GetAll = s2GetAll;
	}

	public boolean isS2GetNth() {
		return s2GetNth;
	}

	public void setS2GetNth(boolean s2GetNth) {
		this.s2GetNth = s2GetNth;
	}

	public int getS2GetNthValue() {
		return s2GetNthValue;
	}

	public void setS2GetNthValue(int s2GetNthValue) {
		this.s2GetNthValue = s2GetNthValue;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public int getCutFirstNChars() {
		return cutFirstNChars;
	}

	public void setCutFirstNChars(int cutFirstNChars) {
		this.cutFirstNChars = cutFirstNChars;
	}

	public int getCutLastNChars() {
		return cutLastNChars;
	}

	public void setCutLastNChars(int cutLastNChars) {
		this.cutLastNChars = cutLastNChars;
	}

	public String getSplitString() {
		return splitString;
	}

	public void setSplitString(String splitString) {
		this.splitString = splitString;
	}

	public int getSplitStringResultsPoz() {
		return splitStringResultsPoz;
	}

	public void setSplitStringResultsPoz(int splitStringResultsPoz) {
		this.splitStringResultsPoz = splitStringResultsPoz;
	}

	public boolean isCanBeNull() {
		return canBeNull;
	}

	public void setCanBeNull(boolean canBeNull) {
		this.canBeNull = canBeNull;
	}

	public String getDefaultNullValue() {
		return defaultNullValue;
	}

	public void setDefaultNullValue(String defaultNullValue) {
		this.defaultNullValue = defaultNullValue;
	}

	/**
	 * Copies all sixteen persisted fields but not name, so the copy's toString returns Pattern
	 * whatever the source was named.
	 */
	@Override
	public GeneralParserObjectParsePattern clone() {
	    GeneralParserObjectParsePattern copy= new GeneralParserObjectParsePattern();
	    copy.setCutFirstNChars(this.getCutFirstNChars());
	    copy.setCutLastNChars(this.getCutLastNChars());
	    copy.setEndsWith(this.getEndsWith());
	    copy.setS1GetAll(this.isS1GetAll());
	    copy.setS1GetNth(this.isS1GetNth());
	    copy.setS1GetNthValue(this.getS1GetNthValue());
        copy.setS2GetAll(this.isS2GetAll());
        copy.setS2GetNth(this.isS2GetNth());
        copy.setS2GetNthValue(s2GetNthValue);
	    copy.setInnerPattern(this.getInnerPattern());
	    copy.setMinLength(this.getMinLength());
	    copy.setSplitString(this.getSplitString());
	    copy.setSplitStringResultsPoz(this.getSplitStringResultsPoz());
	    copy.setStartsWith(this.getStartsWith());
	    copy.setCanBeNull(isCanBeNull());
	    copy.setDefaultNullValue(this.getDefaultNullValue());
	    return copy;
	}
	
	/**
	 * Returns null for a null collection, otherwise an ArrayList of clones in the source's
	 * iteration order; an empty input gives an empty list.
	 */
	public static Collection<GeneralParserObjectParsePattern> cloneCollection (Collection<GeneralParserObjectParsePattern> collection) {
	    Collection<GeneralParserObjectParsePattern> result = null;
	    if ( collection != null ) {
	        result = new ArrayList<GeneralParserObjectParsePattern>(collection.size());
	        for ( GeneralParserObjectParsePattern obj : collection ) {
	            result.add(obj.clone());
	        }
	        return result;
	    } else {
	        return result;
	    }
	}
	
	@Override
	public String toString() {
		return name;
	}
}
