// Stand-in for the maker's autoupdater library, written for this project (see README): a version of
// a module in the server's update description.
package ro._305.cristi.autoupdater.remoteconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A module version: versionNr is compared with the installed one, the display number, date and
 * changes are shown, and the version updates are its files.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ModuleVersion {
	@XmlAttribute
	private int versionNr;
	@XmlAttribute
	private String displayVersionNr;
	@XmlAttribute
	private String versionDate;
	@XmlElement
	private String changes;
	@XmlElement(name = "versionUpdate")
	private List<VersionUpdate> versionUpdates = new ArrayList<VersionUpdate>();

	public int getVersionNr() {
		return versionNr;
	}

	public String getDisplayVersionNr() {
		return displayVersionNr;
	}

	public String getVersionDate() {
		return versionDate;
	}

	public String getChanges() {
		return changes;
	}

	public List<VersionUpdate> getVersionUpdates() {
		return versionUpdates;
	}
}
