package ro._305.cristi.subtitledownloader.util.exceptions;

/**
 * Thrown when a site page doesn't hold what its parser expects. The message holds the page's error
 * text, shown to the user and mailed to the maintainers.
 */
public class ParserException extends Exception {

    public ParserException(String message) {
        super(message);
    }
}
