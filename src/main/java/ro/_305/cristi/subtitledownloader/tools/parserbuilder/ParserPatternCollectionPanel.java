package ro._305.cristi.subtitledownloader.tools.parserbuilder;

import java.util.Collection;

import javax.swing.JPanel;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePattern;

// SKELETON: to be written (issue 4)
public class ParserPatternCollectionPanel extends JPanel {
	public ParserPatternCollectionPanel(Collection<GeneralParserObjectParsePattern> patterns) {}
	public void setGeneralParserObjectParsePatternCollection(Collection<GeneralParserObjectParsePattern> patterns) {}
}
