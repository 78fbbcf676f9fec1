// Stand-in for the maker's autoupdater library, written for this project (see README): the local
// update settings file shipped with the program (config/update.xml), read and written with JAXB.
package ro._305.cristi.autoupdater;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The address of the server's update description and, for each installed module, its version and
 * the local folder of its files.
 */
@XmlRootElement(name = "localUpdate")
@XmlAccessorType(XmlAccessType.FIELD)
public class LocalUpdateSettings {
	@XmlAttribute
	String updateServer;
	@XmlElement(name = "module")
	List<InstalledModule> modules = new ArrayList<InstalledModule>();

	/**
	 * @return the installed module of that name, or null when it is not installed
	 */
	InstalledModule getModule(String name) {
		for (InstalledModule module : modules) {
			if (module.name.equals(name)) {
				return module;
			}
		}
		return null;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	static class InstalledModule {
		@XmlAttribute
		String name;
		@XmlAttribute
		int version;
		@XmlAttribute
		String folder;
	}
}
