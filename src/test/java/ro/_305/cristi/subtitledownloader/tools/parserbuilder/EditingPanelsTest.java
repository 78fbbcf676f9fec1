/*
 * Checks that each parser-builder editing panel writes into the very lists and parser objects
 * handed to it, and makes fresh ones when given null. Private text fields and buttons are reached
 * by name through the reflection helpers type, click and get of ParserBuilderPanelTest, so
 * renaming a field in a panel breaks these tests. Each test builds a panel, then swaps in the
 * object under test through its setter before editing.
 */
package ro._305.cristi.subtitledownloader.tools.parserbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ro._305.cristi.subtitledownloader.tools.parserbuilder.ParserBuilderPanelTest.click;
import static ro._305.cristi.subtitledownloader.tools.parserbuilder.ParserBuilderPanelTest.get;
import static ro._305.cristi.subtitledownloader.tools.parserbuilder.ParserBuilderPanelTest.type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePattern;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchByImdb;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchByTitle;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchParameter;

/**
 * The editing panels change the objects and lists they are given, since their callers read
 * nothing back.
 */
public class EditingPanelsTest {

	@Test
	public void mappedValuesEditGivenListsAndMakeListsForNull() throws Exception {
		List<String> keys = new ArrayList<String>(Arrays.asList("en"));
		List<String> values = new ArrayList<String>(Arrays.asList("1"));
		MappedValuesPanel panel = new MappedValuesPanel(keys, values, "Languages:");
		type(panel, "keyTF", "ro");
		type(panel, "valueTF", "2");
		// addB appends the typed pair; the modB that follows changes that same new entry, so
		// values end as 1 and 3 rather than gaining a third item.
		click(panel, "addB");
		type(panel, "valueTF", "3");
		click(panel, "modB");
		assertEquals(Arrays.asList("en", "ro"), keys);
		assertEquals(Arrays.asList("1", "3"), values);
		// delB removes the entry just added and modified, leaving the original en and 1 pair.
		click(panel, "delB");
		assertEquals(Arrays.asList("en"), keys);
		assertEquals(Arrays.asList("1"), values);

		// Given null lists, the panel makes its own, so the fr edit shows through getLangKeys and
		// getLangVals while the earlier keys list stays as it was.
		panel.setKeysValues(null, null);
		type(panel, "keyTF", "fr");
		type(panel, "valueTF", "4");
		click(panel, "addB");
		assertEquals(Arrays.asList("fr"), panel.getLangKeys());
		assertEquals(Arrays.asList("4"), panel.getLangVals());
		assertEquals(Arrays.asList("en"), keys);
	}

	@Test
	public void searchPanelsWriteIntoGivenObject() throws Exception {
		GeneralParserObjectSearchByImdb imdb = new GeneralParserObjectSearchByImdb();
		SearchByImdbPropsPanel panel = new SearchByImdbPropsPanel(new GeneralParserObjectSearchByImdb());
		// The panel starts on a throwaway object; the setter switches it to imdb, and only imdb
		// must receive the edits.
		panel.setGeneralParserObjectSearchByImdbObj(imdb);
		GeneralParserObjectSearchByPanel props = get(panel, "propsPanel");
		// No save button is pressed: setting the field, the combo box and the check box alone is
		// expected to reach imdb.
		props.searchUrlTF.setText("http://127.0.0.1:8765/search?imdb=");
		props.patternsCB.setSelectedItem("IMDB_PATTERN");
		((JCheckBox) get(panel, "searchInDetails")).setSelected(true);

		assertEquals("http://127.0.0.1:8765/search?imdb=", imdb.getSearchByUrl());
		// assertSame requires the list shown for IMDB_PATTERN to be the object's own list, not a
		// copy.
		assertSame(imdb.getImdbPatterns(), panel.getSelectedPatternsForTest());
		assertSame(imdb, panel.getGeneralParserObjectSearchByImdb());
		assertTrue(imdb.isSearchInDetails());
	}

	@Test
	public void paramPanelShowsTheParametersItIsBuiltWith() throws Exception {
		GeneralParserObjectSearchParameter param = new GeneralParserObjectSearchParameter();
		param.setParamName("q");
		ParserParamCollectionPanel panel = new ParserParamCollectionPanel("Search parameters:",
				new ArrayList<GeneralParserObjectSearchParameter>(Arrays.asList(param)));
		// The one parameter fills the combo box, and its name appears at once in the name field.
		assertEquals(1, ((JComboBox) get(panel, "paramsCB")).getItemCount());
		assertEquals("q", ((JTextField) get(panel, "paramNameTF")).getText());
	}

	@Test
	public void titlePanelResetWithNullStartsEmptyReplaceLists() throws Exception {
		GeneralParserObjectSearchByTitle previous = new GeneralParserObjectSearchByTitle();
		previous.setSearchTermReplaceCharsPatternFrom(new ArrayList<String>(Arrays.asList("'")));
		previous.setSearchTermReplaceCharsPatternTo(new ArrayList<String>(Arrays.asList("")));
		SearchByTitlePropsPanel panel = new SearchByTitlePropsPanel(new GeneralParserObjectSearchByTitle());
		panel.setGeneralParserObjectSearchByTitleObj(previous);
		// Passing null after a real object must give a new object whose replace lists are new and
		// empty, not carried over from previous.
		panel.setGeneralParserObjectSearchByTitleObj(null);
		GeneralParserObjectSearchByTitle fresh = panel.getGeneralParserObjectSearchByTitle();
		assertTrue(fresh.getSearchTermReplaceCharsPatternFrom().isEmpty());
		assertNotSame(previous.getSearchTermReplaceCharsPatternTo(), fresh.getSearchTermReplaceCharsPatternTo());
	}

	@Test
	public void patternPanelEditsEveryFieldOfItsListInPlace() throws Exception {
		List<GeneralParserObjectParsePattern> list = new ArrayList<GeneralParserObjectParsePattern>();
		ParserPatternCollectionPanel panel = new ParserPatternCollectionPanel(new ArrayList<GeneralParserObjectParsePattern>());
		panel.setGeneralParserObjectParsePatternCollection(list);
		// Pairs of field name and text; the loop below steps by two to type each text into its
		// field.
		String[] fields = { "nameTF", "Title", "startsWithTF", "<h1>", "endsWithTF", "</h1>", "s1GetNthValueTF", "2",
				"innerPatternTF", "[A-Z]+", "s2GetNthValueTF", "-1", "minLengthTF", "3", "cutFirstNCharsTF", "1",
				"cutLastNCharsTF", "2", "splitStringTF", "-", "splitStringResultsPozTF", "1",
				"defaultNullValueTF", "none" };
		for (int i = 0; i < fields.length; i += 2) {
			type(panel, fields[i], fields[i + 1]);
		}
		// Each box is clicked once, in this order; the flags asserted below are what the panel
		// holds after these clicks.
		for (String box : new String[] { "s1GetAll", "s1GetNth", "s2GetAll", "s2GetNth", "canBeNull" }) {
			click(panel, box);
		}
		click(panel, "addPatternB");

		GeneralParserObjectParsePattern p = list.get(0);
		// Numeric fields come back as ints, so 2 and -1 compare equal to the boxed Integers here,
		// while the other fields stay strings.
		assertEquals(Arrays.asList("Title", "<h1>", "</h1>", 2, "[A-Z]+", -1, 3, 1, 2, "-", 1, "none"),
				Arrays.asList(p.getName(), p.getStartsWith(), p.getEndsWith(), p.getS1GetNthValue(), p.getInnerPattern(),
						p.getS2GetNthValue(), p.getMinLength(), p.getCutFirstNChars(), p.getCutLastNChars(),
						p.getSplitString(), p.getSplitStringResultsPoz(), p.getDefaultNullValue()));
		assertEquals(Arrays.asList(false, true, true, false, true),
				Arrays.asList(p.isS1GetAll(), p.isS1GetNth(), p.isS2GetAll(), p.isS2GetNth(), p.isCanBeNull()));

		type(panel, "startsWithTF", "<h2>");
		// modPatternB replaces the entry in place: the list keeps one item, now starting with
		// <h2>.
		click(panel, "modPatternB");
		assertEquals(1, list.size());
		assertEquals("<h2>", list.get(0).getStartsWith());
		click(panel, "delPatternB");
		assertFalse(list.iterator().hasNext());
	}
}
