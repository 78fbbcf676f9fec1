/*
 * Builds the update preferences page. It checks for application updates, runs the download in a
 * background thread, and shows progress as an Observer. The check button creates an
 * ApplicationUpdateManager, asks whether updates exist, sums their file sizes, shows the new
 * version, and enables the start button only when updates were found. The start button runs a new
 * manager on its own thread with this object as observer. update() moves each notification onto
 * the event thread, shows the progress, and after the whole update finishes re-enables checking
 * and may restart the application.
 */
package ro._305.cristi.subtitledownloader.main.menu.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

import ro._305.cristi.autoupdater.ApplicationUpdateManager;
import ro._305.cristi.autoupdater.remoteconfig.ApplicationModule;
import ro._305.cristi.autoupdater.remoteconfig.ApplicationUpdate;
import ro._305.cristi.autoupdater.remoteconfig.ModuleVersion;
import ro._305.cristi.autoupdater.remoteconfig.VersionUpdate;
import ro._305.cristi.autoupdater.utils.UpdateBean;
import ro._305.cristi.autoupdater.utils.UpdateBeanState;
import ro._305.cristi.subtitledownloader.util.BundleManager;
import ro._305.cristi.subtitledownloader.util.exceptions.VisualException;

public class UpdateSearchMenuBean implements PreferencesMenuBeanInterface, Observer {

	private static final Logger logger = Logger.getLogger(UpdateSearchMenuBean.class);
	/**
	 * Created eagerly; the page reads the stored auto-check flag when the class loads.
	 */
	private static UpdateSearchMenuBean instance = new UpdateSearchMenuBean();
	private final String buttonBundleKey = "main_menu_edit_preferences_update_search";
	private JPanel details = new JPanel();
	private JCheckBox autoUpdateCB = new JCheckBox(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_update_auto_check"));
	private JButton checkUpdateB = new JButton(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_update_search_button"));
	private JButton startUpdateB = new JButton(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_update_search_start_update_button"));
	
	private JProgressBar progress = new JProgressBar();
	private JLabel progressLabel = new JLabel();
	private JLabel updatesFoundL = new JLabel();
	
	/**
	 * Reset to 0 on every check, then accumulated from the file sizes of each found module's
	 * version updates.
	 */
	private long totalUpdateSize = 0;
	
	boolean needsRestart = false;
	
	/**
	 * Replaced by a new manager on each check and each start; update() and restartApplication()
	 * act on the one the start button created.
	 */
	ApplicationUpdateManager aum = null;
	
	private UpdateSearchMenuBean() {
		initComponents();
	} 

	public static UpdateSearchMenuBean getInstance() {
		return instance;
	}
	
	@Override
	public JPanel getButtonActionPanelDetails() {
		return details;
	}

	@Override
	public String getButtonLableBundleKey() {
		return buttonBundleKey;
	}
	
	private void initComponents(){
		details.setLayout(new GridBagLayout());

		// Stays disabled until a check finds updates, which sets its state at the end of the check
		// handler.
		startUpdateB.setEnabled(false);
		// Boolean.valueOf(String) yields false for null or any text other than "true" in any case,
		// so an unset preference leaves the box unchecked.
		autoUpdateCB.setSelected(Boolean.valueOf(BundleManager.getPreferences("SUBS_DOWN_AUTO_CHECK_UPDATE")));
		details.add(autoUpdateCB,  new GridBagConstraints(0, 0, 2, 1, 1.0f, 1.0f, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		details.add(checkUpdateB,  new GridBagConstraints(0, 1, 1, 1, 1.0f, 1.0f, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		details.add(startUpdateB,  new GridBagConstraints(1, 1, 1, 1, 1.0f, 1.0f, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The label and the progress bar both start in row 2: the label has vertical weight 0 and
		// is anchored SOUTH, while the bar spans rows 2–3 and is anchored NORTH.
		details.add(progressLabel, new GridBagConstraints(0, 2, 2, 1, 1.0f, 0.0f, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		details.add(progress,      new GridBagConstraints(0, 2, 2, 2, 1.0f, 1.0f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		details.add(updatesFoundL, new GridBagConstraints(0, 3, 3, 1, 1.0f, 1.0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));		
		// An empty panel in row 4 fills with BOTH to take up remaining space below the controls.
		details.add(new JPanel(),  new GridBagConstraints(0, 4, 3, 1, 1.0f, 1.0f, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
					
		checkUpdateB.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					aum = new ApplicationUpdateManager();
					
					boolean updateFound = aum.existsUpdates();
									
					if (updateFound) {
						// Module details go to standard output; only the summed size is kept in a
						// field.
						List<ApplicationModule> updates = aum.getExistingUpdatesModules();						
						totalUpdateSize = 0;  

							for(ApplicationModule appModule : updates){
								System.out.println(appModule.getName());
								System.out.println(appModule.getDescription());
								
								ModuleVersion currVersion = appModule.getCurrentVersion();
								System.out.println(currVersion.getDisplayVersionNr() + "/" + currVersion.getVersionDate());						
								System.out.println(currVersion.getChanges());
								
								for (VersionUpdate vu : appModule.getCurrentVersion().getVersionUpdates()) {
									// Example: two version updates of 100 and 250 bytes give a
									// totalUpdateSize of 350.
									totalUpdateSize += vu.getApplicationFileSize();
								}
								
							}						
					}									
					
					if (updateFound) {
						String appVersion = "";
						
						// If reading the version fails with FileNotFoundException or
						// JAXBException, the error is only logged and both labels keep their
						// previous text.
						try {
							appVersion = aum.getApplicationUpdate().getCurrentApplicationDisplayVersion();
							updatesFoundL.setText(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_update_search_new_version_found") + appVersion);
							progressLabel.setText(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_update_search_update_found") + " " + appVersion);
						} catch (FileNotFoundException e1) {
							logger.error(e1);
						} catch (JAXBException e1) {
							logger.error(e1);
						}
					} else {
						updatesFoundL.setText(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_update_search_no_update_found"));		
					}
										
		        	// Start is enabled exactly when this check found updates, and disabled again
		        	// when a later check finds none.
		        	startUpdateB.setEnabled((updateFound));
				} catch (Exception ex){					
					new VisualException("main_menu_edit_preferences_connection_test_error");
				}
			}
		});

		startUpdateB.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				aum = new ApplicationUpdateManager();
				// The observer is registered before the thread starts, so the first progress
				// notification already reaches this page.
				aum.setObserver(UpdateSearchMenuBean.this);
				Thread updateThread = new Thread(aum);
				updateThread.start();

		        // Both buttons stay disabled while the update runs; only the
		        // FINISHED_UPDATE_OPERATION state re-enables the check button.
		        checkUpdateB.setEnabled(false);
		        startUpdateB.setEnabled(false);
		        
		        needsRestart = aum.isNeedsRestart();
			}
		});
		
		autoUpdateCB.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Stored as "true" or "false" text, which initComponents reads back with
				// Boolean.valueOf on the next startup.
				BundleManager.putPreferences("SUBS_DOWN_AUTO_CHECK_UPDATE", String.valueOf(autoUpdateCB.isSelected()));
			}
		});		
	}

    @Override
	public void update(final Observable o, final Object arg) {
		// The manager notifies from its own thread; the page is changed on the event thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The reposted call re-enters this method on the event thread, which then
					// takes the branch below.
					update(o, arg);
				}
			});
			return;
		}
		if(arg instanceof UpdateBean){
			UpdateBean updateBean = (UpdateBean)arg;
			// The double cast avoids integer division, which would give 0 for every partial
			// amount; for example, 512 of 2048 gives 0.25 × 100 = 25.
			int progressValue = (int)(((double)updateBean.getTotalSoFar()/updateBean.getTotalSize())*100);
			progress.setValue(progressValue);	
			progress.setStringPainted(true);
			// Renders text such as " 512 / 2048  -25%" inside the bar.
			progress.setString(" "+updateBean.getTotalSoFar()+" / "+updateBean.getTotalSize()+ "  -"+progressValue+"%");
			// The file name is shown first and then replaced by the state message when the state
			// is finished, error, or other terminal.
			progressLabel.setText(updateBean.getFileName());
			if(updateBean.getCurrentState().equals(UpdateBeanState.FINISHED_LOCAL_DOWNLOAD)){
				progressLabel.setText(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_update_search_success_update"));
			} else if(updateBean.getCurrentState().equals(UpdateBeanState.ERROR)){
				progressLabel.setText(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_update_search_failed_update"));
				try {
					// After a failure the manager is asked to restore; if restoring throws, the
					// exception is only logged.
					aum.restore();						
				} catch (Exception e) {
					logger.error(e);
				}
			} else if(updateBean.getCurrentState().equals(UpdateBeanState.FINISHED_UPDATE_OPERATION)){
				// The check is re-enabled before the restart attempt, so the page stays usable
				// when no restart is needed or the restart fails.
				checkUpdateB.setEnabled(true);
				restartApplication();
			} 
		}
	}

    private void restartApplication() {
		// Restarts only when the manager reports it is needed. It launches "javaw -jar" with the
		// configured application jar and then exits with status 1. If reading the configuration or
		// starting the process throws, the error is logged and the application keeps running.
		if(aum.isNeedsRestart()){
			logger.debug("Restart application");			
			try {
				ApplicationUpdate au = aum.getApplicationUpdate();				
				Runtime.getRuntime().exec(new String[] {"javaw", "-jar", au.getApplicationJar()});
				System.exit(1);
			} catch (FileNotFoundException e1) {
				logger.error("Starter application file not found.", e1);
			} catch (JAXBException e1) {
				logger.error("Configuration file corruped.", e1);
			} catch (IOException ee) {
				logger.error("Error restarting application.", ee);
			}
		}
	}   
		
}
