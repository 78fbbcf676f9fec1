/*
 * Extracts text fragments from a string with regular expressions, either between a start and end
 * marker or as whole matches of a pattern. Each method collects every non-overlapping match in
 * order, and on any exception logs it and returns null, so callers must handle null as well as an
 * empty list.
 */
package ro._305.cristi.subtitledownloader.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ParserUtils {

    private final static Logger logger = Logger.getLogger(ParserUtils.class);


    public static List<String> getParsedString(String content, String startWith, String endWith) {
        try {
            List<String> result = new ArrayList<String>();
            // Markers are spliced in as regex, so metacharacters must be escaped by the caller;
            // the reluctant group stops at the first end marker, and "." skips line breaks, so
            // "<b>x</b><b>y</b>" with "<b>", "</b>" yields ["x", "y"].
            Pattern pattern = Pattern.compile(startWith + "(.*?)" + endWith);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                String found = matcher.group();
                // Cuts the start marker by its written length and drops everything from the last
                // end marker in the match.
                String foundSubstr = found.substring(startWith.length(), found.lastIndexOf(endWith));
                result.add(foundSubstr);
            }
            return result;
        } catch (Exception e) {
            logger.error("Parser error ", e);
            return null;
        }
    }

    public static List<String> getParsedString(String content, String startWith, String endWith, String beetweenFormat) {
        try {
            List<String> result = new ArrayList<String>();
            // The caller's middle pattern replaces the reluctant group, and markers match in any
            // case.
            Pattern pattern = Pattern.compile(startWith + beetweenFormat + endWith, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                String found = matcher.group();
                // Both sides are lowercased because a case-insensitive match can differ in case
                // from endWith.
                String foundSubstr = found.substring(startWith.length(), found.toLowerCase().lastIndexOf(endWith.toLowerCase()));
                result.add(foundSubstr);
            }
            return result;
        } catch (Exception e) {
            logger.error("Parser error ", e);
            return null;
        }
    }

    public static List<String> getParsedString(String content, String patternFormat) {
        try {
            List<String> result = new ArrayList<String>();
            Pattern pattern = Pattern.compile(patternFormat);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                String found = matcher.group();
                result.add(found);
            }
            return result;
        } catch (Exception e) {
            logger.error("Parser error ", e);
            return null;
        }
    }

}
