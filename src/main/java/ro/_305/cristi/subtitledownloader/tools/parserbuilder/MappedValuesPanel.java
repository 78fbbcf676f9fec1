package ro._305.cristi.subtitledownloader.tools.parserbuilder;

import java.util.List;

import javax.swing.JPanel;

// SKELETON: to be written (issue 4)
public class MappedValuesPanel extends JPanel {
	public MappedValuesPanel(List<String> keys, List<String> values, String label) {}
	public void setKeysValues(List<String> keys, List<String> values) {}
	public List<String> getLangKeys() { return null; }
	public List<String> getLangVals() { return null; }
}
