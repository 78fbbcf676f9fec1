package ro._305.cristi.subtitledownloader.tools.parserbuilder;

import java.util.Collection;

import javax.swing.JPanel;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePattern;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchBy;

// SKELETON: to be written (issue 4)
public class GeneralParserObjectSearchByPanel extends JPanel {
	public GeneralParserObjectSearchByPanel(GeneralParserObjectSearchBy obj) {}
	public void setGeneralParserObjectSearchByObj(GeneralParserObjectSearchBy obj) {}
	public Collection<GeneralParserObjectParsePattern> getSelectedPatternsCollection() { return null; }
}
