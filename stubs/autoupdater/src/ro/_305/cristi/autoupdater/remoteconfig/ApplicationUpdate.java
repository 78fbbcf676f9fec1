package ro._305.cristi.autoupdater.remoteconfig;

// SKELETON: to be written (issue 3)
public class ApplicationUpdate {
	public String getCurrentApplicationDisplayVersion() { return null; }
	public String getApplicationJar() { return null; }
}
