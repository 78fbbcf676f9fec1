/*
 * Contract for one preferences page: its menu button's label bundle key and its content panel.
 */
package ro._305.cristi.subtitledownloader.main.menu.preferences;

import javax.swing.JPanel;

public interface PreferencesMenuBeanInterface {

	public String getButtonLableBundleKey();

	public JPanel getButtonActionPanelDetails();

}
