/*
 * Checks that ParserUtils.getParsedString ends a match at an end marker written in a different
 * case.
 */
package ro._305.cristi.subtitledownloader.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ParserUtilsTest {

	@Test
	public void endMarkerInOtherCaseStillEndsTheMatch() {
		assertEquals(Arrays.asList("hi"), ParserUtils.getParsedString("<b>hi</B>", "<b>", "</b>", ".*?"));
	}
}
