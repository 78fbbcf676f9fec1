// Stand-in for the maker's autoupdater library, written for this project (see README): the update
// description that the update server offers, read with JAXB.
package ro._305.cristi.autoupdater.remoteconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root of the server's update description: the application's display version, its jar (relative
 * to the working directory, started again when it was replaced) and the modules on offer.
 */
@XmlRootElement(name = "applicationUpdate")
@XmlAccessorType(XmlAccessType.FIELD)
public class ApplicationUpdate {
	@XmlAttribute
	private String currentApplicationDisplayVersion;
	@XmlAttribute
	private String applicationJar;
	@XmlElement(name = "module")
	private List<ApplicationModule> modules = new ArrayList<ApplicationModule>();

	public String getCurrentApplicationDisplayVersion() {
		return currentApplicationDisplayVersion;
	}

	public String getApplicationJar() {
		return applicationJar;
	}

	public List<ApplicationModule> getModules() {
		return modules;
	}
}
