/*
 * Swing form for editing an ordered list of parse patterns, held in the patterns field, with the
 * combo box mirroring that list item for item. Choosing an item fires the combo's action listener,
 * which loads that pattern's values into the form through updateComponents. New and Mod first copy
 * the form into a pattern through fillPattern, and Del removes the selected one. All three then
 * call putPatterns, which rebuilds the combo box from the list and refreshes the form. A rebuild
 * leaves the first item selected, so New and Mod select the pattern they touched again afterwards.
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePattern;

/**
 * This panel edits one list of parse patterns in place through a combo box, with New, Mod and Del
 * buttons.
 */
public class ParserPatternCollectionPanel extends JPanel
{
	/**
	 * The list being edited, shared with whoever passed it in. It may be null; the combo box then
	 * stays empty and the form shows the defaults until New creates a list.
	 */
	List<GeneralParserObjectParsePattern> patterns=new ArrayList<GeneralParserObjectParsePattern>();
	/**
	 * Holds the pattern objects themselves, not strings, so updateComponents can cast the
	 * selection back; the default renderer shows each one through its toString.
	 */
	JComboBox patternsCB=new JComboBox();
	private JLabel patternsL=new JLabel("Patterns in order:");
	
	private JLabel nameL=new JLabel("Name:");
	private JTextField nameTF=new JTextField(10);
	
	private JLabel startsWithL=new JLabel("Starts with:");
	private JTextField startsWithTF=new JTextField(10);
	
	private JLabel endsWithL=new JLabel("Ends with:");
	private JTextField endsWithTF=new JTextField(10);
	
	private JCheckBox s1GetAll=new JCheckBox("Step 1 get all");
	private JCheckBox s1GetNth=new JCheckBox("Step 1 get nth");
	private JLabel s1GetNthValueL=new JLabel("Step 1 nth:");
	private JTextField s1GetNthValueTF=new JTextField(5);
	
	private JLabel innerPatternL=new JLabel("Inner pattern:");
	private JTextField innerPatternTF=new JTextField(10);
	
	private JCheckBox s2GetAll=new JCheckBox("Step 2 get all");
	private JCheckBox s2GetNth=new JCheckBox("Step 2 get nth");
	private JLabel s2GetNthValueL=new JLabel("Step 2 nth:");
	private JTextField s2GetNthValueTF=new JTextField(5);
	
	private JLabel minLengthL=new JLabel("Min length:");
	private JTextField minLengthTF=new JTextField(5);
	
	private JLabel cutFirstNCharsL=new JLabel("Cut first chars:");
	private JTextField cutFirstNCharsTF=new JTextField(5);
	
	private JLabel cutLastNCharsL=new JLabel("Cut last chars:");
	private JTextField cutLastNCharsTF=new JTextField(5);
	
	private JLabel splitStringL=new JLabel("Split string:");
	private JTextField splitStringTF=new JTextField(10);
	
	private JLabel splitStringResultsPozL=new JLabel("Split result position:");
	private JTextField splitStringResultsPozTF=new JTextField(5);
	
	private JCheckBox canBeNull=new JCheckBox("Can be null");
	private JLabel defaultNullValueL=new JLabel("Default null value:");
	private JTextField defaultNullValueTF=new JTextField(10);
	
	private JButton addPatternB=new JButton("New");
	private JButton modPatternB=new JButton("Mod");
	private JButton delPatternB=new JButton("Del");
	
	private JPanel buttonP=new JPanel();
	
	/**
	 * The cast keeps the caller's own list, so every add, change or delete here writes straight
	 * through to it.
	 */
	public ParserPatternCollectionPanel(Collection<GeneralParserObjectParsePattern> patterns)
	{
		// The caller must pass a List or null, since any other Collection makes this cast throw
		// ClassCastException. initComponents registers the combo listener before putPatterns loads
		// the items, so selection changes during loading already refresh the form.
		this.patterns=(List<GeneralParserObjectParsePattern>) patterns;
		initComponents();
		putPatterns();
	}
	
	private void initComponents()
	{
		// Equal weights on the three button cells share the row's width evenly, while fill NONE
		// keeps each button at its preferred size.
		buttonP.setLayout(new GridBagLayout());
		buttonP.add(addPatternB,new GridBagConstraints(0,0,1,1,1.0d,1.0d,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		buttonP.add(modPatternB,new GridBagConstraints(1,0,1,1,1.0d,1.0d,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		buttonP.add(delPatternB,new GridBagConstraints(2,0,1,1,1.0d,1.0d,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		
		// The main grid has four columns: labels right-aligned in columns 0 and 2, fields
		// left-aligned in columns 1 and 3. A gridwidth of 3 lets the combo, name, inner pattern
		// and default null value fields run from column 1 to the end. Checkboxes carry their own
		// text and need no label, and right insets of 10 keep the cells apart.
		setLayout(new GridBagLayout());
		add(patternsL,new GridBagConstraints(0,0,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(patternsCB,new GridBagConstraints(1,0,3,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(nameL,new GridBagConstraints(0,1,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(nameTF,new GridBagConstraints(1,1,3,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(startsWithL,new GridBagConstraints(0,2,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(startsWithTF,new GridBagConstraints(1,2,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		add(endsWithL,new GridBagConstraints(2,2,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(endsWithTF,new GridBagConstraints(3,2,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(s1GetAll,new GridBagConstraints(0,3,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(s1GetNth,new GridBagConstraints(1,3,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(s1GetNthValueL,new GridBagConstraints(2,3,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(s1GetNthValueTF,new GridBagConstraints(3,3,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(innerPatternL,new GridBagConstraints(0,4,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(innerPatternTF,new GridBagConstraints(1,4,3,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(s2GetAll,new GridBagConstraints(0,5,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(s2GetNth,new GridBagConstraints(1,5,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(s2GetNthValueL,new GridBagConstraints(2,5,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(s2GetNthValueTF,new GridBagConstraints(3,5,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(minLengthL,new GridBagConstraints(0,6,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(minLengthTF,new GridBagConstraints(1,6,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		add(cutFirstNCharsL,new GridBagConstraints(2,6,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(cutFirstNCharsTF,new GridBagConstraints(3,6,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(cutLastNCharsL,new GridBagConstraints(0,7,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(cutLastNCharsTF,new GridBagConstraints(1,7,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		add(splitStringL,new GridBagConstraints(2,7,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(splitStringTF,new GridBagConstraints(3,7,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(splitStringResultsPozL,new GridBagConstraints(0,8,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(splitStringResultsPozTF,new GridBagConstraints(1,8,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		add(canBeNull,new GridBagConstraints(2,8,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		
		add(defaultNullValueL,new GridBagConstraints(0,9,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(defaultNullValueTF,new GridBagConstraints(1,9,3,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		// The button row spans all four columns of the grid.
		add(buttonP,new GridBagConstraints(0,10,4,1,1.0d,1.0d,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		// Runs on each selection change, including those putPatterns causes while it empties and
		// refills the box, so the form follows the selection.
		patternsCB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateComponents();
			}});
		addPatternB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addPattern();
			}});
		modPatternB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				modPattern();
			}});
		delPatternB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				delPattern();
			}});
	}
	
	/**
	 * Items are added in list order, so a combo box index is also the list index.
	 */
	private void putPatterns()
	{
		// Clearing the box also clears the selection, and the default combo model selects the
		// first item added afterwards, so after a rebuild the form shows the first pattern.
		patternsCB.removeAllItems();
		if (patterns!=null)
			for (GeneralParserObjectParsePattern pattern : patterns)
				patternsCB.addItem(pattern);
		// Called explicitly because an empty or null list adds no item and so fires no selection
		// event; the form then falls back to the defaults.
		updateComponents();
	}
	
	/**
	 * Swaps in another list without copying it, under the same List-or-null rule as the
	 * constructor; edits already made stay in the previous list.
	 */
	public void setGeneralParserObjectParsePatternCollection(Collection<GeneralParserObjectParsePattern> patterns)
	{
		this.patterns=(List<GeneralParserObjectParsePattern>) patterns;
		putPatterns();
	}
	
	private void updateComponents()
	{
		// Null when the box is empty, for example right after removeAllItems or after the last
		// pattern is deleted.
		Object selectedPattern=patternsCB.getSelectedItem();
		if (selectedPattern!=null)
		{
			GeneralParserObjectParsePattern pattern=(GeneralParserObjectParsePattern) selectedPattern;
			nameTF.setText(pattern.getName());
			startsWithTF.setText(pattern.getStartsWith());
			endsWithTF.setText(pattern.getEndsWith());
			s1GetAll.setSelected(pattern.isS1GetAll());
			s1GetNth.setSelected(pattern.isS1GetNth());
			// Numbers are shown by string concatenation, so an int 3 appears as "3"; fillPattern
			// reads them back through parseInt.
			s1GetNthValueTF.setText(pattern.getS1GetNthValue()+"");
			innerPatternTF.setText(pattern.getInnerPattern());
			s2GetAll.setSelected(pattern.isS2GetAll());
			s2GetNth.setSelected(pattern.isS2GetNth());
			s2GetNthValueTF.setText(pattern.getS2GetNthValue()+"");
			minLengthTF.setText(pattern.getMinLength()+"");
			cutFirstNCharsTF.setText(pattern.getCutFirstNChars()+"");
			cutLastNCharsTF.setText(pattern.getCutLastNChars()+"");
			splitStringTF.setText(pattern.getSplitString());
			splitStringResultsPozTF.setText(pattern.getSplitStringResultsPoz()+"");
			canBeNull.setSelected(pattern.isCanBeNull());
			defaultNullValueTF.setText(pattern.getDefaultNullValue());
		}
		else
		{
			// A fresh pattern shows the defaults a new one starts with.
			nameTF.setText("Pattern");
			// These defaults are also what New stores when it is pressed with nothing selected,
			// since fillPattern copies the form exactly as shown.
			startsWithTF.setText("");
			endsWithTF.setText("");
			s1GetAll.setSelected(true);
			s1GetNth.setSelected(false);
			s1GetNthValueTF.setText("0");
			innerPatternTF.setText("");
			s2GetAll.setSelected(false);
			s2GetNth.setSelected(true);
			s2GetNthValueTF.setText("0");
			minLengthTF.setText("0");
			cutFirstNCharsTF.setText("-1");
			cutLastNCharsTF.setText("-1");
			splitStringTF.setText("");
			splitStringResultsPozTF.setText("0");
			canBeNull.setSelected(false);
			defaultNullValueTF.setText("N/A");
		}
	}
	
	/**
	 * Copies the form into the pattern. A number field that is empty or not a number keeps the
	 * value the pattern already had.
	 */
	private void fillPattern(GeneralParserObjectParsePattern pattern)
	{
		// Text fields are stored exactly as typed, untrimmed, while number fields go through
		// parseInt, which trims them; each checkbox maps onto one boolean flag.
		pattern.setName(nameTF.getText());
		pattern.setStartsWith(startsWithTF.getText());
		pattern.setEndsWith(endsWithTF.getText());
		pattern.setS1GetAll(s1GetAll.isSelected());
		pattern.setS1GetNth(s1GetNth.isSelected());
		pattern.setS1GetNthValue(parseInt(s1GetNthValueTF,pattern.getS1GetNthValue()));
		pattern.setInnerPattern(innerPatternTF.getText());
		pattern.setS2GetAll(s2GetAll.isSelected());
		pattern.setS2GetNth(s2GetNth.isSelected());
		pattern.setS2GetNthValue(parseInt(s2GetNthValueTF,pattern.getS2GetNthValue()));
		pattern.setMinLength(parseInt(minLengthTF,pattern.getMinLength()));
		pattern.setCutFirstNChars(parseInt(cutFirstNCharsTF,pattern.getCutFirstNChars()));
		pattern.setCutLastNChars(parseInt(cutLastNCharsTF,pattern.getCutLastNChars()));
		pattern.setSplitString(splitStringTF.getText());
		pattern.setSplitStringResultsPoz(parseInt(splitStringResultsPozTF,pattern.getSplitStringResultsPoz()));
		pattern.setCanBeNull(canBeNull.isSelected());
		pattern.setDefaultNullValue(defaultNullValueTF.getText());
	}
	
	/**
	 * Trims the text before both the empty check and the parse, so " 12 " gives 12. Blank text
	 * returns oldValue quietly. Text such as "1.5", or a value beyond int range, throws
	 * NumberFormatException; its stack trace is printed and oldValue is returned.
	 */
	private int parseInt(JTextField field, int oldValue)
	{
		try {if (field.getText().trim().length()>0) return Integer.parseInt(field.getText().trim());} catch (Exception e) {e.printStackTrace();}
		return oldValue;
	}
	
	private void addPattern()
	{
		// With no list yet, a new one is made here; it is not linked to any list passed in before.
		if (patterns==null)
			patterns=new ArrayList<GeneralParserObjectParsePattern>();
		
		// The new pattern is filled from whatever the form shows, so pressing New while a pattern
		// is selected adds a copy of it, including any edits made in the form.
		GeneralParserObjectParsePattern pattern=new GeneralParserObjectParsePattern();
		fillPattern(pattern);
		// Appended at the end, so it becomes the last combo item after the rebuild.
		patterns.add(pattern);
		putPatterns();
		// The rebuild left the first item selected; selecting the new last index fires the
		// listener and reloads the form from the added pattern.
		patternsCB.setSelectedIndex(patterns.size()-1);
	}
	
	private void modPattern()
	{
		// The combo index equals the list index because putPatterns adds items in list order. -1
		// means nothing is selected, and then Mod does nothing.
		int idx=patternsCB.getSelectedIndex();
		if (idx!=-1)
		{
			// Changes the existing object in place, so the entry in the caller's list is updated
			// without being replaced.
			fillPattern(patterns.get(idx));
			// Rebuilding refreshes the item texts shown in the box but resets the selection to the
			// first item, hence the reselect below.
			putPatterns();
			patternsCB.setSelectedIndex(idx);
		}
	}
	
	private void delPattern()
	{
		int idx=patternsCB.getSelectedIndex();
		// Removes by position, matching the combo index. The rebuild then selects the first
		// remaining pattern, or shows the defaults when none is left.
		if (idx!=-1)
			patterns.remove(idx);
		putPatterns();
	}
}
