/*
 * Builds the preferences page where the user edits the list of filter words kept by MovieFileUtil.
 * The single instance is created when the class loads and fills its list from
 * MovieFileUtil.getFilteredWords(). Add, remove and save button handlers change only the in-memory
 * list model. Nothing is written back until save, which passes every entry to
 * MovieFileUtil.saveFilteredWords in list order.
 */
package ro._305.cristi.subtitledownloader.main.menu.preferences;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import ro._305.cristi.subtitledownloader.util.BundleManager;
import ro._305.cristi.subtitledownloader.util.MovieFileUtil;

public class FiltersMenuBean implements PreferencesMenuBeanInterface {

	/**
	 * Created eagerly, so the panel exists and the saved words are loaded as soon as the class
	 * loads, before getInstance() is first called.
	 */
	private static FiltersMenuBean instance = new FiltersMenuBean();
	private final String buttonBundleKey = "main_menu_edit_preferences_filters";
	private JPanel details = new JPanel();
	private JPanel filterP = new JPanel();
	private JLabel filterL = new JLabel(BundleManager.getInstance().getBundleValue(
			"main_menu_edit_preferences_filters_title"));
	private JList filterList = new JList();
	/**
	 * Holds the working copy of the filter words; every handler reads or changes this model, never
	 * the stored list directly.
	 */
	private DefaultListModel model = new DefaultListModel();
	private JTextField filterTF = new JTextField(10);
	private JButton addB = new JButton(BundleManager.getInstance().getBundleValue("button_add"));
	private JButton removeB = new JButton(BundleManager.getInstance().getBundleValue("button_remove"));
	private JButton saveB = new JButton(BundleManager.getInstance().getBundleValue("button_save"));

	@Override
	public JPanel getButtonActionPanelDetails() {
		return details;
	}

	@Override
	public String getButtonLableBundleKey() {
		return buttonBundleKey;
	}

	private FiltersMenuBean() {
		initDetails();
	}

	private void initDetails() {
		// The model is attached before putDefaultFilters() fills it, so the loaded words appear in
		// the list at once.
		filterList.setModel(model);

		filterP.setLayout(new GridBagLayout());
		filterP.add(filterL, new GridBagConstraints(0, 0, 3, 1, 1.0f, 1.0f, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));		
		// The scrolled list spans columns 0–1 and rows 1–2, which leaves column 2 of row 1 free
		// for the remove button beside it.
		filterP.add(new JScrollPane(filterList), new GridBagConstraints(0, 1, 2, 2, 1.0f, 1.0f,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
		filterP.add(removeB, new GridBagConstraints(2, 1, 1, 1, 1.0f, 1.0f, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		filterP.add(filterTF, new GridBagConstraints(0, 3, 2, 1, 1.0f, 1.0f, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		filterP.add(addB, new GridBagConstraints(2, 3, 1, 1, 1.0f, 1.0f, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		filterP.add(saveB, new GridBagConstraints(0, 4, 3, 1, 1.0f, 1.0f, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		
		details.setLayout(new BorderLayout());
		// Placing the grid in NORTH keeps it at its preferred height instead of stretching it over
		// the whole page.
		details.add(filterP, BorderLayout.NORTH);

		// With single selection, getSelectedIndex() identifies exactly the entry the remove button
		// deletes.
		filterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		putDefaultFilters();
		
		removeB.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				removeBPressed();
				
			}
		});
		
		addB.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				addBPressed();				
			}
		});
		
		saveB.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				saveBPressed();				
			}			
		});		
	}

	private void removeBPressed() {
		// getSelectedIndex() is -1 when nothing is selected, so pressing remove then does nothing.
		if (filterList.getSelectedIndex() != -1)
			model.remove(filterList.getSelectedIndex());
	}

	private void addBPressed() {
		// Blank or whitespace-only input is ignored, and the text field keeps what was typed.
		if (filterTF.getText().trim().length() > 0) {
			// Entries are stored trimmed and uppercased; for example "  xvid " becomes "XVID".
			String textToAdd = filterTF.getText().trim().toUpperCase();
			boolean alreadyInList = false;			
			for(int i=0; i< model.size(); i++){
				// The duplicate check is an exact string match against the uppercased text, and it
				// stops at the first hit.
				if( ((String) model.get(i)).equals(textToAdd)){
					alreadyInList = true;
					break;
				}					
			}
			
			if(alreadyInList==false){
				model.addElement(textToAdd);
				// The field is cleared only after a successful add; when the entry is a duplicate,
				// the typed text stays in the field.
				filterTF.setText("");
			}			
		}		
	}
	
	private void saveBPressed(){
		// The array is sized from the model at the moment of saving, so an empty list saves an
		// empty array.
		String [] filters = new String [model.size()];
		for(int i=0; i < filters.length ; i++){
			filters[i] = (String) model.get(i);
		}
		MovieFileUtil.saveFilteredWords(filters);
	}
	
	public static FiltersMenuBean getInstance() {
		return instance;
	}
	
	private void putDefaultFilters(){
		for(String word : MovieFileUtil.getFilteredWords()){
			model.addElement(word);
		}
	}
	
}
