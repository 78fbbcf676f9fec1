/*
 * Names each kind of value GenericParserManager extracts from fetched page content.
 */
package ro._305.cristi.subtitledownloader.parser;

public enum GenericParserEnum {
	
	TITLES,
	IMDBS,
	COMMENTS,
	DOWNLOADLINKS,
	FRAMERATES,
	POSTERS,
	DISCCOUNT,
	LANGUAGE;


}
