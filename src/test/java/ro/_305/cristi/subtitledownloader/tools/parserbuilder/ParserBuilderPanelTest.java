/*
 * Edits the first parser in the parser-builder tab and saves it, then checks that
 * config/parsers.xml reads back with the new site URL and title pattern and that the Simple search
 * tab lists the edited site. Panel fields are reached by reflection through get, type and click,
 * which the editing-panel tests share. Saving writes the real file under the working directory, so
 * its bytes are read before each test and written back after it.
 */
package ro._305.cristi.subtitledownloader.tools.parserbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro._305.cristi.subtitledownloader.main.MainGUI;
import ro._305.cristi.subtitledownloader.parser.factory.GeneralParserObjectFactory;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePattern;
import ro._305.cristi.subtitledownloader.parser.util.GenericParserObject;

/**
 * A parser edited in the tab and saved reads back from config/parsers.xml, and
 * the Simple search site list shows it. The save writes config/parsers.xml of the working
 * directory, so the file is put back afterwards.
 */
public class ParserBuilderPanelTest {

	private static final Path XML = Paths.get("config/parsers.xml");
	private byte[] backup;

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared on the owner's own class, not inherited ones,
		// and a wrong type surfaces only as a ClassCastException where the caller uses the result.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	static void type(Object owner, String name, String text) throws Exception {
		((JTextComponent) get(owner, name)).setText(text);
	}

	static void click(Object owner, String name) throws Exception {
		((AbstractButton) get(owner, name)).doClick();
	}

	@Before
	public void backUp() throws Exception {
		// The relative path resolves against the working directory, so the test must run where
		// config/parsers.xml exists or readAllBytes throws.
		backup = Files.readAllBytes(XML);
	}

	@After
	public void restore() throws Exception {
		// @After runs after a failing test too, so the edits of a failed run are put back as well.
		Files.write(XML, backup);
	}

	@Test
	public void editedParserIsSavedAndListed() throws Exception {
		MainGUI main = MainGUI.getInstance();
		ParserBuilderPanel builder = ParserBuilderPanel.getInstance();
		((JComboBox) get(builder, "parserCB")).setSelectedIndex(0);

		SitePropsPanel site = get(builder, "sitePropsP");
		type(site, "siteUrlTF", "http://127.0.0.1:8765/edited");
		// Site properties are saved with their own button before the whole parser is saved.
		click(site, "saveB");

		GeneralParserObjectSearchByPanel title = get(get(builder, "searchByTitleP"), "propsPanel");
		title.patternsCB.setSelectedItem("MOVIES_TITLES_PATTERN");
		type(title.patternsPanel, "startsWithTF", "<h2 class=\"edited\">");
		click(title.patternsPanel, "modPatternB");
		click(builder, "saveParserB");

		// The first parser read from the XML is taken to be the one selected at index 0 above.
		GenericParserObject saved = GeneralParserObjectFactory.getInstance().getParsersFromXml().iterator().next();
		assertEquals("http://127.0.0.1:8765/edited", saved.getSiteProps().getSiteUrl());
		GeneralParserObjectParsePattern pattern = saved.getSearchByTitleProps().getMoviesTitlesPatterns().iterator().next();
		assertEquals("<h2 class=\"edited\">", pattern.getStartsWith());

		List<String> listed = new ArrayList<String>();
		JPanel sites = get(main.getSimpleSearchPanel(), "selectSitePanel");
		for (int i = 0; i < sites.getComponentCount(); i++) {
			listed.add(((JCheckBox) sites.getComponent(i)).getText());
		}
		assertTrue(listed.toString(), listed.contains("http://127.0.0.1:8765/edited"));
		main.dispose();
	}
}
