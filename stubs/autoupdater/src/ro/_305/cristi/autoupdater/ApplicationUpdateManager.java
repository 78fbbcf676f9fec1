package ro._305.cristi.autoupdater;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Observer;

import javax.xml.bind.JAXBException;

import ro._305.cristi.autoupdater.remoteconfig.ApplicationModule;
import ro._305.cristi.autoupdater.remoteconfig.ApplicationUpdate;

// SKELETON: to be written (issue 3)
public class ApplicationUpdateManager implements Runnable {
	public boolean existsUpdates() { return false; }
	public List<ApplicationModule> getExistingUpdatesModules() { return null; }
	public ApplicationUpdate getApplicationUpdate() throws FileNotFoundException, JAXBException { return null; }
	public void setObserver(Observer o) {}
	public void run() {}
	public boolean isNeedsRestart() { return false; }
	public void restore() {}
}
