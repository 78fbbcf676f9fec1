package ro._305.cristi.autoupdater.remoteconfig;

// SKELETON: to be written (issue 3)
public class ApplicationModule {
	public String getName() { return null; }
	public String getDescription() { return null; }
	public ModuleVersion getCurrentVersion() { return null; }
}
