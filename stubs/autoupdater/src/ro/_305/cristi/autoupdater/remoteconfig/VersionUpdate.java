// Stand-in for the maker's autoupdater library, written for this project (see README): one file of
// a module version in the server's update description.
package ro._305.cristi.autoupdater.remoteconfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A file of a module version: its name, both on the server (relative to the update description)
 * and in the module's local folder, and its size in bytes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class VersionUpdate {
	@XmlAttribute
	private String file;
	@XmlAttribute
	private long applicationFileSize;

	public String getFile() {
		return file;
	}

	public long getApplicationFileSize() {
		return applicationFileSize;
	}
}
