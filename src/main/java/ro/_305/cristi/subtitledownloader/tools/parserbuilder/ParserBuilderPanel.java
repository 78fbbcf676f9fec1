/*
 * A Swing panel for building site-parsing definitions: it fetches a page's HTML into a read-only
 * view, highlights search text in it, and edits parser objects loaded from XML. Picking a parser
 * in the combo box pushes its four property groups into four tab panels. Saving copies the tab
 * values back into that parser, writes every parser in the combo through the factory, rebuilds the
 * combo and asks the main window's simple search panel to refresh. A pattern test runs the
 * patterns chosen on the active tab against the loaded HTML, then lists and highlights each
 * extracted value. The panel is created lazily as a singleton.
 */
package ro._305.cristi.subtitledownloader.tools.parserbuilder;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.xml.bind.JAXBException;

import ro._305.cristi.subtitledownloader.main.MainGUI;
import ro._305.cristi.subtitledownloader.parser.factory.GeneralParserObjectFactory;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePattern;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePatternOperations;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchByImdb;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchByTitle;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchInDetails;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSiteProperties;
import ro._305.cristi.subtitledownloader.parser.util.GenericParserObject;
import ro._305.cristi.subtitledownloader.util.ConnectionUtil;
import ro._305.cristi.subtitledownloader.util.exceptions.VisualException;

/**
 * Main panel for parser builder
 * 
 */
@SuppressWarnings("serial")
public class ParserBuilderPanel extends JPanel {
    private JPanel sitePanel = new JPanel();
    private JLabel url = new JLabel(/* In left top of the panel */
				    "URL:");
    /**
     * Prefilled start URL; 200 is the column count that sets the field's preferred width, not a
     * length limit.
     */
    private JTextField urlTF = new JTextField("http://subtitrari.regielive.ro/", 200);
    private JButton openUrl = new JButton(/* Button to open url in panel */
					  "Open URL");
    /**
     * Holds the fetched page text that markFound, computeTestPatternResults and
     * putTestPatternsResult all read and highlight; it is read-only, so only code changes its
     * content.
     */
    private JEditorPane urlView = new JEditorPane();
    private JLabel find = new JLabel(/* Label for search text field in left panel */
				     "Search for:");
    /**
     * Default search text; 100 is a preferred column width only.
     */
    private JTextField findTF = new JTextField("title=", 100);
    private JButton findB = new JButton(/* Button that perform search on left panel */
					"Find");
    
    /**
     * Tab order fixes the indices: 0 site properties, 1 search by title, 2 search by imdb, 3
     * search in details; computeTestPatternResults relies on indices 1 to 3.
     */
    JTabbedPane tabs = new JTabbedPane();
    
    private JPanel parserPanel = new JPanel();
    private JLabel parsersL = new JLabel(/* Label for combo box that holds the parsers */
					 "Existing parsers:");
    /**
     * Items are GenericParserObject instances and are cast back to that type everywhere; the
     * combo's contents are exactly what saveParser and delParser write to XML.
     */
    private JComboBox parserCB = new JComboBox();
    private JButton newParserB = new JButton(/* Button that add a new parser */
					     "NEW");
    private JButton delParserB = new JButton(/* Button that remove a parser */
					     "DEL");
    private JButton saveParserB = new JButton(/* Button that save a parser */
					      "SAVE");
    
    
    /**
     * Assigned in initComponents before putDefaultParsers fills the combo, because the combo's
     * listener dereferences these panels.
     */
    private SitePropsPanel sitePropsP;
    private SearchByTitlePropsPanel searchByTitleP;
    private SearchByImdbPropsPanel searchByImdbP;
    private SearchInDetailsPropsPanel searchInDetailsP;
    
    private JLabel testPatternResultsL = new JLabel(/* Label for combo box that holds patterns tests */
						    "Test pattern results:");
    /**
     * Shows one "n - value" entry per extracted pattern value, numbered from 1.
     */
    private JComboBox testPatternResultsCB = new JComboBox();
    private JButton testPatternResultsB = new JButton(/* Button that run patterns test */
						      "Test selected pattern");
    
    /**
     * Singleton instance
     */
    private static ParserBuilderPanel instance;
    
    /**
     * The first call builds the panel and later calls return that same panel, so combo contents
     * and loaded HTML persist between uses.
     */
    public static ParserBuilderPanel getInstance() {
        if (instance == null) {
            instance = new ParserBuilderPanel();
        }
        return instance;
    }
    
    private ParserBuilderPanel() {
        initComponents();
    }
    
    /**
     * Wires listeners, lays out the site and parser halves, then loads saved parsers; panel
     * creation must come before putDefaultParsers.
     */
    private void initComponents() {
        setLayout(new GridBagLayout());
        
        // Site
        urlView.setEditable(false);
        // markFound selects every match in turn, so the last match shows in these selection
        // colours on top of the plain highlights.
        urlView.setSelectionColor(Color.yellow);
        urlView.setSelectedTextColor(Color.red);
        
        // Replaces the view with the fetched content; on any failure the trace is printed and the
        // view keeps its old text.
        openUrl.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent event) {
                try {
                    urlView.setText(ConnectionUtil.getURLContent(urlTF.getText()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        findB.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                String toSearch = findTF.getText();
                // Passing true clears earlier highlights before marking the new matches.
                markFound(toSearch, true);
            }
        });
        
        // Fires when the selection changes, including when the first item added to an empty combo
        // becomes selected; it is null after removeAllItems, hence the guard.
        parserCB.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                Object selectedParser = parserCB.getSelectedItem();
                if (selectedParser != null) {
                    GenericParserObject parser = (GenericParserObject) selectedParser;
                    
                    // Each tab panel receives the parser's own property object, which saveParser
                    // later reads back from the panels.
                    sitePropsP.setSitePropsObj(parser.getSiteProps());
                    searchByTitleP.setGeneralParserObjectSearchByTitleObj(parser.getSearchByTitleProps());
                    searchByImdbP.setGeneralParserObjectSearchByImdbObj(parser.getSearchByImdbProps());
                    searchInDetailsP.setGeneralParserObjectSearchByObj(parser.getSearchInDetailsProps());
                }
            }
        });
        
        testPatternResultsB.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                computeTestPatternResults();
            }
        });
        
        saveParserB.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                saveParser();
            }
        });
        
        newParserB.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                newParser();
            }
        });
        
        delParserB.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                delParser();
            }
        });
        
        // Site panel
        sitePanel.setLayout(new GridBagLayout());
        // Row 0 holds the URL controls, row 1 the scrolling view spanning three columns and taking
        // all extra height, row 2 the search controls, and rows 3 and 4 the test results.
        sitePanel.add(url, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0));
        sitePanel.add(urlTF, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        sitePanel.add(openUrl, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        sitePanel.add(new JScrollPane(urlView), new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        sitePanel.add(find, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        sitePanel.add(findTF, new GridBagConstraints(1, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        sitePanel.add(findB, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        sitePanel.add(testPatternResultsL, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        sitePanel.add(testPatternResultsCB, new GridBagConstraints(1, 3, 2, 1, 1.0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        sitePanel.add(testPatternResultsB, new GridBagConstraints(0, 4, 3, 1, 1.0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // Parser
        parserPanel.setLayout(new GridBagLayout());
        // Weights 0.1/0.8/0.1/0.1/0.1 give the combo most of the spare width in the parser toolbar
        // row.
        parserPanel.add(parsersL, new GridBagConstraints(0, 0, 1, 1, 0.1, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        parserPanel.add(parserCB, new GridBagConstraints(1, 0, 1, 1, 0.8, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        parserPanel.add(newParserB, new GridBagConstraints(2, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        parserPanel.add(delParserB, new GridBagConstraints(3, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        parserPanel.add(saveParserB, new GridBagConstraints(4, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // Panels start on empty property objects, which are replaced as soon as a parser is
        // selected.
        sitePropsP = new SitePropsPanel(new GeneralParserObjectSiteProperties());
        searchByTitleP = new SearchByTitlePropsPanel(new GeneralParserObjectSearchByTitle());
        searchByImdbP = new SearchByImdbPropsPanel(new GeneralParserObjectSearchByImdb());
        searchInDetailsP = new SearchInDetailsPropsPanel(new GeneralParserObjectSearchInDetails());
        
        // These four adds define the tab indices that computeTestPatternResults switches on.
        tabs.add(/* Tab that contains global/site related properties */
		 "Site properties", sitePropsP);
        tabs.add(/* Tab that contains search by title method related properties */
		 "Search by title", searchByTitleP);
        tabs.add(/* Tab that contains search by imdb method related properties */
		 "Search by imdb", searchByImdbP);
        tabs.add(/* Tab that contains search in details method related properties */
		 "Search in details", searchInDetailsP);
        parserPanel.add(tabs, new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        // Must run after the tab panels exist, since adding the first parser selects it and
        // triggers the combo listener.
        putDefaultParsers();
        
        // main
        add(sitePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 0, 0, 10), 0, 0));
        // With weights 1.0 and 0.5, extra width is split 2:1 in favour of the site panel.
        add(parserPanel, new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 0, 0, 10), 0, 0));
    }
    
    /**
     * Loads parsers through the factory singleton; a missing file or a JAXB error builds a
     * VisualException with a message key and ends the process with status 1.
     */
    private void putDefaultParsers() {
        try {
            Collection<GenericParserObject> parsers = GeneralParserObjectFactory.getInstance().getParsersFromXml();
            Iterator<GenericParserObject> parserI = parsers.iterator();
            while (parserI.hasNext()) {
                parserCB.addItem(parserI.next());
            }
        } catch (FileNotFoundException e) {
            new VisualException("parsers_xml_missing_error");
            System.exit(1);
        } catch (JAXBException je) {
            new VisualException("parsers_xml_corrupted_error");
            System.exit(1);
        }
    }
    
    /**
     * Scans the view from poz; each match gets a highlight and a selection, then poz jumps past
     * it, so matches never overlap: "aa" in "aaaa" is found at 0 and 2, not 1.
     */
    private void markFound(String toSearch, boolean resetHighlight) {
        int poz = 0;
        int idx = -1;
        if(resetHighlight == true) {
            // Setting the same text again replaces the document content, so earlier highlight
            // ranges no longer cover any text.
            urlView.setText(urlView.getText());
        }
        // An empty string is skipped because indexOf("") matches at every position, and poz would
        // never advance past idx.
        if(toSearch.isEmpty()==false){
            while ((idx = urlView.getText().indexOf(toSearch, poz)) != -1) {
                poz = idx + toSearch.length();
                try {
                    urlView.getHighlighter().addHighlight(idx, idx + toSearch.length(),
                            DefaultHighlighter.DefaultPainter);
                } catch (BadLocationException e1) {
                    e1.printStackTrace();
                }
                urlView.select(idx, idx + toSearch.length());
            }
        }
    }
    
    /**
     * Chooses the patterns by active tab (1 title, 2 imdb, 3 details); on tab 0 nothing happens.
     * An empty view is fetched from the URL field first, and any failure clears the results and
     * shows a dialog.
     */
    private void computeTestPatternResults() {
        if (tabs.getSelectedIndex() == 1) {
            // Returns the patterns chosen on the title tab for testing.
            Collection<GeneralParserObjectParsePattern> patterns = searchByTitleP.getSelectedPatternsForTest();
            try {
                if (urlView.getText().length() == 0) {
                    urlView.setText(ConnectionUtil.getURLContent(urlTF.getText()));
                }
                // The extracted values come from running these patterns over the current view
                // text.
                putTestPatternsResult(GeneralParserObjectParsePatternOperations.getParserValues(patterns,
                        urlView.getText()));
            } catch (Exception e) {
                e.printStackTrace();
                testPatternResultsCB.removeAllItems();
                JOptionPane.showMessageDialog(null, "Test failed: " + e.getMessage());
            }
        } else if (tabs.getSelectedIndex() == 2) {
            // Same flow as the title branch, using the imdb tab's chosen patterns.
            Collection<GeneralParserObjectParsePattern> patterns = searchByImdbP.getSelectedPatternsForTest();
            try {
                if (urlView.getText().length() == 0) {
                    urlView.setText(ConnectionUtil.getURLContent(urlTF.getText()));
                }
                putTestPatternsResult(GeneralParserObjectParsePatternOperations.getParserValues(patterns,
                        urlView.getText()));
            } catch (Exception e) {
                e.printStackTrace();
                testPatternResultsCB.removeAllItems();
                JOptionPane.showMessageDialog(null, "Test failed: " + e.getMessage());
            }
        } else if (tabs.getSelectedIndex() == 3) {
            // Same flow again, using the details tab's chosen patterns.
            Collection<GeneralParserObjectParsePattern> patterns = searchInDetailsP.getSelectedPatternsForTest();
            try {
                if (urlView.getText().length() == 0) {
                    urlView.setText(ConnectionUtil.getURLContent(urlTF.getText()));
                }
                putTestPatternsResult(GeneralParserObjectParsePatternOperations.getParserValues(patterns,
                        urlView.getText()));
            } catch (Exception e) {
                e.printStackTrace();
                testPatternResultsCB.removeAllItems();
                JOptionPane.showMessageDialog(null, "Test failed: " + e.getMessage());
            }
        }
    }
    
    /**
     * Clears old highlights once, then marks each value without resetting, so the matches of every
     * result stay highlighted together; results ["a","b"] give entries "1 - a" and "2 - b".
     */
    private void putTestPatternsResult(List<String> results) {
        testPatternResultsCB.removeAllItems();
        // This reset is done once here because the markFound calls below pass false.
        urlView.setText(urlView.getText());
        int poz = 1;
        for (String testPatternResult : results) {
            testPatternResultsCB.addItem(poz+" - "+testPatternResult);
            markFound(testPatternResult,false);
            ++poz;
        }
    }
    
    /**
     * Does nothing when no parser is selected. Otherwise it stores the tab values in the selected
     * parser and persists every combo item, not only the edited one.
     */
    private void saveParser() {
        int idx = parserCB.getSelectedIndex();
        
        if (idx != -1) {
            GenericParserObject parser = (GenericParserObject) parserCB.getItemAt(idx);
            // Reads back whatever the tab panels currently hold, so unsaved edits in any tab are
            // included.
            parser.setSiteProps(sitePropsP.getGeneralParserObjectSiteProperties());
            parser.setSearchByTitleProps(searchByTitleP.getGeneralParserObjectSearchByTitle());
            parser.setSearchByImdbProps(searchByImdbP.getGeneralParserObjectSearchByImdb());
            parser.setSearchInDetailsProps(searchInDetailsP.getGeneralParserObjectSearchInDetails());
            
            Collection<GenericParserObject> parsers = new ArrayList<GenericParserObject>();
            for (int i = 0; i < parserCB.getItemCount(); ++i) {
                GenericParserObject p = (GenericParserObject) parserCB.getItemAt(i);
                parsers.add(p);
            }
            GeneralParserObjectFactory.getInstance().writeToXml(parsers);
            
            // Rebuilding the combo makes the first item selected, so the saved index is restored
            // below, which reloads the tab panels from that parser.
            parserCB.removeAllItems();
            for (GenericParserObject p : parsers) {
                parserCB.addItem(p);
            }
            parserCB.setSelectedIndex(idx);
            // The simple search panel keeps its own parser list, which is refreshed after each
            // write.
            MainGUI.getInstance().getSimpleSearchPanel().refreshParsersList();
        }
    }
    
    /**
     * Creates a parser with four empty property objects and selects it so the tabs show it; it
     * reaches XML only on the next save.
     */
    private void newParser() {
        GenericParserObject newParser = new GenericParserObject();
        newParser.setSiteProps(new GeneralParserObjectSiteProperties());
        newParser.setSearchByTitleProps(new GeneralParserObjectSearchByTitle());
        newParser.setSearchByImdbProps(new GeneralParserObjectSearchByImdb());
        newParser.setSearchInDetailsProps(new GeneralParserObjectSearchInDetails());
        parserCB.addItem(newParser);
        parserCB.setSelectedItem(newParser);
    }
    
    /**
     * Removes the selected parser and at once persists the remaining items, without saving edits
     * made in the tabs.
     */
    private void delParser() {
        int idx = parserCB.getSelectedIndex();
        
        if (idx != -1) {
            parserCB.removeItemAt(idx);
            
            Collection<GenericParserObject> parsers = new ArrayList<GenericParserObject>();
            for (int i = 0; i < parserCB.getItemCount(); ++i) {
                GenericParserObject p = (GenericParserObject) parserCB.getItemAt(i);
                parsers.add(p);
            }
            GeneralParserObjectFactory.getInstance().writeToXml(parsers);
            
            // After the rebuild the first remaining item, if any, is selected and loaded into the
            // tabs.
            parserCB.removeAllItems();
            for (GenericParserObject p : parsers) {
                parserCB.addItem(p);
            }
            MainGUI.getInstance().getSimpleSearchPanel().refreshParsersList();
        }
    }
    /**
     * Returns the site URL of each combo item in combo order, one entry per parser, duplicates
     * included.
     */
    public List<String> getSitesDefined(){
        List<String> parsers = new ArrayList<String>();
        for (int i = 0; i < parserCB.getItemCount(); ++i) {
            GenericParserObject p = (GenericParserObject) parserCB.getItemAt(i);
            parsers.add(p.getSiteProps().getSiteUrl());
        }
        return parsers;
    }
    
    /**
     * Returns null when the combo has no selection; otherwise it returns the selected parser's
     * site URL.
     */
    public String getSelectedSite(){
        String result = null;
        int selIdx = parserCB.getSelectedIndex();
        if(selIdx!=-1){
            GenericParserObject p = (GenericParserObject) parserCB.getItemAt(selIdx);
            result = p.getSiteProps().getSiteUrl();
        }
        return result;
    }
}
