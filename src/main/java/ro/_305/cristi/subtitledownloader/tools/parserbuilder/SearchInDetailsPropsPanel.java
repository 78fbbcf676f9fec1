/*
 * Edits the details-page settings of a parser definition: a base download URL, a
 * one-title-many-subtitles flag, and eight named pattern collections picked through a combo box.
 * putPatterns rebuilds the combo items and patternsCollections in the same order, so a combo index
 * is also an index into that list, and the combo listener shows the chosen collection in
 * patternsPanel. setGeneralParserObjectSearchByObj rebinds the object and refreshes the widgets,
 * and getGeneralParserObjectSearchInDetails writes the URL and flag back and returns the bound
 * object.
 */
package ro._305.cristi.subtitledownloader.tools.parserbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePattern;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchInDetails;

public class SearchInDetailsPropsPanel extends JPanel {
	
	GeneralParserObjectSearchInDetails searchInDetailsObj = new GeneralParserObjectSearchInDetails();
	List<String> patternsNames = new ArrayList<String>();
	/**
	 * Parallel to the combo box items: entry i is the collection for item i, and only putPatterns
	 * fills it.
	 */
	List<Collection<GeneralParserObjectParsePattern>> patternsCollections = new ArrayList<Collection<GeneralParserObjectParsePattern>>();
	
	JLabel baseDownloadUrlL = new JLabel("Base download url:");
	JTextField baseDownloadUrlTF = new JTextField("http://", 50);
	JCheckBox oneTitleManySubs = new JCheckBox("Has only one title and many subtitles in page");
	JLabel patternsL = new JLabel("Patterns:");
	JComboBox patternsCB = new JComboBox();
	/**
	 * Created in initComponents from the first collection; it stays null if putPatterns found no
	 * object.
	 */
	ParserPatternCollectionPanel patternsPanel;
	
	public SearchInDetailsPropsPanel(GeneralParserObjectSearchInDetails searchInDetailsObj) {
		this.searchInDetailsObj = searchInDetailsObj;
		initComponents();
	}
	
	private void initComponents() {
		// Must run before the panel is built, because the panel starts from
		// patternsCollections.get(0), the movie titles patterns.
		putPatterns();
		if (patternsCollections != null && patternsCollections.size() > 0) {
			patternsPanel = new ParserPatternCollectionPanel(patternsCollections.get(0));
		}
		patternsPanel.setBorder(BorderFactory.createEtchedBorder());
		
		setLayout(new GridBagLayout());
		// Labels in column 0 get weightx 0 and anchor EAST, so extra width goes to the fields in
		// column 1.
		add(baseDownloadUrlL, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
		add(baseDownloadUrlTF, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
		add(oneTitleManySubs, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
		add(patternsL, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		add(patternsCB, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		add(patternsPanel, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		// An empty panel with weighty 1 takes the spare height, keeping the rows above at the top.
		add(new JPanel(), new GridBagConstraints(0, 4, 2, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
		
		patternsCB.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Example: choosing DOWNLOAD_LINKS_PATTERN gives index 3 and shows
				// getDownloadLinksPatterns(). The checks skip events with no selection (index -1)
				// or an empty list, as happens while putPatterns clears and refills both.
				if (patternsCollections.size() > 0 && patternsCB.getSelectedIndex() != -1){
					patternsPanel.setGeneralParserObjectParsePatternCollection(patternsCollections.get(patternsCB.getSelectedIndex()));
				}
			}
		});
	}
	
	private void putPatterns(){
		// Both are cleared before refilling so their indexes stay aligned; with a null object both
		// stay empty.
		patternsCB.removeAllItems();
		patternsCollections.clear();
		if (searchInDetailsObj != null){
			// Each item name is added right before its collection; keep that pairing when adding
			// patterns, or indexes will point at the wrong collection.
			patternsCB.addItem("MOVIES_TITLES_PATTERN"); 
			patternsCollections.add(searchInDetailsObj.getMoviesTitlesPatterns()); 
			patternsCB.addItem("SUBTITLES_LANGUAGE_PATTERN"); 
			patternsCollections.add(searchInDetailsObj.getSubtitlesLanguagePatterns()); 
			patternsCB.addItem("SUBTITLES_COMMENTS_PATTERN"); 
			patternsCollections.add(searchInDetailsObj.getSubtitlesCommentsPatterns()); 
			patternsCB.addItem("DOWNLOAD_LINKS_PATTERN"); 
			patternsCollections.add(searchInDetailsObj.getDownloadLinksPatterns()); 
			patternsCB.addItem("FRAMERATE_PATTERN"); 
			patternsCollections.add(searchInDetailsObj.getFrameratePatterns()); 
			patternsCB.addItem("POSTERS_PATTERN"); 
			patternsCollections.add(searchInDetailsObj.getPostersPatterns()); 
			patternsCB.addItem("DISC_COUNT_PATTERN"); 
			patternsCollections.add(searchInDetailsObj.getDiscCountPatterns()); 
			patternsCB.addItem("IMDB_PATTERN"); 
			patternsCollections.add(searchInDetailsObj.getImdbPatterns());
		}
	}

	public void setGeneralParserObjectSearchByObj(GeneralParserObjectSearchInDetails searchByObj) {
		searchInDetailsObj = searchByObj;
		updateComponents();
	}

	private void updateComponents() {
		// With null nothing changes, and the widgets keep the previous object's values.
		if (searchInDetailsObj != null){
			baseDownloadUrlTF.setText(searchInDetailsObj.getBaseDownloadLink());
			oneTitleManySubs.setSelected(searchInDetailsObj.isOneTitleManySubtitles());
			putPatterns();
			if (patternsCollections.size() > 0){
				// After the rebuild the pattern panel is reset to collection 0, the movie titles
				// patterns, matching the first combo item.
				patternsPanel.setGeneralParserObjectParsePatternCollection(patternsCollections.get(0));
			}
		}
	}

	public Collection<GeneralParserObjectParsePattern> getSelectedPatternsForTest() {
		Collection<GeneralParserObjectParsePattern> result = new ArrayList<GeneralParserObjectParsePattern>();
		// With no selection an empty new list is returned; otherwise the collection stored in
		// patternsCollections at that index.
		if (patternsCB.getSelectedIndex() != -1){
			result = patternsCollections.get(patternsCB.getSelectedIndex());
		}
		return result;
	}

	public GeneralParserObjectSearchInDetails getGeneralParserObjectSearchInDetails() {
		// Only the URL and flag are copied from widgets; with a null object nothing is written and
		// null is returned.
		if (searchInDetailsObj != null){
			searchInDetailsObj.setBaseDownloadLink(baseDownloadUrlTF.getText());
			searchInDetailsObj.setOneTitleManySubtitles(oneTitleManySubs.isSelected());
		}
		return searchInDetailsObj;
	}


}
