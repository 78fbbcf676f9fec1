package ro._305.cristi.autoupdater.remoteconfig;

import java.util.List;

// SKELETON: to be written (issue 3)
public class ModuleVersion {
	public String getDisplayVersionNr() { return null; }
	public String getVersionDate() { return null; }
	public String getChanges() { return null; }
	public List<VersionUpdate> getVersionUpdates() { return null; }
}
