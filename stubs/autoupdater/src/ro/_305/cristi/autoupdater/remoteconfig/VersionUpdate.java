package ro._305.cristi.autoupdater.remoteconfig;

// SKELETON: to be written (issue 3)
public class VersionUpdate {
	public long getApplicationFileSize() { return 0; }
}
