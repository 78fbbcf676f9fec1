/*
 * Controls application startup around an update check. Constructing the window hides the given
 * main frame and asks an ApplicationUpdateManager whether updates exist. If none exist, it hands
 * straight over to the main frame; otherwise it shows a small progress window and runs the manager
 * on its own thread. The manager reports UpdateBean progress to update, which fills the progress
 * bar and label, calls restore on error, and on completion either relaunches the application or
 * returns to the main frame. The aum field links these steps, so updateFound must set it before
 * startUpdate, update or restartApplication use it.
 */
package ro._305.cristi.subtitledownloader.main;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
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

public class AutoUpdateWindow extends JWindow implements Observer {

  private static final Logger logger = Logger.getLogger(AutoUpdateWindow.class);
  /**
   * Reset to zero and then summed in startUpdate from the file sizes of every version update of
   * every module that has an update.
   */
  private long totalUpdateSize = 0;
  /**
   * Copied from the manager just after the update thread starts; restartApplication asks the
   * manager again instead of reading this field.
   */
  boolean needsRestart = false;
  JFrame owner = null;
  private JProgressBar progress = new JProgressBar();
  private JLabel progressLabel = new JLabel();
  private JLabel updatesFoundL = new JLabel();
  
  /**
   * Remains null unless automatic checking is enabled and construction succeeds in updateFound.
   */
  ApplicationUpdateManager aum = null;
  
  /**
   * The whole check, including the network request, runs inside the constructor, so creating the
   * window blocks the caller until updateFound returns.
   */
  public AutoUpdateWindow(JFrame owner) {
    this.owner = owner;
    initComponents();
  }

  /**
   * The owner is hidden first. The no-update branch shows it again; on the update path
   * restartApplication shows it when the update ends without a restart.
   */
  private void initComponents() {
    owner.setVisible(false);
    // Create window content
    setSize(400, 300);
    setLayout(new GridBagLayout());

    add(progressLabel, new GridBagConstraints(0, 0, 1, 1, 1D, 0D, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    add(progress, new GridBagConstraints(0, 1, 1, 1, 1D, 1D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    add(updatesFoundL, new GridBagConstraints(0, 2, 1, 1, 1D, 1D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    
    
    // A true result means aum was created successfully, which startUpdate depends on.
    if (updateFound()) {
      setDefaultSizeLocation();
      setVisible(true);
      startUpdate();
      
    } else {
      showMainFrame();
    }
  }

  /**
   * Hands over to the main frame. The owner must be a MainGUI for the cast to succeed.
   */
  private void showMainFrame() {
    setVisible(false);
    ((MainGUI) owner).setDefaultSizeLocation();
    owner.setVisible(true);
    dispose();
  }
  
  /**
   * No check is made unless "check for updates automatically" is ticked. Any failure, including
   * creating the manager, counts as "no update" so the application still starts.
   */
  private boolean updateFound() {
    if (!Boolean.valueOf(BundleManager.getPreferences(BundleManager.SUBS_DOWN_AUTO_CHECK_UPDATE))) {
      return false;
    }
    try {
      aum = new ApplicationUpdateManager();
      return aum.existsUpdates();
    } catch (Exception e) {
      logger.error("Error checking for update!", e);
    }
    
    return false;
  }

  private void startUpdate() {
    try {
      // For each module, this prints the name, description, version and changes to standard output
      // and adds its update sizes to the total.
      List<ApplicationModule> updates = aum.getExistingUpdatesModules();
      totalUpdateSize = 0;
      for (ApplicationModule appModule : updates) {
        System.out.println(appModule.getName());
        System.out.println(appModule.getDescription());
        ModuleVersion currVersion = appModule.getCurrentVersion();
        System.out.println(currVersion.getDisplayVersionNr() + "/" + currVersion.getVersionDate());
        System.out.println(currVersion.getChanges());
        for (VersionUpdate vu : appModule.getCurrentVersion().getVersionUpdates()) {
          totalUpdateSize += vu.getApplicationFileSize();
        }
      }
      
      // If reading the version fails, the labels are left empty and the update still goes ahead.
      try {
        String appVersion = aum.getApplicationUpdate().getCurrentApplicationDisplayVersion();

        this.updatesFoundL.setText(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_update_search_new_version_found") + appVersion);
        this.progressLabel.setText(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_update_search_update_found") + " " + appVersion);
      } catch (FileNotFoundException e1) {
        logger.error(e1);
      } catch (JAXBException e1) {
        logger.error(e1);
      }
      
      // The observer is registered before the thread starts, so no notification from the manager
      // can arrive without a listener.
      aum.setObserver(this);
      // The manager runs as a Runnable on a separate thread, so this method returns while the
      // download continues and progress arrives through update.
      Thread updateThread = new Thread(aum);
      updateThread.start();
      this.needsRestart = aum.isNeedsRestart();
      
    } catch (Exception ex) {
      // Any failure while preparing the update is reported through a VisualException keyed by a
      // bundle entry (its dialog shows on construction), then the main frame takes over.
      new VisualException("main_menu_edit_preferences_connection_test_error");
      showMainFrame();
    }
  }

  @Override
  public void update(final Observable o, final Object arg) {
    // The manager notifies from its own thread; the window is changed on the event thread.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          update(o, arg);
        }
      });
      return;
    }
    if (arg instanceof UpdateBean) {
      UpdateBean updateBean = (UpdateBean) arg;
      // The division is done in double, so 2500 of 10000 bytes gives 0.25 * 100 = 25; a total of 0
      // gives NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
      int progressValue = (int) (((double) updateBean.getTotalSoFar() / updateBean.getTotalSize()) * 100);
      
      this.progress.setValue(progressValue);
      this.progress.setStringPainted(true);
      this.progress.setString(" " + updateBean.getTotalSoFar() + " / " + updateBean.getTotalSize() + "  -" + progressValue + "%");
      // The file name is shown first, and the state checks below can replace it with a result
      // message.
      this.progressLabel.setText(updateBean.getFileName());
      
      if (updateBean.getCurrentState().equals(UpdateBeanState.FINISHED_LOCAL_DOWNLOAD)) {
        this.progressLabel.setText(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_update_search_success_update"));
      } else if (updateBean.getCurrentState().equals(UpdateBeanState.ERROR)) {
        this.progressLabel.setText(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_update_search_failed_update"));
        try {
          // A failing restore is only logged, and the window stays open showing the failure
          // message.
          aum.restore();
        } catch (Exception e) {
          logger.error(e);
        }
      } else if (updateBean.getCurrentState().equals(UpdateBeanState.FINISHED_UPDATE_OPERATION)) {
        restartApplication();
      }
    }
  }

  /**
   * Relaunches the application jar with javaw and exits with status 1. When no restart is needed,
   * hands over to the main frame.
   */
  private void restartApplication() {
    if (this.aum.isNeedsRestart()) {
      logger.debug("Restart application");
      try {
        ApplicationUpdate au = this.aum.getApplicationUpdate();
        
        // If reading the configuration or starting the process fails, the error is only logged, so
        // neither the exit nor the hand-over happens and the progress window stays up.
        Runtime.getRuntime().exec(new String[] {"javaw", "-jar", au.getApplicationJar()});
        System.exit(1);
      } catch (FileNotFoundException e1) {
        logger.error("Starter application file not found.", e1);
      } catch (JAXBException e1) {
        logger.error("Configuration file corruped.", e1);
      } catch (IOException ee){
        logger.error("Error restarting application.", ee);
      }
    } else {
      showMainFrame();
    }
      
  }
  
  private void setDefaultSizeLocation() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // Calling pack first makes the window displayable, and setSize then overrides the packed size;
    // on a 1920x1080 screen the 300x100 window lands at (810, 490), which is centred.
    pack();
    setSize(300, 100);
    setLocation((screenSize.width / 2) - 150, (screenSize.height / 2) - 50);
  }
}
