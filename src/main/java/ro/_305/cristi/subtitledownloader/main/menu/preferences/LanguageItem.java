/*
 * Pairs a language short code with its display name; toString returns the display name, so Swing
 * lists and combos show that name.
 */
package ro._305.cristi.subtitledownloader.main.menu.preferences;

public class LanguageItem {

	private String langShortName = null;
	private String langName = null;
	public LanguageItem(String shortName, String name){
		langShortName = shortName;
		langName = name;
	}
	
	public String getLangShortName() {
		return langShortName;
	}
	public String getLangName() {
		return langName;
	}	
	
	@Override
	public String toString(){
		return langName;
	}
	
}
