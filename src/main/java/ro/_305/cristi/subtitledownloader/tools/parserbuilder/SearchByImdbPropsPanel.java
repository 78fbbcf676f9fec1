/*
 * Panel that pairs two checkboxes with a GeneralParserObjectSearchByPanel, and both work on one
 * GeneralParserObjectSearchByImdb. updateComponents copies the object's two flags into the
 * checkboxes and hands that same object to the inner panel.
 */
package ro._305.cristi.subtitledownloader.tools.parserbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePattern;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchBy;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchByImdb;

/**
 * Edits a GeneralParserObjectSearchByImdb in place. The shared search settings go into it through
 * propsPanel; the two checkboxes go back into it when getGeneralParserObjectSearchByImdb is called.
 */
public class SearchByImdbPropsPanel extends JPanel {

    /**
     * Replaced by the constructor argument, which is used unchecked, so the constructor needs a
     * non-null object; only the setter falls back to a fresh one for null.
     */
    GeneralParserObjectSearchByImdb searchByImdbObj = new GeneralParserObjectSearchByImdb();

    public SearchByImdbPropsPanel(GeneralParserObjectSearchByImdb searchByImdbObj) {
        this.searchByImdbObj = searchByImdbObj;
        initComponents();
    }

    /** support details page */
    private JCheckBox supportDetailsPage = new JCheckBox("Support details page"); 
    private JCheckBox searchInDetails = new JCheckBox("Search in details page");
    /**
     * Starts with a placeholder object that updateComponents replaces with searchByImdbObj. These
     * fields are declared after the constructor but are initialised before its body runs, so
     * initComponents finds them ready.
     */
    private GeneralParserObjectSearchByPanel propsPanel = new GeneralParserObjectSearchByPanel(new GeneralParserObjectSearchBy());
    private void initComponents() {
    	setLayout(new GridBagLayout());

        propsPanel.setBorder(BorderFactory.createTitledBorder(""));

        // Row 0 has weighty 0 and the inner panel's row has weighty 1, so extra height goes to the
        // inner panel, which fills its cell in both directions.
        add(supportDetailsPage, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        add(searchInDetails, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));

        add(propsPanel, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER,
    			GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
        updateComponents();
    }

	/**
	 * With null a fresh object is used.
	 */
	public void setGeneralParserObjectSearchByImdbObj(GeneralParserObjectSearchByImdb searchByImdbObj) {
		if (searchByImdbObj == null){
			this.searchByImdbObj = new GeneralParserObjectSearchByImdb();
		} else {
			this.searchByImdbObj = searchByImdbObj;
		}
        updateComponents();
	}

	private void updateComponents() {
        supportDetailsPage.setSelected(searchByImdbObj.isSupportDetailsPage());
        searchInDetails.setSelected(searchByImdbObj.isSearchInDetails());
        // Passes the same instance, so the inner panel's edits land in the object this panel
        // returns.
        propsPanel.setGeneralParserObjectSearchByObj(searchByImdbObj);
	}
	
	/**
	 * Answered by the inner panel alone; this panel's checkboxes play no part in it.
	 */
	public Collection<GeneralParserObjectParsePattern> getSelectedPatternsForTest(){
		return propsPanel.getSelectedPatternsCollection();
	}

	/**
	 * The same instance is returned, not a new one.
	 */
	public GeneralParserObjectSearchByImdb getGeneralParserObjectSearchByImdb(){
		searchByImdbObj.setSupportDetailsPage(supportDetailsPage.isSelected());
		searchByImdbObj.setSearchInDetails(searchInDetails.isSelected());
		
		return searchByImdbObj;
	}
}
