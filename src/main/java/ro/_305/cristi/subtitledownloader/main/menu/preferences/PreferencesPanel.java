/*
 * Assembles the preferences dialog content: a column of toggle buttons on the left, one per
 * preference page, and the selected page's panel in the centre. The buttons and
 * availablePreferences share the same order. A button press passes its text to updateContentPanel,
 * which finds the matching button by position and shows the page at that index. The first page in
 * the list is shown when the panel is built. The single instance is created lazily on the first
 * getInstance() call.
 */
package ro._305.cristi.subtitledownloader.main.menu.preferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import ro._305.cristi.subtitledownloader.util.BundleManager;

public class PreferencesPanel extends JPanel {

	JPanel menuPanel = new JPanel();
	JPanel contentPanel = new JPanel();
	private static PreferencesPanel instance = null;
	
	/**
	 * Field initializers run before the constructor body, so this list is already filled when
	 * initComponents() builds the buttons from it.
	 */
	List<PreferencesMenuBeanInterface> availablePreferences = getAvailablePreferences();

	
	private PreferencesPanel() {	
		initComponents();
	}

	public static PreferencesPanel getInstance(){
		if(instance==null){
			instance = new PreferencesPanel();
		}
		return instance;
	}
	
	private void initComponents() {
		setLayout(new BorderLayout());
		
		menuPanel.setDoubleBuffered(true);
		contentPanel.setDoubleBuffered(true);
		contentPanel.setLayout(new BorderLayout());
		initMenuPanel();
		add(menuPanel, BorderLayout.WEST);
		add(contentPanel, BorderLayout.CENTER);
		setPreferredSize(new Dimension(500,300));
	}

	private void initMenuPanel() {
		menuPanel.setLayout(new GridBagLayout());
	
		ButtonGroup group = new ButtonGroup();
		
		for (int i = 0; i < availablePreferences.size(); i++) {
			PreferencesMenuBeanInterface prefBean = availablePreferences.get(i);
			// Each button's text is the resolved bundle value, not the key; updateContentPanel
			// compares against this resolved text.
			JToggleButton preButton = new JToggleButton(BundleManager.getInstance().getBundleValue(prefBean.getButtonLableBundleKey()));
			group.add(preButton);
			preButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// A JToggleButton with no action command set reports its text as the command,
					// so this passes the button's visible label.
					updateContentPanel(e.getActionCommand());					
				}
			});
			// Button i sits at component index i and grid row i, which keeps component positions
			// aligned with availablePreferences indices.
			menuPanel.add(preButton, new GridBagConstraints(0, i, 1, 1, 1.0f, 0.0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),	0, 0));
		}
		
		// The last row is an empty panel with vertical weight 1.0; it takes the spare height so
		// the buttons stay packed at the top.
		menuPanel.add(new JPanel(), new GridBagConstraints(0, availablePreferences.size(), 1, 1, 1.0f, 1.0f, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),	0, 0));
		// Shows the first page (the general page) at startup by passing the label its button
		// carries.
		updateContentPanel(BundleManager.getInstance().getBundleValue(availablePreferences.get(0).getButtonLableBundleKey()));			
	}
	
	private List<PreferencesMenuBeanInterface> getAvailablePreferences() {
		List<PreferencesMenuBeanInterface> preferences = new ArrayList<PreferencesMenuBeanInterface>();
		preferences.add(GeneralMenuBean.getInstance());
		preferences.add(AppearanceMenuBean.getInstance());
		preferences.add(ConnectionMenuBean.getInstance());
		preferences.add(FiltersMenuBean.getInstance());
		preferences.add(UpdateSearchMenuBean.getInstance());
		return preferences;
	}
	
	private void updateContentPanel(String buttonString){
		contentPanel.removeAll();
			// The loop relies on the alignment set up in initMenuPanel: the i-th component is the
			// button for the i-th preference. When two labels are equal, the first match wins.
			for (int i = 0; i < menuPanel.getComponentCount(); i++) {
				JToggleButton button = (JToggleButton) menuPanel.getComponent(i);
				
				if(button.getText().equals(buttonString)){
					contentPanel.add(availablePreferences.get(i).getButtonActionPanelDetails(), BorderLayout.CENTER);
					button.setSelected(true);
					break;
				}				
			}		
		// updateUI() refreshes the look of this panel after the centre content is swapped.
		updateUI();
	}

}
