/*
 * Builds the single main window of the application and the state shared with its panels. The
 * static initializer runs first: it applies the look-and-feel named by the stored SUBS_DOWN_THEME
 * preference to Swing and to the shared directory chooser, then pushes the stored proxy settings
 * into ConnectionUtil. getInstance then lazily builds the frame, which gets a menu bar, three tabs
 * over a shared progress bar, and a drop handler tied to the automatic downloader panel. Other
 * code reaches the static chooser and progress bar directly, and starts long tasks through
 * initProgress, which resets the bar before running the worker.
 */
package ro._305.cristi.subtitledownloader.main;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.dnd.FileTransferHandler;
import ro._305.cristi.subtitledownloader.main.menu.preferences.ConnectionMenuBean;
import ro._305.cristi.subtitledownloader.main.menu.preferences.PreferencesPanel;
import ro._305.cristi.subtitledownloader.tools.autosubtitledownloader.AutoSubtitleDownloaderPanel;
import ro._305.cristi.subtitledownloader.tools.parserbuilder.ParserBuilderPanel;
import ro._305.cristi.subtitledownloader.tools.simplesearch.SimpleSearchPanel;
import ro._305.cristi.subtitledownloader.util.BundleManager;
import ro._305.cristi.subtitledownloader.util.exceptions.VisualException;

/**
 * GUI of the application.
 * 
 */
public class MainGUI extends JFrame {
	private static final Logger logger = Logger.getLogger(MainGUI.class);
	
	/**
	 * Created before the static block runs, so it is refreshed there once the theme changes; it is
	 * set to pick directories only.
	 */
	public static JFileChooser chooser = new JFileChooser();
	/**
	 * One bar for the whole application, reset by initProgress and placed under the tabs by
	 * initComponents.
	 */
	public static JProgressBar progress = new JProgressBar();
	
	JTabbedPane tabs = new JTabbedPane();
	AutoSubtitleDownloaderPanel autoP = new AutoSubtitleDownloaderPanel();
	SimpleSearchPanel simpleSearchP = new SimpleSearchPanel();
	/**
	 * Receives autoP, so files dropped on the frame go to the automatic downloader panel once the
	 * handler is installed at the end of initComponents.
	 */
	FileTransferHandler fileTransferHandler = new FileTransferHandler(autoP);
	/**
	 * Set on the first getInstance call; every later call returns this same frame.
	 */
	private static MainGUI instance;
	
	JMenuBar mainMenu = new JMenuBar();
	
	static {
		// The stored name is compared case-insensitively with installed look-and-feel names; if
		// nothing matches, Swing keeps its current look-and-feel.
		String lookAndFeel = BundleManager.getPreferences("SUBS_DOWN_THEME",
				"Nimbus");
		
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if (lookAndFeel
						.equalsIgnoreCase(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					// The chooser field was initialised before this block, so it still carries the
					// old look-and-feel until its tree is updated.
					SwingUtilities.updateComponentTreeUI(chooser);
					break;
				}
			}
		} catch (ClassNotFoundException e) {
			logger.error("Static initialisation failed on startup", e);
		} catch (InstantiationException e) {
			logger.error("Static initialisation failed on startup", e);
		} catch (IllegalAccessException e) {
			logger.error("Static initialisation failed on startup", e);
		} catch (UnsupportedLookAndFeelException e) {
			logger.error("Static initialisation failed on startup", e);
		}
		
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Runs before any window exists, so ConnectionUtil already knows whether to use a proxy
		// when the first panel connects.
		ConnectionMenuBean.putDefaultConnectionSettings();
	}
	
	private MainGUI() {
		SwingUtilities.updateComponentTreeUI(this);
		logger.info("Starting application...");
		initComponents();
		
		try {
			// The path is relative, so it is resolved against the working directory; if the file
			// can't be read, the default icon stays.
			setIconImage(ImageIO.read(new File("config/Icon.png")));
		} catch (IOException e) {
			//the default icon is kept if this file can't be read
		}
	}
	
	public static MainGUI getInstance() {
		if (instance == null) {
			instance = new MainGUI();
		}
		
		return instance;
	}
	
	private void buildMainMenu() {
		JMenu fileMenu = new JMenu(BundleManager.getInstance().getBundleValue("main_menu_file"));
		JMenuItem fileExit = new JMenuItem(BundleManager.getInstance().getBundleValue("main_menu_file_exit"));
		fileMenu.add(fileExit);
		
		JMenu editMenu = new JMenu(BundleManager.getInstance().getBundleValue("main_menu_edit"));
		JMenuItem editPreferences = new JMenuItem(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences"));
		editMenu.add(editPreferences);
		
		JMenu helpMenu = new JMenu(BundleManager.getInstance().getBundleValue("main_menu_help"));
		JMenuItem helpAbout = new JMenuItem(BundleManager.getInstance().getBundleValue("main_menu_help_about"));
		JMenuItem helpManual = new JMenuItem(BundleManager.getInstance().getBundleValue("main_menu_help_manual"));
		helpMenu.add(helpAbout);
		helpMenu.add(helpManual);
		
		// A label rather than a menu, so it reacts to mouse clicks through a MouseListener and not
		// through an ActionListener.
		JLabel donateMenu = new JLabel("<html><strong>" +
				BundleManager.getInstance().getBundleValue("main_menu_donate") + "</strong></html>");
		
		mainMenu.add(fileMenu);
		mainMenu.add(editMenu);
		mainMenu.add(helpMenu);
		mainMenu.add(donateMenu);
		
		helpAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AboutWindow.getInstance().setVisible(true);
			}
		});
		
		helpManual.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Preferences prefs = Preferences.userNodeForPackage(BundleManager.class);
					// Reads the language key from the Preferences node of BundleManager's package,
					// default "ro", giving for example config/manual/manual_ro.pdf.
					String lang = prefs.get("SUBS_DOWN_LANG", "ro");
					File manualFile = new File("config/manual/manual_" + lang + ".pdf");
					if (manualFile.exists()) {
						Desktop.getDesktop().open(manualFile);
					} else {
						new VisualException("manual_file_missing_error");
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}				
			}
		});
		
		editPreferences.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFrame frame = new JFrame();
				JDialog opt = new JDialog(frame, BundleManager.getInstance()
						.getBundleValue("main_menu_edit_preferences"));
				
				// The same PreferencesPanel instance is reused each time the dialog opens.
				opt.setContentPane(PreferencesPanel.getInstance());
				opt.pack();
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Centres the dialog, e.g. a 1920x1080 screen and a 400x300 dialog give position
				// (760, 390).
				opt.setLocation((screenSize.width - opt.getWidth()) / 2, (screenSize.height - opt.getHeight()) / 2);
				// Modal is set before showing, so setVisible blocks input to other windows until
				// the dialog closes.
				opt.setModal(true);
				opt.setVisible(true);
			}
		});
		
		fileExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logger.info("Exit application");
				// Ends the JVM with exit status 2.
				System.exit(2);
			}
		});
		
		donateMenu.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				DonateWindow.getInstance().setVisible(true);
			}
		});
	}
	
	/**
	 * Sets the sizes of this window.
	 */
	public void setDefaultSizeLocation() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// pack runs first, and setSize then replaces the packed size: on a 1920x1080 screen the
		// window becomes 960x540 at (480, 270), which is centred.
		pack();
		setSize(screenSize.width / 2, screenSize.height / 2);
		setLocation(screenSize.width / 4, screenSize.height / 4);
	}
	
	private void initComponents() {
		setTitle("SubtitleDownloader Ver. 1.2.1(29.12.2010)");
		// Closing the window ends the JVM, as the Exit menu item does.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		buildMainMenu();
		setJMenuBar(mainMenu);
		
		// The auto panel is initialised before it is added as a tab.
		autoP.initPanel();
		tabs.add(BundleManager.getInstance().getBundleValue("main_tab_title"), simpleSearchP);
		tabs.add(BundleManager.getInstance().getBundleValue("main_tab_auto_title"), autoP);
		tabs.add(BundleManager.getInstance().getBundleValue("main_tab_parser_builder_title"), new JScrollPane(ParserBuilderPanel.getInstance()));
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		// The tabs take all extra height (weight 1) while the progress bar gets weight 0.1 and
		// only fills horizontally; both keep a 10-pixel right inset.
		mainPanel.add(tabs, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
		mainPanel.add(progress, new GridBagConstraints(0, 1, 1, 1, 1, 0.1, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		
		setContentPane(mainPanel);
		
		// Given this frame as its argument and not stored.
		new AutoUpdateWindow(this);
		
		setTransferHandler(fileTransferHandler);
	}
	
	/**
	 * Builds the main window if a compatible Java version is running.
	 */
	public static void main(String[] args) {
		String javaVersion = System.getProperty("java.version");
		
		// Compares version strings character by character: "1.6.0_20" starts with "1.6." and is
		// longer, so it passes, "1.7.0" passes because '7' > '6', and "1.5.0" fails because '5' <
		// '6'.
		if (javaVersion.compareTo("1.6.") > 0) {
			getInstance();
		} else {
			new VisualException("main_no_compatible_jre_found");
		}
	}
	
	/**
	 * Resets the progress bar and starts the action. Sets the progress to 100 when the action ends
	 * 
	 * @param pw
	 *            a Wrapper around the long running action
	 */
	public static void initProgress(final SwingWorker pw) {
		// Sets a fixed 0 to 100 range and value 0, so the bar starts empty.
		progress.setMinimum(0);
		progress.setMaximum(100);
		progress.setValue(0);
		progress.setStringPainted(true);
		
		pw.execute();
		
		// The listener fires on any property change of the worker and sets the bar to 100 only
		// once the worker reports it is done.
		pw.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (pw.isDone()) {
					progress.setValue(100);
				}
			}
		});
	}
	
	/**
	 * @return the tabs
	 */
	public JTabbedPane getTabs() {
		return tabs;
	}
	
	/**
	 * @return the simpleSearchP
	 */
	public SimpleSearchPanel getSimpleSearchPanel() {
		return simpleSearchP;
	}
	
	/**
	 * @return the autoSubtitleDownloaderPanel
	 */
	public AutoSubtitleDownloaderPanel getAutoSubtitleDownloaderPanel() {
		return autoP;
	}
}
