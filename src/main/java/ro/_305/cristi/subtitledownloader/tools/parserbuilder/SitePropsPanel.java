/*
 * Edits the general properties of one subtitle site: its URL, which search kinds it supports, its
 * supported languages as key and value lists, which info kinds its pages contain, and a search
 * waiting time from 0 to 60 set on a slider. updateSettings copies the bound object into the
 * widgets, and the Save button runs saveSettings, which first checks the URL against the sites
 * known to ParserBuilderPanel and then writes every widget back into the same object. Nothing
 * reaches the object before Save, so getGeneralParserObjectSiteProperties returns only saved
 * values.
 */
package ro._305.cristi.subtitledownloader.tools.parserbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSiteProperties;

public class SitePropsPanel extends JPanel {

	/**
	 * Bound by the constructor or setSitePropsObj; initComponents reads it directly, so it must be
	 * non-null at construction.
	 */
	private GeneralParserObjectSiteProperties sitePropsObj;

	private JLabel siteUrlL = new JLabel("Site URL:");
	private JTextField siteUrlTF = new JTextField("http://");
	private JCheckBox supportSearchByTitle = new JCheckBox("Support search by title");
	private JCheckBox supportSearchByImdb = new JCheckBox("Support search by imdb");
	private JCheckBox supportSearchByLanguage = new JCheckBox("Support search by language");
	private JCheckBox supportSearchByFramerate = new JCheckBox("Support search by framerate");
	private MappedValuesPanel supportedLanguagesP;
	private JCheckBox containsFramerate = new JCheckBox("Has framerate info");
	private JCheckBox containsComments = new JCheckBox("Has comments info");
	private JCheckBox containsCdCount = new JCheckBox("Has cd count info");
	private JCheckBox containsImdb = new JCheckBox("Has IMDB info");
	private JCheckBox containsPosters = new JCheckBox("Has posters info");
	/**
	 * Range 0 to 60; the slider's model clamps values outside it, so a stored 75 would show, and
	 * later save, as 60.
	 */
	private JSlider searchWaitingTime = new JSlider(0, 60);

	private JButton saveB = new JButton("Save");

	/**
	 * Only the slider and the language lists are filled from the object here; the URL and check
	 * boxes keep their initial values until setSitePropsObj runs updateSettings.
	 */
	public SitePropsPanel(GeneralParserObjectSiteProperties sitePropsObj) {
		this.sitePropsObj = sitePropsObj;		
		initComponents();
	}

	private void initComponents() {
		setBorder(BorderFactory.createTitledBorder("General site properties"));

		JPanel buttonsP = new JPanel();
		buttonsP.setLayout(new GridBagLayout());

		buttonsP.setBorder(BorderFactory.createTitledBorder(""));
		JPanel containsP = new JPanel();
		containsP.setLayout(new GridBagLayout());
		containsP.setBorder(BorderFactory.createTitledBorder("Site search support"));

		searchWaitingTime.setValue(sitePropsObj.getSearchWaitingTime());
		// The tooltip shows the number as text, for example "10"; it is refreshed only when a
		// value is loaded, not while the slider moves.
		searchWaitingTime.setToolTipText(String.valueOf(searchWaitingTime.getValue()));
		// Major ticks every 5 give labels 0, 5, and so on up to 60; minor ticks mark each unit.
		searchWaitingTime.setMajorTickSpacing(5);
		searchWaitingTime.setMinorTickSpacing(1);
		searchWaitingTime.setPaintTicks(true);
		searchWaitingTime.setPaintLabels(true);

		containsP.add(containsFramerate, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		containsP.add(containsComments, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		containsP.add(containsCdCount, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		containsP.add(containsImdb, new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		containsP.add(containsPosters, new GridBagConstraints(4, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Spans all five check box columns, in the row below them.
		containsP.add(searchWaitingTime, new GridBagConstraints(0, 1, 5, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		buttonsP.add(saveB, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

		// The casts assume the getters return List instances; otherwise a ClassCastException is
		// thrown here.
		supportedLanguagesP = new MappedValuesPanel((List<String>)sitePropsObj.getSupportedLanguagesKeys(), (List<String>)sitePropsObj.getSupportedLanguagesValues(), "Supported languages:");

		setLayout(new GridBagLayout());
		add(siteUrlL, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		add(siteUrlTF, new GridBagConstraints(1, 0, 3, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		add(supportSearchByTitle, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		add(supportSearchByImdb, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		add(supportSearchByLanguage, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		add(supportSearchByFramerate, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		add(supportedLanguagesP, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		add(containsP, new GridBagConstraints(0, 4, 2, 1, 1, 0, GridBagConstraints.CENTER,
    			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		add(buttonsP, new GridBagConstraints(0, 5, 2, 1, 1, 0, GridBagConstraints.CENTER,
    			GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		// Empty filler with weighty 1 and 100 pixels of internal padding takes the spare height so
		// the rows above stay at the top.
		add(new JPanel(), new GridBagConstraints(0, 6, 2, 1, 1, 1, GridBagConstraints.CENTER,
    			GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 10), 100, 100));

		saveB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				saveSettings();
			}
		});
	}

	/**
	 * Unlike the constructor, this accepts null; updateSettings then leaves every widget as it
	 * was.
	 */
	public void setSitePropsObj(GeneralParserObjectSiteProperties sitePropsObj) {
		this.sitePropsObj = sitePropsObj;
		updateSettings();
	}

	private void updateSettings() {
		if (sitePropsObj != null){
			siteUrlTF.setText(sitePropsObj.getSiteUrl());
			supportSearchByTitle.setSelected(sitePropsObj.isSupportSearchByTitle());
			supportSearchByImdb.setSelected(sitePropsObj.isSupportSearchByImdb());
			supportSearchByLanguage.setSelected(sitePropsObj.isSupportSearchByLanguage());
			supportSearchByFramerate.setSelected(sitePropsObj.isSupportSearchByFramerate());
			// The editor receives the object's language lists, with the same casts as in
			// initComponents.
			supportedLanguagesP.setKeysValues((List<String>)sitePropsObj.getSupportedLanguagesKeys(), (List<String>)sitePropsObj.getSupportedLanguagesValues());
			searchWaitingTime.setValue(sitePropsObj.getSearchWaitingTime());
			searchWaitingTime.setToolTipText(String.valueOf(searchWaitingTime.getValue()));

			containsFramerate.setSelected(sitePropsObj.isContainingFramerateInfo());
			containsComments.setSelected(sitePropsObj.isContainingCommentsInfo());
			containsCdCount.setSelected(sitePropsObj.isContainingCdCountInfo());
			containsImdb.setSelected(sitePropsObj.isContainingImdbInfo());
			containsPosters.setSelected(sitePropsObj.isContainingPostersInfo());
		}
	}

	public GeneralParserObjectSiteProperties getGeneralParserObjectSiteProperties() {
		// Returns the bound object as last saved; widget edits made since then are not copied into
		// it.
		return sitePropsObj;
	}

	public String getSiteUrl(){
		// Read from the field itself, so it reflects unsaved edits, unlike the URL stored in the
		// object.
		return siteUrlTF.getText().trim();
	}

	private void saveSettings() {
		// check if the url is not already defined
		List<String> parserAlreadyDefines = ParserBuilderPanel.getInstance().getSitesDefined();
		if (parserAlreadyDefines.contains(siteUrlTF.getText().trim()) && !ParserBuilderPanel.getInstance().getSelectedSite().equalsIgnoreCase(siteUrlTF.getText().trim())){
			JOptionPane.showMessageDialog(new JFrame(), "Site already exists!");
			return;
		}
		
		// Stored trimmed, the same form used in the check above.
		sitePropsObj.setSiteUrl(siteUrlTF.getText().trim());
		
		// The language lists are read back from the editor panel.
		sitePropsObj.setSupportedLanguagesKeys(supportedLanguagesP.getLangKeys());
		sitePropsObj.setSupportedLanguagesValues(supportedLanguagesP.getLangVals());
		
		sitePropsObj.setSupportSearchByTitle(supportSearchByTitle.isSelected());
		sitePropsObj.setSupportSearchByImdb(supportSearchByImdb.isSelected());
		sitePropsObj.setSupportSearchByLanguage(supportSearchByLanguage.isSelected());
		sitePropsObj.setSupportSearchByFramerate(supportSearchByFramerate.isSelected());
		// The slider value is already within 0 to 60.
		sitePropsObj.setSearchWaitingTime(searchWaitingTime.getValue());
		
		sitePropsObj.setContainingFramerateInfo(containsFramerate.isSelected());
		sitePropsObj.setContainingCommentsInfo(containsComments.isSelected());
		sitePropsObj.setContainingCdCountInfo(containsCdCount.isSelected());
		sitePropsObj.setContainingImdbInfo(containsImdb.isSelected());
		sitePropsObj.setContainingPostersInfo(containsPosters.isSelected());
	}

}
