/*
 * Builds the general preferences page, which lets the user pick the interface language from a
 * combo box. The preselected entry comes from the stored "SUBS_DOWN_LANG" preference, which
 * defaults to "en". The save button writes the chosen language's short code back to that same
 * preference through BundleManager and then shows a confirmation dialog. The single instance is
 * built when the class loads.
 */
package ro._305.cristi.subtitledownloader.main.menu.preferences;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro._305.cristi.subtitledownloader.util.BundleManager;

public class GeneralMenuBean implements PreferencesMenuBeanInterface {

	private static GeneralMenuBean instance = new GeneralMenuBean();
	private final String buttonBundleKey = "main_menu_edit_preferences_general";
	private JPanel details = new JPanel();
	
	private GeneralMenuBean() {
		initDetails();
	}

	@Override
	public JPanel getButtonActionPanelDetails() {
		return details;
	}

	@Override
	public String getButtonLableBundleKey() {
		return buttonBundleKey;
	}
	
	private void initDetails(){
		details.setLayout(new GridBagLayout());
		
		JPanel languagePanel = new JPanel();
		languagePanel.setBorder(BorderFactory.createEtchedBorder());
		languagePanel.setLayout(new BorderLayout());
		languagePanel.add(new JLabel(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_general_language")), BorderLayout.WEST);		
		// The combo holds LanguageItem objects, so it displays each one's localized name while the
		// short code stays available on save.
		final JComboBox languageCombo = new JComboBox();

		String defaultLang = BundleManager.getPreferences("SUBS_DOWN_LANG", "en");
		// Stays 0 ("ro", the first item) when the stored code matches no available language.
		int selectedLanguageIdx = 0;
		List<LanguageItem> availableLanguages = getAvailableLanguages();
		for(int i=0 ; i < availableLanguages.size(); i++){
			LanguageItem lang = availableLanguages.get(i);
			languageCombo.addItem(lang);
			// The match ignores case, so a stored "EN" still selects the English entry at index 1.
			if(defaultLang.equalsIgnoreCase(lang.getLangShortName())){
				selectedLanguageIdx = i;
			}
		}
		
		languagePanel.add(languageCombo, BorderLayout.CENTER);
		// The selection is set only after all items are added; the index found in the loop refers
		// to the completed list.
		languageCombo.setSelectedIndex(selectedLanguageIdx);
		
		JButton saveLanguage = new JButton(BundleManager.getInstance().getBundleValue("button_save"));
		saveLanguage.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Preferences.userNodeForPackage(BundleManager.class);
				// The selection is read when the button is pressed, not when the page is built, so
				// the saved code always reflects the current choice.
				String lang = ((LanguageItem)languageCombo.getSelectedItem()).getLangShortName();
				BundleManager.putPreferences("SUBS_DOWN_LANG", lang);
				JOptionPane.showMessageDialog(new JFrame(), BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_general_language_save_mess"));
			}
		});
		languagePanel.add(saveLanguage, BorderLayout.EAST);
		
		details.add(languagePanel,new GridBagConstraints(0, 0, 1, 1, 1.0f, 1.0f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Order matters: the index chosen in initDetails is a position in this list, and the combo
	 * shows items in the same order.
	 */
	private List<LanguageItem> getAvailableLanguages(){
		List<LanguageItem> languages = new ArrayList<LanguageItem>();
		languages.add(new LanguageItem("ro",BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_general_language_ro")));
		languages.add(new LanguageItem("en",BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_general_language_en")));
		return languages;
	}
	
	public static GeneralMenuBean getInstance() {
		return instance;
	}
	
}
