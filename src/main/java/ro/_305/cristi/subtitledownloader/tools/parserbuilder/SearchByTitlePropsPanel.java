/*
 * Edits the search-by-title settings of a parser definition with a delimiter text field, a
 * replace-pattern editor, two check boxes and a nested panel for the shared search properties. The
 * constructor or the setter binds one settings object and its two replace lists, and
 * updateComponents copies their values into the widgets. getGeneralParserObjectSearchByTitle
 * writes the delimiter, the lists and the check boxes back into that same object and returns it,
 * so callers get the bound instance rather than a new one.
 */
package ro._305.cristi.subtitledownloader.tools.parserbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePattern;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchBy;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchByTitle;

public class SearchByTitlePropsPanel extends JPanel {

    /**
     * Replaced by the constructor argument before any widget reads it; the setter may later swap
     * in another object.
     */
    GeneralParserObjectSearchByTitle searchByTitleObj = new GeneralParserObjectSearchByTitle();
    /**
     * Field initializers run before the constructor body, so replaceCharsP is first built with
     * these empty lists; the constructor then points both fields at the object's own lists and
     * updateComponents hands those to the editor.
     */
    private List<String> replaceFrom = new ArrayList<String>();
    private List<String> replaceTo = new ArrayList<String>();

    public SearchByTitlePropsPanel(GeneralParserObjectSearchByTitle searchByTitleObj) {
        this.searchByTitleObj = searchByTitleObj;
        // The argument is read here at once, so it must not be null; only the setter puts a fresh
        // object in place of null. The casts assume the getters return List instances and would
        // throw ClassCastException otherwise.
        replaceFrom = (List<String>) searchByTitleObj.getSearchTermReplaceCharsPatternFrom();
        replaceTo = (List<String>) searchByTitleObj.getSearchTermReplaceCharsPatternTo();

        initComponents();
    }

    /** title delimiter */
    private JLabel searchDelimiter = new JLabel("Search term delimiter:");
    private JTextField searchDelimiterTF = new JTextField("", 3);
    /** search replace patterns */
    private MappedValuesPanel replaceCharsP = new MappedValuesPanel(replaceFrom, replaceTo, "Replace patterns:");

    /** support details page */
    private JCheckBox supportDetailsPage = new JCheckBox("Support details page"); 
    private JCheckBox searchInDetails = new JCheckBox("Search in details page");
    /**
     * Starts with a throwaway search-by object; updateComponents rebinds it to searchByTitleObj,
     * and getSelectedPatternsForTest reads its selection.
     */
    private GeneralParserObjectSearchByPanel propsPanel = new GeneralParserObjectSearchByPanel(new GeneralParserObjectSearchBy());
    private void initComponents() {
    	setLayout(new GridBagLayout());

        replaceCharsP.setBorder(BorderFactory.createTitledBorder(""));
        propsPanel.setBorder(BorderFactory.createTitledBorder(""));

    	add(searchDelimiter, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
        add(searchDelimiterTF, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
        		GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));

        // Spans both columns below the delimiter row.
        add(replaceCharsP, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        
        add(supportDetailsPage, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        add(searchInDetails, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));

        // Rows 3 and 4 hold nothing, so GridBagLayout places this panel right after row 2; weighty
        // 1 with BOTH lets it take all the extra height.
        add(propsPanel, new GridBagConstraints(0, 5, 2, 1, 1, 1, GridBagConstraints.CENTER,
    			GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
        // Runs last so every widget above exists before values are pushed into it.
        updateComponents();
    }

	/**
	 * With null a fresh object is used, together with its own empty replace lists.
	 */
	public void setGeneralParserObjectSearchByTitleObj(GeneralParserObjectSearchByTitle searchByTitleObj) {
		if (searchByTitleObj == null){
			this.searchByTitleObj = new GeneralParserObjectSearchByTitle();
		} else {
			this.searchByTitleObj = searchByTitleObj;
		}
        // Re-read from the object chosen above, so with null these are the fresh object's lists,
        // not the previous ones.
        replaceFrom = (List<String>) this.searchByTitleObj.getSearchTermReplaceCharsPatternFrom();
        replaceTo = (List<String>) this.searchByTitleObj.getSearchTermReplaceCharsPatternTo();
        updateComponents();
	}

	private void updateComponents() {
        searchDelimiterTF.setText(searchByTitleObj.getSearchTermDelimiter());
        replaceCharsP.setKeysValues(replaceFrom, replaceTo);
        supportDetailsPage.setSelected(searchByTitleObj.isSupportDetailsPage());
        searchInDetails.setSelected(searchByTitleObj.isSearchInDetails());
        // Passes the title object itself, so the nested panel works on the same instance.
        propsPanel.setGeneralParserObjectSearchByObj(searchByTitleObj);
	}
	
	public Collection<GeneralParserObjectParsePattern> getSelectedPatternsForTest(){
		return propsPanel.getSelectedPatternsCollection();
	}

	public GeneralParserObjectSearchByTitle getGeneralParserObjectSearchByTitle(){
		// Each call overwrites these fields of the bound object with the current widget values.
		searchByTitleObj.setSearchTermDelimiter(searchDelimiterTF.getText());
		searchByTitleObj.setSearchTermReplaceCharsPatternFrom(replaceFrom);
		searchByTitleObj.setSearchTermReplaceCharsPatternTo(replaceTo);
		searchByTitleObj.setSupportDetailsPage(supportDetailsPage.isSelected());
		searchByTitleObj.setSearchInDetails(searchInDetails.isSelected());
		
		return searchByTitleObj;
	}
}
