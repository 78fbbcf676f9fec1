/*
 * A Swing panel for editing a list of parser search parameters in place: a combo box lists them,
 * and a grid of text fields and check boxes shows and edits the selected one. The constructor and
 * the setter take the caller's collection as the working list, so New, Mod and Del change that
 * same list object, which the getter hands back. Every change ends in putParams, which rebuilds
 * the combo from the list in order, so combo index i always matches list index i. Selecting an
 * entry runs updateComponents, which copies it into the fields, and addParam and modParam read the
 * fields back into a parameter.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchParameter;

public class ParserParamCollectionPanel extends JPanel
{
	/**
	 * Kept so updateComponents can reapply it; the label below is built while this is still empty,
	 * so its text has to be set again in initComponents.
	 */
	private String collectionLabelText="";
	/**
	 * Working list. After construction it is the caller's own collection, not a copy, and it may
	 * be null until addParam creates one.
	 */
	List<GeneralParserObjectSearchParameter> params=new ArrayList<GeneralParserObjectSearchParameter>();
	JLabel collectionLabel=new JLabel(collectionLabelText);
	/**
	 * Raw combo box holding the parameter objects themselves, in list order.
	 */
	JComboBox paramsCB=new JComboBox();
	private JLabel beforeParamNameL=new JLabel("Before param name:");
	private JTextField beforeParamNameTF=new JTextField(10);
	
	private JLabel paramNameL=new JLabel("Param name:");
	private JTextField paramNameTF=new JTextField(10);
	
	private JLabel beforeParamValueL=new JLabel("Before param value:");
	private JTextField beforeParamValueTF=new JTextField(10);
	
	private JLabel paramDefaultValueL=new JLabel("Param default value:");
	private JTextField paramDefaultValueTF=new JTextField(10);
	
	private JLabel afterParamValueL=new JLabel("After param value:");
	private JTextField afterParamValueTF=new JTextField(10);
	
	private JLabel pramDescriptionL=new JLabel("Description:");
	private JTextField paramDescriptionTF=new JTextField(100);
	
	private JCheckBox paramIsSearchKey = new JCheckBox("Is search key");
	
	private JCheckBox paramIsSearchNavigation = new JCheckBox("Is search navigation");
	
	private JCheckBox paramIsSearchLanguage = new JCheckBox("Is search language");
	
	private JCheckBox paramIsSearchFramerate = new JCheckBox("Is search framerate");
	
	private JCheckBox paramWithoutName = new JCheckBox("Is without name");
	
	private JLabel navigationStepL=new JLabel("Navigation step:");
	private JTextField navigationStepTF=new JTextField(10);
	
	private JButton addParamB=new JButton("New");
	private JButton modParamB=new JButton("Mod");
	private JButton delParamB=new JButton("Del");
	
	private JPanel buttonP=new JPanel();
	
	/**
	 * The collection must be a List or null; any other Collection fails the cast with a
	 * ClassCastException. initComponents runs before putParams so the combo listener is already
	 * registered when the items are added.
	 */
	public ParserParamCollectionPanel(String patternsLabelText, Collection<GeneralParserObjectSearchParameter> patterns)
	{
		collectionLabelText=patternsLabelText;
		params=(List<GeneralParserObjectSearchParameter>) patterns;
		initComponents();
		putParams();
	}
	
	private void initComponents()
	{
		collectionLabel.setText(collectionLabelText);
		// Button strip: New, Mod and Del sit in columns 0 to 2 of its own grid.
		buttonP.setLayout(new GridBagLayout());
		buttonP.add(addParamB,new GridBagConstraints(0,0,1,1,1.0d,1.0d,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		buttonP.add(modParamB,new GridBagConstraints(1,0,1,1,1.0d,1.0d,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		buttonP.add(delParamB,new GridBagConstraints(2,0,1,1,1.0d,1.0d,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		
		// The main grid has four columns: right-aligned labels in columns 0 and 2 and horizontally
		// stretched fields in 1 and 3. The combo spans columns 1 to 3 on row 0, the check boxes
		// fill row 4 and part of row 5, and the button strip spans all four columns on row 6.
		setLayout(new GridBagLayout());
		add(collectionLabel,new GridBagConstraints(0,0,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(paramsCB,new GridBagConstraints(1,0,3,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(beforeParamNameL,new GridBagConstraints(0,1,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(beforeParamNameTF,new GridBagConstraints(1,1,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(paramNameL,new GridBagConstraints(2,1,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(paramNameTF,new GridBagConstraints(3,1,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(beforeParamValueL,new GridBagConstraints(0,2,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(beforeParamValueTF,new GridBagConstraints(1,2,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(paramDefaultValueL,new GridBagConstraints(2,2,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(paramDefaultValueTF,new GridBagConstraints(3,2,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(afterParamValueL,new GridBagConstraints(0,3,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(afterParamValueTF,new GridBagConstraints(1,3,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		add(pramDescriptionL,new GridBagConstraints(2,3,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(paramDescriptionTF,new GridBagConstraints(3,3,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));

		add(paramIsSearchFramerate,new GridBagConstraints(0,4,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(paramIsSearchKey,new GridBagConstraints(1,4,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(paramIsSearchNavigation,new GridBagConstraints(2,4,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(paramIsSearchLanguage,new GridBagConstraints(3,4,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(paramWithoutName,new GridBagConstraints(0,5,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(navigationStepL,new GridBagConstraints(2,5,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(navigationStepTF,new GridBagConstraints(3,5,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		add(buttonP,new GridBagConstraints(0,6,4,1,1.0d,1.0d,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));

		// Any selection change, including those caused by putParams rebuilding the items, reloads
		// the fields from the selected parameter.
		paramsCB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateComponents();
			}});
		
		addParamB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				addParam();
			}});
		modParamB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				modParam();
			}});
		delParamB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				delParam();
			}});
	}
	
	/**
	 * Rebuilds the combo from params in list order; with a null list the combo stays empty. The
	 * first item added becomes the selection, so after each rebuild the fields show the first
	 * parameter, not the one just edited.
	 */
	private void putParams()
	{
		paramsCB.removeAllItems();
		if (params!=null)
			for (GeneralParserObjectSearchParameter param : params)
				paramsCB.addItem(param);
	}
	
	/**
	 * Swaps in another list without rebuilding the panel, with the same List-or-null rule as the
	 * constructor. updateComponents is called directly so the label text changes and, for an empty
	 * or null list, the fields are cleared.
	 */
	public void setGeneralParserObjectSearchParameterCollection(String patternsLabelText, Collection<GeneralParserObjectSearchParameter> patterns)
	{
		collectionLabelText=patternsLabelText;
		params=(List<GeneralParserObjectSearchParameter>) patterns;
		putParams();
		updateComponents();
		
	}
	
	/**
	 * Copies the selected parameter into every field and check box, or clears them all when
	 * nothing is selected. The step is shown as text, so a step of 2 becomes "2".
	 */
	private void updateComponents()
	{
		collectionLabel.setText(collectionLabelText);
		Object selectedParam=paramsCB.getSelectedItem();
		if (selectedParam!=null)
		{
			GeneralParserObjectSearchParameter param=(GeneralParserObjectSearchParameter)selectedParam;
			beforeParamNameTF.setText(param.getBeforeParamName());
			paramNameTF.setText(param.getParamName());
			beforeParamValueTF.setText(param.getBeforeParamValue());
			paramDefaultValueTF.setText(param.getDefaultParamValue());
			afterParamValueTF.setText(param.getAfterParamValue());
			paramDescriptionTF.setText(param.getParamDescription());
			paramIsSearchKey.setSelected(param.isSearchKey());
			paramIsSearchLanguage.setSelected(param.isSearchLanguage());
			paramIsSearchNavigation.setSelected(param.isSearchNavigation());
			paramIsSearchFramerate.setSelected(param.isSearchFramerate());
			paramWithoutName.setSelected(param.isWithoutName());
			navigationStepTF.setText(param.getNavigationStep()+"");
		}
		else
		{
			clearFields();
		}
	}
	
	/**
	 * Returns the live working list; after addParam on a null list this is the newly created list,
	 * not the caller's null.
	 */
	public Collection<GeneralParserObjectSearchParameter> getGeneralParserObjectSearchParameterCollection()
	{
		return params;
	}
	
	/**
	 * Builds a fresh parameter from the current field values and appends it. Pressing New while an
	 * entry is shown therefore adds a copy of that entry's shown values.
	 */
	private void addParam()
	{
		if (params==null)
			params=new ArrayList<GeneralParserObjectSearchParameter>();
		
		GeneralParserObjectSearchParameter param=new GeneralParserObjectSearchParameter();
		param.setBeforeParamName(beforeParamNameTF.getText());
		param.setParamName(paramNameTF.getText());
		param.setBeforeParamValue(beforeParamValueTF.getText());
		param.setDefaultParamValue(paramDefaultValueTF.getText());
		param.setAfterParamValue(afterParamValueTF.getText());
		param.setParamDescription(paramDescriptionTF.getText());
		param.setSearchKey(paramIsSearchKey.isSelected());
		param.setSearchLanguage(paramIsSearchLanguage.isSelected());
		param.setSearchNavigation(paramIsSearchNavigation.isSelected());
		param.setSearchFramerate(paramIsSearchFramerate.isSelected());
		param.setWithoutName(paramWithoutName.isSelected());
		// An empty step field leaves the new parameter with its default step. Non-numeric text is
		// shown as an error and nothing is added.
		try {if (navigationStepTF.getText().length()>0) param.setNavigationStep(Integer.parseInt(navigationStepTF.getText()));} catch (Exception e) {e.printStackTrace(); JOptionPane.showMessageDialog(null, "Navigation step must be a number!"); return;}
		
		// Reached only when the step parsed; a value beyond the int range, such as 99999999999,
		// also fails the parse and adds nothing.
		params.add(param);
		JOptionPane.showMessageDialog(null, "Parametter added!");
		// Rebuild so the new entry appears at the end of the combo.
		putParams();
	}

	/**
	 * Writes the fields into the list entry at the combo's selected index, relying on putParams
	 * having kept both in the same order. The parameter is changed in place, so the caller's list
	 * sees the change at once.
	 */
	private void modParam()
	{
		// -1 means nothing is selected, as with an empty or null list; then only the rebuild below
		// runs.
		int idx=paramsCB.getSelectedIndex();
		if (idx!=-1)
		{
			GeneralParserObjectSearchParameter param=params.get(idx);
			param.setBeforeParamName(beforeParamNameTF.getText());
			param.setParamName(paramNameTF.getText());
			param.setBeforeParamValue(beforeParamValueTF.getText());
			param.setDefaultParamValue(paramDefaultValueTF.getText());
			param.setAfterParamValue(afterParamValueTF.getText());
			param.setParamDescription(paramDescriptionTF.getText());
			param.setSearchKey(paramIsSearchKey.isSelected());
			param.setSearchLanguage(paramIsSearchLanguage.isSelected());
			param.setSearchNavigation(paramIsSearchNavigation.isSelected());
			param.setSearchFramerate(paramIsSearchFramerate.isSelected());
			param.setWithoutName(paramWithoutName.isSelected());
			// An empty step field keeps the step the parameter already had. Non-numeric text is
			// shown as an error and also leaves the old step in place.
			try {if (navigationStepTF.getText().length()>0) param.setNavigationStep(Integer.parseInt(navigationStepTF.getText()));} catch (Exception e) {e.printStackTrace(); JOptionPane.showMessageDialog(null, "Navigation step must be a number!"); return;}
		
			// By the time a bad step is caught, the text and check box values above are already
			// written into the parameter, and the early return skips the rebuild.
			JOptionPane.showMessageDialog(null, "Parametter modified!");
		}
		// The rebuild refreshes the entry's shown text and moves the selection back to the first
		// item.
		putParams();
	}

	/**
	 * Removes the list entry at the combo's selected index; with nothing selected it only clears
	 * the fields.
	 */
	private void delParam()
	{
		int idx=paramsCB.getSelectedIndex();
		if (idx!=-1)
		{
			params.remove(idx);
			JOptionPane.showMessageDialog(null, "Parametter deleted!");
		}
		else
			clearFields();
		// The rebuild drops the removed entry and leaves no selection when the list is now empty.
		putParams();
	}

	/**
	 * Resets every text field to empty and every check box to unchecked; the empty step field then
	 * makes addParam keep the new parameter's default step.
	 */
	private void clearFields()
	{
		beforeParamNameTF.setText("");
		paramNameTF.setText("");
		beforeParamValueTF.setText("");
		paramDefaultValueTF.setText("");
		afterParamValueTF.setText("");
		paramDescriptionTF.setText("");
		paramIsSearchKey.setSelected(false);
		paramIsSearchLanguage.setSelected(false);
		paramIsSearchNavigation.setSelected(false);
		paramIsSearchFramerate.setSelected(false);
		paramWithoutName.setSelected(false);
		navigationStepTF.setText("");
	}
}
