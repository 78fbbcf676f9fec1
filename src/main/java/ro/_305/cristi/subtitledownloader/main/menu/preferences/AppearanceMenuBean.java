/*
 * A preferences page for choosing the Swing look-and-feel. It lists the names of the installed
 * look-and-feels in a combo box and preselects the one stored under SUBS_DOWN_THEME, which
 * defaults to Nimbus. Save stores the chosen name under that same key, which MainGUI's static
 * initializer reads when the class loads, so a new choice takes effect on the next start.
 */
package ro._305.cristi.subtitledownloader.main.menu.preferences;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import ro._305.cristi.subtitledownloader.util.BundleManager;

public class AppearanceMenuBean implements PreferencesMenuBeanInterface {
	
	/**
	 * Created eagerly, so the constructor builds the page, and reads its labels from
	 * BundleManager, when the class is first used.
	 */
	private static AppearanceMenuBean instance = new AppearanceMenuBean();
	
	/**
	 * @return the instance
	 */
	public static AppearanceMenuBean getInstance() {
		return instance;
	}
	
	private final String buttonBundleKey = "main_menu_edit_preferences_appearance";
	
	private JPanel details = new JPanel ();
	private JLabel themeL = new JLabel (BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_appearance_theme"));
	private JComboBox themeCB = new JComboBox();
	private JButton saveB = new JButton (BundleManager.getInstance().getBundleValue("button_save")); 

	
	private AppearanceMenuBean () {
		initComponents();
	}

	/* (non-Javadoc)
	 * @see ro._305.cristi.subtitledownloader.main.menu.preferences.PreferencesMenuBeanInterface#getButtonActionPanelDetails()
	 */
	@Override
	public JPanel getButtonActionPanelDetails() {
		return details;
	}

	/* (non-Javadoc)
	 * @see ro._305.cristi.subtitledownloader.main.menu.preferences.PreferencesMenuBeanInterface#getButtonLableBundleKey()
	 */
	@Override
	public String getButtonLableBundleKey() {
		return buttonBundleKey;
	}

	private void initComponents() {
		details.setLayout(new GridBagLayout());
		
		JPanel themeP = new JPanel();
		themeP.setBorder(BorderFactory.createEtchedBorder());
		themeP.setLayout(new BorderLayout());
		themeP.add(themeL, BorderLayout.WEST);
		themeP.add(themeCB, BorderLayout.CENTER);
		themeP.add(saveB, BorderLayout.EAST);
		
		details.add(themeP, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// The combo must be filled before selectDefaultTheme searches it for the stored name.
		setComboLookAndFeels();
		selectDefaultTheme();
		
		saveB.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				String lookAndFeel = (String) themeCB.getSelectedItem();
				BundleManager.putPreferences("SUBS_DOWN_THEME", lookAndFeel);
				// Shows the message stored under the language-save key.
				JOptionPane.showMessageDialog(new JFrame(), 
						BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_general_language_save_mess"));
			}
			
		});
	}
	
	private void setComboLookAndFeels() {
		// Any exception while listing look-and-feels is swallowed, which can leave the combo
		// partly filled or empty.
		try {
	        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
	        	themeCB.addItem(info.getName());
	        }
		} catch (Exception e) {
		}
	}
	
	private void selectDefaultTheme() {
		String defaultTheme = BundleManager.getPreferences("SUBS_DOWN_THEME",
				"Nimbus");
		// Matches names case-insensitively; if nothing matches, the combo keeps its first item,
		// which JComboBox selects when the first item is added.
		for (int i = 0; i < themeCB.getItemCount(); i++) {
			if (defaultTheme.equalsIgnoreCase((String) themeCB.getItemAt(i))) {
				themeCB.setSelectedIndex(i);
				break;
			}
		}
	}
}
