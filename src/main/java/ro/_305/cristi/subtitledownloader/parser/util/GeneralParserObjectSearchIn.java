package ro._305.cristi.subtitledownloader.parser.util;

import java.util.Collection;

/**
 * This object is an interface used for searches which hold similar information.
 * 
 */
public interface GeneralParserObjectSearchIn
{
    /**
     * Gets the movie title pattern to identify the exact title
     * 
     * @return the moviesTitlesPatterns
     */
    Collection<GeneralParserObjectParsePattern> getMoviesTitlesPatterns();

    /**
     * Gets the subtitles language pattern to identify the language for a subtitle
     * 
     * @return the subtitlesLanguagePatterns
     */
    Collection<GeneralParserObjectParsePattern> getSubtitlesLanguagePatterns();

    /**
     * Gets the subtitles comments patterns to identify some comments on a subtitle
     * 
     * @return the subtitlesCommentsPatterns
     */
    Collection<GeneralParserObjectParsePattern> getSubtitlesCommentsPatterns();

    /**
     * Gets the download links pattern to download the subtitles
     * 
     * @return the downloadLinksPatterns
     */
    Collection<GeneralParserObjectParsePattern> getDownloadLinksPatterns();

    /**
     * Gets the base download link
     * 
     * @return the baseDownloadLink
     */
    String getBaseDownloadLink();

    /**
     * Gets the framerate pattern on the web page
     * 
     * @return the frameratePatterns
     */
    Collection<GeneralParserObjectParsePattern> getFrameratePatterns();

    /**
     * Gets the poster pattern on the web page
     * 
     * @return the postersPatterns
     */
    Collection<GeneralParserObjectParsePattern> getPostersPatterns();

    /**
     * Gets the disc count pattern on the web page
     * 
     * @return the discCountPatterns
     */
    Collection<GeneralParserObjectParsePattern> getDiscCountPatterns();

    /**
     * Gets the IMDB id pattern on the web page
     * 
     * @return the imdbPatterns
     */
    Collection<GeneralParserObjectParsePattern> getImdbPatterns();
}
