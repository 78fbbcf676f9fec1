/*
 * Builds a form for editing one GeneralParserObjectSearchBy, and the form writes into that object
 * as the user types. The two URL fields push their text into the object through a shared document
 * listener, which the loading flag mutes while the form itself fills them. The combo box and
 * patternsCollections are filled together by putPatterns, so the combo's selected index picks the
 * collection that patternsPanel shows. Swapping in another object reloads the fields, the
 * parameters panel, the combo and the patterns panel in that order.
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePattern;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchBy;

/**
 * Edits the settings shared by the title and the imdb search. Every edit goes straight into the
 * object given, since the callers read nothing back from this panel: the two text fields on each
 * change, the search parameters and the pattern lists through their own panels, which edit the
 * object's collections in place.
 */
public class GeneralParserObjectSearchByPanel extends JPanel {
	
	/**
	 * This placeholder is replaced by the constructor's argument before initComponents reads it.
	 */
	GeneralParserObjectSearchBy searchByObj = new GeneralParserObjectSearchBy();
	/**
	 * Entry i is the collection behind combo item i, so the list is rebuilt only together with the
	 * combo.
	 */
	List<Collection<GeneralParserObjectParsePattern>> patternsCollections = new ArrayList<Collection<GeneralParserObjectParsePattern>>();
	/**
	 * True while the form is being filled from the object, so that filling writes nothing back.
	 */
	private boolean loading = false;
	
	JLabel searchUrlL = new JLabel("Search url:");
	JTextField searchUrlTF = new JTextField("http://", 50);
	JLabel baseDownloadUrlL = new JLabel("Base download url:");
	JTextField baseDownloadUrlTF = new JTextField("http://", 50);
	ParserParamCollectionPanel paramsPanel;
	JLabel patternsL = new JLabel("Patterns:");
	JComboBox patternsCB = new JComboBox();
	ParserPatternCollectionPanel patternsPanel;
	
	public GeneralParserObjectSearchByPanel(GeneralParserObjectSearchBy searchByObj) {
		this.searchByObj = searchByObj;
		initComponents();
	}
	
	private void initComponents() {
		// The parameters panel is given the object's own collection, so its edits reach the object
		// without passing through this class.
		paramsPanel = new ParserParamCollectionPanel("Search parameters:", searchByObj.getAllSearchParameters());
		paramsPanel.setBorder(BorderFactory.createEtchedBorder());
		// putPatterns must run before get(0), since the list is empty until then.
		putPatterns();
		patternsPanel = new ParserPatternCollectionPanel(patternsCollections.get(0));
		patternsPanel.setBorder(BorderFactory.createEtchedBorder());
		
		setLayout(new GridBagLayout());
		add(searchUrlL, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		add(searchUrlTF, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		add(baseDownloadUrlL, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		add(baseDownloadUrlTF, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		add(paramsPanel, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		add(patternsL, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		add(patternsCB, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		add(patternsPanel, new GridBagConstraints(0, 4, 2, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		// An empty filler with vertical weight 1 takes the leftover height, which keeps the rows
		// above it at the top.
		add(new JPanel(), new GridBagConstraints(0, 5, 2, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
		
		patternsCB.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Skips the events fired while putPatterns refills the box, before the item's
				// collection is in the list.
				if (patternsCB.getSelectedIndex() != -1 && patternsCB.getSelectedIndex() < patternsCollections.size()) {
					patternsPanel.setGeneralParserObjectParsePatternCollection(patternsCollections.get(patternsCB.getSelectedIndex()));
				}
			}
		});
		
		// One listener serves both fields, so an edit in either one writes both values.
		DocumentListener writeBack = new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				writeFields();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				writeFields();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				writeFields();
			}
		};
		searchUrlTF.getDocument().addDocumentListener(writeBack);
		baseDownloadUrlTF.getDocument().addDocumentListener(writeBack);
		
		// This runs after the listeners are attached, so the loading flag is what keeps the
		// initial fill from writing the placeholder text back.
		updateComponents();
	}
	
	private void writeFields() {
		if (!loading) {
			// Both values are copied on every change, so a field that was not touched is rewritten
			// with its current text.
			searchByObj.setSearchByUrl(searchUrlTF.getText());
			searchByObj.setBaseDownloadLink(baseDownloadUrlTF.getText());
		}
	}
	
	/**
	 * Each item is added together with its collection so the indexes stay aligned.
	 */
	private void putPatterns() {
		patternsCB.removeAllItems();
		patternsCollections.clear();
		// Items must be added in the same order as their collections, or the combo would open the
		// wrong pattern list.
		patternsCB.addItem("DETAILS_PAGE_PATTERN");
		patternsCollections.add(searchByObj.getDetailsPagePatterns());
		patternsCB.addItem("NAVIGATE_FIRST_NUMBER_PATTERN");
		patternsCollections.add(searchByObj.getNavigateFirstNumberPattern());
		patternsCB.addItem("NAVIGATE_LAST_NUMBER_PATTERN");
		patternsCollections.add(searchByObj.getNavigateLastNumberPattern());
		patternsCB.addItem("MOVIES_TITLES_PATTERN");
		patternsCollections.add(searchByObj.getMoviesTitlesPatterns());
		patternsCB.addItem("SUBTITLES_LANGUAGE_PATTERN");
		patternsCollections.add(searchByObj.getSubtitlesLanguagePatterns());
		patternsCB.addItem("SUBTITLES_COMMENTS_PATTERN");
		patternsCollections.add(searchByObj.getSubtitlesCommentsPatterns());
		patternsCB.addItem("DOWNLOAD_LINKS_PATTERN");
		patternsCollections.add(searchByObj.getDownloadLinksPatterns());
		patternsCB.addItem("FRAMERATE_PATTERN");
		patternsCollections.add(searchByObj.getFrameratePatterns());
		patternsCB.addItem("POSTERS_PATTERN");
		patternsCollections.add(searchByObj.getPostersPatterns());
		patternsCB.addItem("DISC_COUNT_PATTERN");
		patternsCollections.add(searchByObj.getDiscCountPatterns());
		patternsCB.addItem("IMDB_PATTERN");
		patternsCollections.add(searchByObj.getImdbPatterns());
	}
	
	/**
	 * With null, the form keeps showing the previous object, which also keeps receiving the edits.
	 */
	public void setGeneralParserObjectSearchByObj(GeneralParserObjectSearchBy searchByObj) {
		if (searchByObj != null) {
			this.searchByObj = searchByObj;
			updateComponents();
		}
	}
	
	private void updateComponents() {
		// setText fires a remove event and then an insert event. Without the flag, the emptied
		// search field and the previous object's download URL would be written into the new
		// object.
		loading = true;
		searchUrlTF.setText(searchByObj.getSearchByUrl());
		baseDownloadUrlTF.setText(searchByObj.getBaseDownloadLink());
		loading = false;
		// The parameters panel is refilled after the flag is cleared, because it edits the
		// object's collection directly and not through writeFields.
		paramsPanel.setGeneralParserObjectSearchParameterCollection("Search parameters:", searchByObj.getAllSearchParameters());
		putPatterns();
		// After putPatterns the first added item is selected, so showing collection 0 keeps the
		// panel in step with the combo.
		patternsPanel.setGeneralParserObjectParsePatternCollection(patternsCollections.get(0));
	}
	
	/**
	 * The collection picked in the combo, the object's own, not a copy.
	 */
	public Collection<GeneralParserObjectParsePattern> getSelectedPatternsCollection() {
		// With no selection, the caller gets a new empty list, and adding to it changes no object.
		Collection<GeneralParserObjectParsePattern> result = new ArrayList<GeneralParserObjectParsePattern>();
		if (patternsCB.getSelectedIndex() != -1) {
			result = patternsCollections.get(patternsCB.getSelectedIndex());
		}
		return result;
	}
}
