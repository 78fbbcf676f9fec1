/*
 * Checks that a pattern cut between <b> and </b>, asked for the nth match with n set to -1,
 * returns only the final match.
 */
package ro._305.cristi.subtitledownloader.parser.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class GeneralParserObjectParsePatternOperationsTest {

	@Test
	public void stepOneWithNthMinusOneKeepsTheLastMatch() {
		GeneralParserObjectParsePattern pattern = new GeneralParserObjectParsePattern();
		pattern.setStartsWith("<b>");
		pattern.setEndsWith("</b>");
		pattern.setS1GetAll(false);
		pattern.setS1GetNth(true);
		// With the three matches a, b and c, -1 counts from the end and selects c.
		pattern.setS1GetNthValue(-1);
		assertEquals(Arrays.asList("c"),
				GeneralParserObjectParsePatternOperations.getParserValues(pattern, "<b>a</b><b>b</b><b>c</b>"));
	}
}
