// Stand-in for the maker's autoupdater library, written for this project (see README): it reads the
// local update settings (config/update.xml, or the file named by the system property
// autoupdater.settings) and the server's update description, and installs newer modules.
package ro._305.cristi.autoupdater;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

import ro._305.cristi.autoupdater.LocalUpdateSettings.InstalledModule;
import ro._305.cristi.autoupdater.remoteconfig.ApplicationModule;
import ro._305.cristi.autoupdater.remoteconfig.ApplicationUpdate;
import ro._305.cristi.autoupdater.remoteconfig.VersionUpdate;
import ro._305.cristi.autoupdater.utils.UpdateBean;
import ro._305.cristi.autoupdater.utils.UpdateBeanState;

/**
 * Finds the modules whose version on the update server is newer than the installed one and, when
 * run, downloads their files into place, telling the observer of its progress. The files it
 * replaces are kept so that restore() can put them back after an ERROR.
 */
public class ApplicationUpdateManager extends Observable implements Runnable {

	private static final Logger logger = Logger.getLogger(ApplicationUpdateManager.class);
	private final File settingsFile = new File(System.getProperty("autoupdater.settings", "config/update.xml"));
	private LocalUpdateSettings settings;
	private ApplicationUpdate applicationUpdate;
	private List<ApplicationModule> updates;
	/** Replaced file to its kept copy (null when there was no file before). */
	private final Map<File, File> replaced = new LinkedHashMap<File, File>();
	private boolean needsRestart = false;
	private long totalSoFar = 0;
	private long totalSize = 0;
	private String fileName;

	public boolean existsUpdates() throws FileNotFoundException, JAXBException {
		return !getExistingUpdatesModules().isEmpty();
	}

	/**
	 * @return the server's modules that are installed here in an older version
	 */
	public List<ApplicationModule> getExistingUpdatesModules() throws FileNotFoundException, JAXBException {
		if (updates == null) {
			List<ApplicationModule> found = new ArrayList<ApplicationModule>();
			for (ApplicationModule module : getApplicationUpdate().getModules()) {
				InstalledModule installed = getSettings().getModule(module.getName());
				if (installed != null && module.getCurrentVersion().getVersionNr() > installed.version) {
					found.add(module);
				}
			}
			updates = found;
		}
		return updates;
	}

	/**
	 * Reads the server's update description once; a server that can't be read gives a
	 * JAXBException.
	 */
	public ApplicationUpdate getApplicationUpdate() throws FileNotFoundException, JAXBException {
		if (applicationUpdate == null) {
			applicationUpdate = (ApplicationUpdate) JAXBContext.newInstance(ApplicationUpdate.class).createUnmarshaller()
					.unmarshal(new StreamSource(getSettings().updateServer));
		}
		return applicationUpdate;
	}

	private LocalUpdateSettings getSettings() throws FileNotFoundException, JAXBException {
		if (settings == null) {
			if (!settingsFile.isFile()) {
				throw new FileNotFoundException(settingsFile.getPath());
			}
			settings = (LocalUpdateSettings) JAXBContext.newInstance(LocalUpdateSettings.class).createUnmarshaller().unmarshal(settingsFile);
		}
		return settings;
	}

	public void setObserver(Observer observer) {
		deleteObservers();
		addObserver(observer);
	}

	/**
	 * Downloads the files of every module with a newer version into its local folder, then records
	 * the new versions in the local settings. Every run ends with FINISHED_UPDATE_OPERATION, after
	 * an ERROR too.
	 */
	public void run() {
		try {
			for (ApplicationModule module : getExistingUpdatesModules()) {
				for (VersionUpdate versionUpdate : module.getCurrentVersion().getVersionUpdates()) {
					totalSize += versionUpdate.getApplicationFileSize();
				}
			}
			URL server = new URL(getSettings().updateServer);
			File applicationJar = new File(getApplicationUpdate().getApplicationJar()).getCanonicalFile();
			for (ApplicationModule module : getExistingUpdatesModules()) {
				InstalledModule installed = getSettings().getModule(module.getName());
				for (VersionUpdate versionUpdate : module.getCurrentVersion().getVersionUpdates()) {
					File target = new File(installed.folder, versionUpdate.getFile());
					fileName = target.getPath();
					download(new URL(server, versionUpdate.getFile()), target, versionUpdate.getApplicationFileSize());
					needsRestart |= target.getCanonicalFile().equals(applicationJar);
				}
				installed.version = module.getCurrentVersion().getVersionNr();
			}
			notify(UpdateBeanState.FINISHED_LOCAL_DOWNLOAD);

			Marshaller marshaller = JAXBContext.newInstance(LocalUpdateSettings.class).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(getSettings(), settingsFile);
		} catch (Exception e) {
			logger.error("Update failed", e);
			notify(UpdateBeanState.ERROR);
		}
		notify(UpdateBeanState.FINISHED_UPDATE_OPERATION);
	}

	/**
	 * Keeps a copy of the target, then writes the downloaded bytes into a temporary file beside it and
	 * moves that over the target, so a running program jar is never half written. A file whose size
	 * is not the one the update description gives fails and its temporary file is deleted.
	 */
	private void download(URL url, File target, long size) throws IOException {
		File kept = null;
		if (target.exists()) {
			kept = File.createTempFile("autoupdater", ".kept");
			kept.deleteOnExit();
			Files.copy(target.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		replaced.put(target, kept);

		long fileSoFar = 0;
		File part = File.createTempFile("autoupdater", ".part", target.getAbsoluteFile().getParentFile());
		try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buffer = new byte[4096];
			for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
				out.write(buffer, 0, read);
				fileSoFar += read;
				totalSoFar += read;
				notify(UpdateBeanState.DOWNLOADING);
			}
		}
		if (fileSoFar != size) {
			Files.delete(part.toPath());
			throw new IOException(url + ": " + fileSoFar + " bytes arrived, " + size + " expected");
		}
		Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private void notify(UpdateBeanState state) {
		setChanged();
		notifyObservers(new UpdateBean(totalSoFar, totalSize, fileName, state));
	}

	public boolean isNeedsRestart() {
		return needsRestart;
	}

	/**
	 * Puts back the files the last run replaced (a file that was new is deleted).
	 */
	public void restore() throws IOException {
		for (Map.Entry<File, File> entry : replaced.entrySet()) {
			if (entry.getValue() == null) {
				Files.deleteIfExists(entry.getKey().toPath());
			} else {
				Files.move(entry.getValue().toPath(), entry.getKey().toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		replaced.clear();
		needsRestart = false;
	}
}
