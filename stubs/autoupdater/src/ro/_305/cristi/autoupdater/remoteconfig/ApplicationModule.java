// Stand-in for the maker's autoupdater library, written for this project (see README): one module
// of the server's update description.
package ro._305.cristi.autoupdater.remoteconfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A part of the application that is updated on its own (e.g. "parsers"), with the newest version
 * the server offers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ApplicationModule {
	@XmlAttribute
	private String name;
	@XmlAttribute
	private String description;
	@XmlElement
	private ModuleVersion currentVersion;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public ModuleVersion getCurrentVersion() {
		return currentVersion;
	}
}
