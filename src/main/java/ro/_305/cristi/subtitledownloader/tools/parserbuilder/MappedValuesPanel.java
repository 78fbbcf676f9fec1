/*
 * Keeps the combo box a view of the two lists: putKeysValues rebuilds all items from them after
 * every change and then loads the selected pair into the text fields. Choosing an item copies its
 * pair into the fields; New appends the fields' text, Mod overwrites the selected pair and Del
 * removes it, each touching both lists at the same index so they stay aligned. The getters hand
 * back the lists being edited, which may be ones this panel created.
 */
package ro._305.cristi.subtitledownloader.tools.parserbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits two parallel lists, entry i of keys going with entry i of values, through a combo box
 * with New, Mod and Del buttons. The lists given are changed in place; where null is given, a new
 * list is made when the first entry is added, and the getters return it.
 */
public class MappedValuesPanel extends JPanel
{
	/**
	 * Either list may be null until the first New; values may also be shorter than keys, read as
	 * "" where missing.
	 */
	private List<String> keys;
	private List<String> values;
	
	private JLabel collectionLabel=new JLabel();
	private JComboBox keysValuesCB=new JComboBox();
	
	private JLabel keyL=new JLabel("Key:");
	private JTextField keyTF=new JTextField(10);
	private JLabel valueL=new JLabel("Value:");
	private JTextField valueTF=new JTextField(10);
	
	private JButton addB=new JButton("New");
	private JButton modB=new JButton("Mod");
	private JButton delB=new JButton("Del");
	
	private JPanel buttonP=new JPanel();
	
	public MappedValuesPanel(List<String> keys, List<String> values, String label)
	{
		// The lists are kept, not copied, so every edit shows up in the caller's lists.
		this.keys=keys;
		this.values=values;
		collectionLabel.setText(label);
		initComponents();
		putKeysValues();
	}
	
	private void initComponents()
	{
		buttonP.setLayout(new GridBagLayout());
		buttonP.add(addB,new GridBagConstraints(0,0,1,1,1.0d,1.0d,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		buttonP.add(modB,new GridBagConstraints(1,0,1,1,1.0d,1.0d,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		buttonP.add(delB,new GridBagConstraints(2,0,1,1,1.0d,1.0d,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		
		setLayout(new GridBagLayout());
		add(collectionLabel,new GridBagConstraints(0,0,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(keysValuesCB,new GridBagConstraints(1,0,3,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		add(keyL,new GridBagConstraints(0,1,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(keyTF,new GridBagConstraints(1,1,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		add(valueL,new GridBagConstraints(2,1,1,1,1.0d,1.0d,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,10),0,0));
		add(valueTF,new GridBagConstraints(3,1,1,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		add(buttonP,new GridBagConstraints(0,2,4,1,1.0d,1.0d,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
		
		keysValuesCB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateComponents();
			}});
		addB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addKeyValue();
			}});
		modB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				modKeyValue();
			}});
		delB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				delKeyValue();
			}});
	}
	
	/**
	 * Item i of the box is entry i of both lists, shown as "key = value".
	 */
	private void putKeysValues()
	{
		// Rebuilt from scratch each time, so item i always matches entry i of the lists.
		keysValuesCB.removeAllItems();
		if (keys!=null)
			for (int i=0;i<keys.size();++i)
				keysValuesCB.addItem(keys.get(i)+" = "+getValue(i));
		// Afterwards the fields follow whatever item the rebuilt box has selected, or are cleared
		// when none is.
		updateComponents();
	}
	
	private String getValue(int idx)
	{
		// Missing or short values list reads as "", so such a pair shows as "key = ".
		return values!=null && idx<values.size() ? values.get(idx) : "";
	}
	
	public void setKeysValues(List<String> keys, List<String> values)
	{
		this.keys=keys;
		this.values=values;
		putKeysValues();
	}
	
	private void updateComponents()
	{
		int idx=keysValuesCB.getSelectedIndex();
		if (idx!=-1)
		{
			// idx is valid for keys because the items were built from it.
			keyTF.setText(keys.get(idx));
			valueTF.setText(getValue(idx));
		}
		else
		{
			keyTF.setText("");
			valueTF.setText("");
		}
	}
	
	private void addKeyValue()
	{
		// Lists are created lazily; from then on the getters return these new lists rather than
		// the null that was given.
		if (keys==null)
			keys=new ArrayList<String>();
		if (values==null)
			values=new ArrayList<String>();
		keys.add(keyTF.getText());
		// Both lists grow by one, keeping entry i of each together.
		values.add(valueTF.getText());
		putKeysValues();
		// Selecting the new last item loads its pair back into the fields.
		keysValuesCB.setSelectedIndex(keys.size()-1);
	}
	
	private void modKeyValue()
	{
		int idx=keysValuesCB.getSelectedIndex();
		if (idx!=-1)
		{
			keys.set(idx,keyTF.getText());
			values.set(idx,valueTF.getText());
			putKeysValues();
			// The rebuild resets the selection, so the edited item is picked again.
			keysValuesCB.setSelectedIndex(idx);
		}
	}
	
	private void delKeyValue()
	{
		int idx=keysValuesCB.getSelectedIndex();
		// With nothing selected, Del only rebuilds the box.
		if (idx!=-1)
		{
			keys.remove(idx);
			values.remove(idx);
		}
		putKeysValues();
	}
	
	public List<String> getLangKeys()
	{
		// Returns the keys list itself, which may be the one made by New.
		return keys;
	}
	
	public List<String> getLangVals()
	{
		return values;
	}
}
