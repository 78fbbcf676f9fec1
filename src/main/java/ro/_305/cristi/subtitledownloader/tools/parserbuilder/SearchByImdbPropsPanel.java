package ro._305.cristi.subtitledownloader.tools.parserbuilder;

import java.util.Collection;

import javax.swing.JPanel;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePattern;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchByImdb;

// SKELETON: to be written (issue 4)
public class SearchByImdbPropsPanel extends JPanel {
	GeneralParserObjectSearchByImdb obj;
	public SearchByImdbPropsPanel(GeneralParserObjectSearchByImdb obj) { this.obj = obj; }
	public void setGeneralParserObjectSearchByImdbObj(GeneralParserObjectSearchByImdb obj) { this.obj = obj; }
	public Collection<GeneralParserObjectParsePattern> getSelectedPatternsForTest() { return null; }
	public GeneralParserObjectSearchByImdb getGeneralParserObjectSearchByImdb() { return obj; }
}
