/*
 * JAXB binding root for parser definitions: a Parsers element whose Parser children fill the items
 * collection.
 */
package ro._305.cristi.subtitledownloader.parser;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ro._305.cristi.subtitledownloader.parser.util.GenericParserObject;

@XmlRootElement(name = "Parsers")
@XmlAccessorType (XmlAccessType.FIELD)
public class GenericParserObjectCollection {
	
	// JAXB reads and writes this through the field itself, and it starts empty, so input without
	// Parser elements leaves an empty list.
	@XmlElement(name="Parser")
	private Collection<GenericParserObject> items = new ArrayList<GenericParserObject>();
	
	public GenericParserObjectCollection(){
		
	}

	public Collection<GenericParserObject> getItems() {
		return items;
	}

	public void setItems(Collection<GenericParserObject> items) {
		this.items = items;
	}
	
}
