/*
 * Builds search URLs for one configurable subtitle site, fetches the result pages through
 * ConnectionUtil and turns the values that the site's patterns extract into Subtitle objects. The
 * site comes from a GenericParserObject, which holds its URLs, search parameters, extraction
 * patterns and flags saying which kinds of data it offers. getSubtitlesList is the entry point: it
 * fetches one page only to read the page range, then fetches each page in that range and hands its
 * HTML to buildSubtitleList. The search string, language, IMDB mode and movie version are read
 * while URLs are built and results filtered, so they must be set before the search starts.
 * Progress, each returned subtitle and any error go to observers as Observable notifications, and
 * stopSearch sets a flag that is checked between pages and between subtitles.
 */
package ro._305.cristi.subtitledownloader.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePattern;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectParsePatternOperations;
import ro._305.cristi.subtitledownloader.parser.util.GeneralParserObjectSearchParameter;
import ro._305.cristi.subtitledownloader.parser.util.GenericParserObject;
import ro._305.cristi.subtitledownloader.subtitle.Movie;
import ro._305.cristi.subtitledownloader.subtitle.MovieStore;
import ro._305.cristi.subtitledownloader.subtitle.Subtitle;
import ro._305.cristi.subtitledownloader.util.ConnectionUtil;
import ro._305.cristi.subtitledownloader.util.ObserverMessage;
import ro._305.cristi.subtitledownloader.util.exceptions.ParserException;

/**
 * Extends Observable so that the search methods can push progress messages, Subtitle objects,
 * counts and exceptions to whatever was registered through setObserver.
 */
public class GenericParser extends Observable implements SubtitleSiteParser {

    private final static Logger logger = Logger.getLogger(GenericParser.class);
    /**
     * Site configuration that every step reads; this class writes into it only through
     * setSearchWaitingTime.
     */
    GenericParserObject parser;
    /**
     * A non-null value turns on the start, finish, page-count and per-subtitle notifications;
     * error notifications are sent whether or not it is set.
     */
    Observer observer;
    /**
     * Chooses whether the IMDB settings or the title settings drive navigation, details-page links
     * and which section decides details mode.
     */
    private boolean searchByImdbId = false;
    private String searchString;
    private String searchLanguage;
    /**
     * Movie-version filter text used by canAddSubtitle; null means no filter.
     */
    private String inComments;

    public GenericParser(GenericParserObject parser) {
        this.parser = parser;
    }
    /**
     * One-way flag: stopSearch sets it and nothing in this class clears it, so once stopped this
     * instance stops every later search early.
     */
    private boolean stopSearch = false;

    @Override
    public List<String> getAvailableLanguages() {
        // Builds a new list, so callers may change it; it stays empty when the site declares no
        // languages.
        List<String> availableLanguages = new ArrayList<String>();
        Collection<String> suportedLanguages =
                parser.getSiteProps().getSupportedLanguagesKeys();
        if (suportedLanguages != null) {
            availableLanguages.addAll(suportedLanguages);
        }
        return availableLanguages;
    }

    @Override
    public String getSiteName() {
        // The site URL doubles as the display name and as each Subtitle's source site.
        return parser.getSiteProps().getSiteUrl();
    }

    @Override
    public void setObserver(Observer observer) {
        // Passing null only clears the field; an observer added earlier stays registered with
        // Observable, and Observable ignores a second add of the same observer.
        this.observer = observer;
        if (observer != null) {
            this.addObserver(observer);
        }
    }

    @Override
    public void setSearchByImdbId(boolean isImdbId) {
        this.searchByImdbId = isImdbId;
    }

    @Override
    public void setSearchLanguage(String searchLanguage) {
        this.searchLanguage = searchLanguage;
    }

    @Override
    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    @Override
    public boolean suportImdbIdSearch() {
        // getSearchUrl uses the IMDB settings only when this and the IMDB flag are both true,
        // while navigation and details-link lookup check the flag alone.
        return parser.getSiteProps().isSupportSearchByImdb();
    }

    public boolean isSearchByImdbId() {
        return searchByImdbId;
    }

    public String getSearchString() {
        return searchString;
    }

    public String getSearchLanguage() {
        return searchLanguage;
    }

    public List<Subtitle> buildSubtitleList(String urlContent, String searchUrlString) throws Exception {
        // Collects one list per data kind, with entries matched by index so that position i of
        // every list describes the same subtitle, then combines them into Subtitle objects. The
        // result holds only subtitles that pass the movie-version and language filters, and a
        // ParserException is thrown when the list sizes disagree.
        List<Subtitle> result = new ArrayList<Subtitle>();
        List<String> movieTitles = new ArrayList<String>();
        List<String> subtitleLanguages = new ArrayList<String>();
        List<String> subtitleComments = new ArrayList<String>();
        List<String> downloadLinks = new ArrayList<String>();
        List<String> frameRates = new ArrayList<String>();
        List<String> discsCount = new ArrayList<String>();
        List<String> imdbIds = new ArrayList<String>();
        List<String> moviesPoster = new ArrayList<String>();
        // Filled only in details mode, with one copy of the details URL per download link found on
        // that page, so each subtitle can carry the page it came from as its referer.
        List<String> refererDownloadLinkURL = new ArrayList<String>();
        boolean searchInDetails = false;
        // Moved to each details URL in turn, so an error message names the last page that was
        // fetched.
        String errorSearchURL = searchUrlString; // daca vreau sa loghez la
        // eroare pagina de unde a racait

        GenericParserManager genericParserManager = new GenericParserManager(
                parser, urlContent, null, searchByImdbId);
        // se verifica in ce sectiune trebuie sa caute
        if (searchByImdbId == false
                && parser.getSearchByTitleProps().isSupportDetailsPage()
                && parser.getSearchByTitleProps().isSearchInDetails()) {
            searchInDetails = true;
        } else if (searchByImdbId
                && parser.getSearchByImdbProps().isSupportDetailsPage()
                && parser.getSearchByImdbProps().isSearchInDetails()) {
            searchInDetails = true;
        }
        // Details mode comes from the title settings for a title search and from the IMDB settings
        // for an IMDB search.
        if (searchInDetails) {
            // Kinds in this list are read once from the search page just below; every other kind
            // is read from each details page inside the loop.
            List<GenericParserEnum> parsersNotInDetailsSection = genericParserManager.getParsersNotFromDetailsSection();
            // se iau detail url-urile
            List<String> moviesDetailsUrls = getSubtitlesDetailUrls(urlContent);
            // These per-page lists live outside the loop, so a kind that is not read from details
            // pages stays an empty list for every page. When download links come from the search
            // page, downloadLinksFound stays empty and every count below that depends on it adds
            // nothing.
            List<String> downloadLinksFound = new ArrayList<String>();
            List<String> moviesTitlesFound = new ArrayList<String>();
            List<String> subtitleLanguagesFound = new ArrayList<String>();
            List<String> subtitleCommentsFound = new ArrayList<String>();
            List<String> subtitleFrameratesFound = new ArrayList<String>();
            List<String> subtitleDiscsCountFound = new ArrayList<String>();
            List<String> subtitlePostersFound = new ArrayList<String>();
            List<String> subtitleImdbsFound = new ArrayList<String>();
            // se punte in liste din search tot ce s-a luat din search daca nu
            // se ceruse parsat din detalii
            if (parsersNotInDetailsSection.contains(GenericParserEnum.DOWNLOADLINKS)) {
                // Values taken from the search page go into the final lists once, before any
                // details page is read.
                downloadLinks.addAll(genericParserManager.getParsedValues(GenericParserEnum.DOWNLOADLINKS));
            }
            if (parsersNotInDetailsSection.contains(GenericParserEnum.TITLES)) {
                movieTitles.addAll(genericParserManager.getParsedValues(GenericParserEnum.TITLES));
            }
            if (parsersNotInDetailsSection.contains(GenericParserEnum.LANGUAGE)) {
                subtitleLanguages.addAll(genericParserManager.getParsedValues(GenericParserEnum.LANGUAGE));
            }
            if (parsersNotInDetailsSection.contains(GenericParserEnum.COMMENTS)) {
                subtitleComments.addAll(genericParserManager.getParsedValues(GenericParserEnum.COMMENTS));
            }
            if (parsersNotInDetailsSection.contains(GenericParserEnum.FRAMERATES)) {
                frameRates.addAll(genericParserManager.getParsedValues(GenericParserEnum.FRAMERATES));
            }
            if (parsersNotInDetailsSection.contains(GenericParserEnum.DISCCOUNT)) {
                discsCount.addAll(genericParserManager.getParsedValues(GenericParserEnum.DISCCOUNT));
            }
            if (parsersNotInDetailsSection.contains(GenericParserEnum.POSTERS)) {
                moviesPoster.addAll(genericParserManager.getParsedValues(GenericParserEnum.POSTERS));
            }
            if (parsersNotInDetailsSection.contains(GenericParserEnum.IMDBS)) {
                imdbIds.addAll(genericParserManager.getParsedValues(GenericParserEnum.IMDBS));
            }

            // se parcurg linnknurile de subtitrari gasite si se obtin
            // rezultatele parsarii apoi se pun in obiecte Subtitles
            for (String movieDetailUrl : moviesDetailsUrls) {
                errorSearchURL = movieDetailUrl;
                String detailsUrlContent = null;
                try {
                    detailsUrlContent = ConnectionUtil.getURLContent(movieDetailUrl);
                } catch (Exception e) {
                    // Observable.notifyObservers does nothing unless setChanged was called first,
                    // and it clears the flag, so each notification in this class is preceded by
                    // setChanged.
                    this.setChanged();
                    this.notifyObservers(e);
                    // Rethrowing stops the rest of this page; getSubtitlesList catches the
                    // exception and ends the search.
                    throw e;
                }
                // The manager is given both the search page and the current details page, so each
                // pattern can read whichever section it is configured for.
                genericParserManager = new GenericParserManager(parser, urlContent, detailsUrlContent, searchByImdbId);
                if (parsersNotInDetailsSection.contains(GenericParserEnum.DOWNLOADLINKS) == false) {
                    downloadLinksFound = genericParserManager.getParsedValues(GenericParserEnum.DOWNLOADLINKS);
                }

                downloadLinks.addAll(downloadLinksFound);
                // Keeps the referer list the same length as the links just added, for example
                // three links on one details page add three copies of that page's URL.
                refererDownloadLinkURL.addAll(getStringList(downloadLinksFound.size(), movieDetailUrl));
                if (parsersNotInDetailsSection.contains(GenericParserEnum.TITLES) == false) {
                    moviesTitlesFound = genericParserManager.getParsedValues(GenericParserEnum.TITLES);
                }
                if (parsersNotInDetailsSection.contains(GenericParserEnum.LANGUAGE) == false) {
                    subtitleLanguagesFound = genericParserManager.getParsedValues(GenericParserEnum.LANGUAGE);
                }
                if (parsersNotInDetailsSection.contains(GenericParserEnum.COMMENTS) == false) {
                    subtitleCommentsFound = genericParserManager.getParsedValues(GenericParserEnum.COMMENTS);
                }
                if (parsersNotInDetailsSection.contains(GenericParserEnum.FRAMERATES) == false) {
                    subtitleFrameratesFound = genericParserManager.getParsedValues(GenericParserEnum.FRAMERATES);
                }
                if (parsersNotInDetailsSection.contains(GenericParserEnum.DISCCOUNT) == false) {
                    subtitleDiscsCountFound = genericParserManager.getParsedValues(GenericParserEnum.DISCCOUNT);
                }
                if (parsersNotInDetailsSection.contains(GenericParserEnum.POSTERS) == false) {
                    subtitlePostersFound = genericParserManager.getParsedValues(GenericParserEnum.POSTERS);
                }
                if (parsersNotInDetailsSection.contains(GenericParserEnum.IMDBS) == false) {
                    subtitleImdbsFound = genericParserManager.getParsedValues(GenericParserEnum.IMDBS);
                }
                // In this mode a details page describes one movie with several subtitles, so a
                // single title, IMDB id or poster is repeated once per download link. For example,
                // one title and four links add that title four times; when the page gives other
                // than one title, nothing is added and the title list comes out shorter than the
                // link list.
                if (parser.getSearchInDetailsProps().isOneTitleManySubtitles()) {
                    // daca un titlu are mai multe subtitrari
                    if (moviesTitlesFound.size() == 1) {
                        for (int i = 0; i < downloadLinksFound.size(); i++) {
                            movieTitles.add(moviesTitlesFound.get(0));
                        }
                    }
                    if (parser.getSiteProps().isContainingImdbInfo()) {
                        if (subtitleImdbsFound.size() == 1) {
                            for (int i = 0; i < downloadLinksFound.size(); i++) {
                                imdbIds.add(subtitleImdbsFound.get(0));
                            }
                        }
                    } else {
                        // daca nu a cautat imdb id-urile se trece la lista NA
                        imdbIds.addAll(getStringNAList(downloadLinksFound.size()));
                    }
                    if (parser.getSiteProps().isContainingCommentsInfo()) {
                        // Comments, frame rates and disc counts are values for each subtitle, so
                        // they are added exactly as found, or as one N/A per link when the site
                        // lacks that kind.
                        subtitleComments.addAll(subtitleCommentsFound);
                    } else {
                        // daca nu a cautat comments se trec numai N/A
                        subtitleComments.addAll(getStringNAList(downloadLinksFound.size()));
                    }
                    if (parser.getSiteProps().isContainingFramerateInfo()) {
                        frameRates.addAll(subtitleFrameratesFound);
                    } else {
                        // daca nu a cautat framerates se trec numai N/A
                        frameRates.addAll(getStringNAList(downloadLinksFound.size()));
                    }
                    if (parser.getSiteProps().isContainingPostersInfo()) {
                        if (subtitlePostersFound.size() == 1) {
                            for (int i = 0; i < downloadLinksFound.size(); i++) {
                                moviesPoster.add(subtitlePostersFound.get(0));
                            }
                        }
                    } else {
                        // daca nu a cautat posterele se trece la lista NA
                        moviesPoster.addAll(getStringNAList(downloadLinksFound.size()));
                    }
                    if (parser.getSiteProps().isContainingCdCountInfo()) {
                        discsCount.addAll(subtitleDiscsCountFound);
                    } else {
                        // daca nu a cautat cdcounts se trec numai N/A
                        discsCount.addAll(getStringNAList(downloadLinksFound.size()));
                    }
                } else {
                    // se pun valorile astfel incat sa dea nr de elem gasite
                    if (parsersNotInDetailsSection.contains(GenericParserEnum.TITLES) == false) {
                        // One entry per value found; kinds read from the search page were already
                        // added before the loop, which is why each branch here checks the list
                        // first.
                        movieTitles.addAll(moviesTitlesFound);
                    }
                    if (parsersNotInDetailsSection.contains(GenericParserEnum.POSTERS) == false) {
                        if (parser.getSiteProps().isContainingPostersInfo()) {
                            moviesPoster.addAll(subtitlePostersFound);
                        } else {
                            moviesPoster.addAll(getStringNAList(downloadLinksFound.size()));
                        }
                    }
                    if (parsersNotInDetailsSection.contains(GenericParserEnum.COMMENTS) == false) {
                        if (parser.getSiteProps().isContainingCommentsInfo()) {
                            subtitleComments.addAll(subtitleCommentsFound);
                        } else {
                            subtitleComments.addAll(getStringNAList(downloadLinksFound.size()));
                        }
                    }
                    if (parsersNotInDetailsSection.contains(GenericParserEnum.FRAMERATES) == false) {
                        if (parser.getSiteProps().isContainingFramerateInfo()) {
                            frameRates.addAll(subtitleFrameratesFound);
                        } else {
                            frameRates.addAll(getStringNAList(downloadLinksFound.size()));
                        }
                    }
                    if (parsersNotInDetailsSection.contains(GenericParserEnum.DISCCOUNT) == false) {
                        if (parser.getSiteProps().isContainingCdCountInfo()) {
                            discsCount.addAll(subtitleDiscsCountFound);
                        } else {
                            discsCount.addAll(getStringNAList(downloadLinksFound.size()));
                        }
                    }
                    if (parsersNotInDetailsSection.contains(GenericParserEnum.IMDBS) == false) {
                        if (parser.getSiteProps().isContainingImdbInfo()) {
                            imdbIds.addAll(subtitleImdbsFound);
                        } else {
                            imdbIds.addAll(getStringNAList(downloadLinksFound.size()));
                        }
                    }
                }
                // Unlike getAvailableLanguages, this reads the key collection without a null
                // check, and the cast needs it to be a List.
                if (parser.getSiteProps().getSupportedLanguagesKeys().size() == 1) {
                    // daca site-ul are o singura limba se foloseste aceea
                    String defaultLang = ((List<String>) parser.getSiteProps().getSupportedLanguagesKeys()).get(0);
                    for (int i = 0; i < downloadLinksFound.size(); i++) {
                        subtitleLanguages.add(defaultLang);
                    }
                } else {
                    // With several site languages, each subtitle's language must come from the
                    // page, one per download link.
                    subtitleLanguages.addAll(subtitleLanguagesFound);
                }
            }
        } else {// se cauta datele specificate in pagina initala
            // searchInDetails==false
            // se iau datele din primul html
            movieTitles = genericParserManager.getParsedValues(GenericParserEnum.TITLES);
            // se iau downloadlinkurile
            downloadLinks = genericParserManager.getParsedValues(GenericParserEnum.DOWNLOADLINKS);

            // The title count sets the size of every N/A placeholder list, for example five titles
            // on a site without frame-rate data give five N/A frame rates.
            int totalToFind = movieTitles.size();
            List<String> naList = getStringNAList(totalToFind);
            if (parser.getSiteProps().isContainingCommentsInfo()) {
                subtitleComments.addAll(genericParserManager.getParsedValues(GenericParserEnum.COMMENTS));
            } else {
                subtitleComments.addAll(naList);
            }
            if (parser.getSiteProps().isContainingFramerateInfo()) {
                frameRates.addAll(genericParserManager.getParsedValues(GenericParserEnum.FRAMERATES));
            } else {
                frameRates.addAll(naList);
            }
            if (parser.getSiteProps().isContainingCdCountInfo()) {
                discsCount.addAll(genericParserManager.getParsedValues(GenericParserEnum.DISCCOUNT));
            } else {
                discsCount.addAll(naList);
            }
            if (parser.getSiteProps().isContainingImdbInfo()) {
                imdbIds.addAll(genericParserManager.getParsedValues(GenericParserEnum.IMDBS));
            } else {
                imdbIds.addAll(naList);
            }
            if (parser.getSiteProps().isContainingPostersInfo()) {
                moviesPoster.addAll(genericParserManager.getParsedValues(GenericParserEnum.POSTERS));
            } else {
                moviesPoster.addAll(naList);
            }
            // A single-language site gives every title that language, so a language is never
            // parsed for it.
            if (parser.getSiteProps().getSupportedLanguagesKeys().size() == 1) {
                // daca site-ul are o singura limba se foloseste aceea
                String defaultLang = ((List<String>) parser.getSiteProps().getSupportedLanguagesKeys()).get(0);
                for (int i = 0; i < totalToFind; i++) {
                    subtitleLanguages.add(defaultLang);
                }
            } else {
                // se iau limbile
                subtitleLanguages.addAll(genericParserManager.getParsedValues(GenericParserEnum.LANGUAGE));
            }
        }


        // se verifica daca s-au gasit datele corect
        int totalFound = movieTitles.size();
        // Only kinds the site declares are compared with the title count, because the others were
        // filled with N/A to a computed length; languages and download links are checked on the
        // next lines. For example, ten titles, ten links, ten languages but nine frame rates on a
        // site with frame-rate data fail here and end in a ParserException. With zero titles the
        // check passes, so an empty page returns an empty list as long as no links or languages
        // were found either.
        boolean validParseResults =
                isValidParseResult(movieTitles.size(), frameRates.size(), subtitleComments.size(),
                imdbIds.size(), discsCount.size(), moviesPoster.size());
        // se pun valorile in obiecte Subtitle
        if (validParseResults
                && totalFound == subtitleLanguages.size()
                && totalFound == downloadLinks.size()) {
            // Index i picks the same subtitle from every list, which the size checks above make
            // safe.
            for (int i = 0; i < totalFound; i++) {
                Subtitle subtitle = new Subtitle();
                subtitle.setCdDvdNr(discsCount.get(i));
                subtitle.setDescription(subtitleComments.get(i));
                subtitle.setDownloadUrl(downloadLinks.get(i));
                subtitle.setImdbId(imdbIds.get(i));
                subtitle.setLanguage(subtitleLanguages.get(i));
                subtitle.setMovieFPS(frameRates.get(i));
                subtitle.setMovieName(movieTitles.get(i));
                subtitle.setSourceSite(parser.getSiteProps().getSiteUrl());
                // The per-link referers are used only when there is exactly one per subtitle, as
                // in details mode; otherwise, as on a plain search page, the search URL is the
                // referer.
                if (totalFound == refererDownloadLinkURL.size()) {
                    subtitle.setRefererUrl(refererDownloadLinkURL.get(i));
                } else {
                    subtitle.setRefererUrl(searchUrlString);
                }
                // Checked before each subtitle; breaking keeps what was already added for this
                // page and returns it.
                if (stopSearch) {
                    break;
                } else {
                    // A subtitle that fails the movie-version filter is left out of the result and
                    // out of the MovieStore update.
                    if (canAddSubtitle(subtitle)) {
                        // "all" and "xx" accept every language; any other value must equal the
                        // parsed language exactly, case included. A search language must have been
                        // set, since equals is called on it.
                        if (getSearchLanguage().equals("all") || getSearchLanguage().equals("xx")) {
                            result.add(subtitle);
                        } else if (subtitle.getLanguage().equals(getSearchLanguage())) {
                            result.add(subtitle);
                        }
                        // actualizare datele despre filme si posteri
                        Movie movie = new Movie();
                        // The movie record is stored even when the language filter left the
                        // subtitle out of the result, so MovieStore holds every movie that matched
                        // the version filter.
                        movie.setImdbId(imdbIds.get(i));
                        movie.setImageUrl(moviesPoster.get(i));
                        // The same N/A placeholder that getStringNAList makes marks a missing IMDB
                        // id, and then the title is stored as the movie's description.
                        if (subtitle.getImdbId().equalsIgnoreCase("N/A")) {
                            movie.setDescription(subtitle.getMovieName());
                        }
                        MovieStore.getInstance().addMovie(movie);
                        // Uses the same language test as the result filter above, so observers
                        // receive exactly the subtitles that are returned.
                        if (observer != null) {
                            if (!getSearchLanguage().equals("all") && !getSearchLanguage().equals("xx")) {
                                if (subtitle.getLanguage().equals(getSearchLanguage())) {
                                    this.setChanged();
                                    this.notifyObservers(subtitle);
                                }
                            } else {
                                this.setChanged();
                                this.notifyObservers(subtitle);
                            }
                        }
                    }
                }
            }
        } else {
            // Lists every list size, so the log shows which data kind did not line up with the
            // titles.
            String errorMessage = 
                    "Eroare parsare pagina " + errorSearchURL + " nu s-a gasit ceva :) " +
                    "Movie titles=" + movieTitles.size() + " " +
                    "Lang= " + subtitleLanguages.size() + " " +
                    "Comment= " + subtitleComments.size() + " " +
                    "Download= " + downloadLinks.size() + " " +
                    "Frames= " + frameRates.size() + " " +
                    "Discs= " + discsCount.size() + " " +
                    "ImdbIds= " + imdbIds.size() + " " +
                    "Posters= " + moviesPoster.size() + " \n";
            logger.error(errorMessage);

            // getSubtitlesList catches this, reports it and stops reading further pages.
            throw new ParserException(errorMessage);
        }
        return result;
    }

    @Override
    public List<Subtitle> getSubtitlesList() throws Exception {
        List<Subtitle> result = new ArrayList<Subtitle>();
        String searchUrlString = null;
        try {
            // SEARCH_STARTED goes out before any network request, so observers see a start even
            // when the first fetch fails.
            if (observer != null) {
                this.setChanged();
                ObserverMessage msg =
                        ObserverMessage.getInstance(ObserverMessage.ObsMessage.SEARCH_STARTED, null);
                this.notifyObservers(msg);
            }
            String navigationParamValue = getDefaultNavigationParamValue();
            searchUrlString = getSearchUrl(navigationParamValue);
            String urlContent = ConnectionUtil.getURLContent(searchUrlString);
            System.out.println("Search first page: " + searchUrlString);
            // se extrag valorile parametrului de navigare din pagina de cautare
            List<String> navigationPagesValues = getSearchParamValues(urlContent);
            if (observer != null) {
                this.setChanged();
                this.notifyObservers(navigationPagesValues.size()
                        + " pages found for '" + getSearchString() + "' on " + getSiteName());
            }
            // se pun toate datele gasite
            for (String navigationPageParamValue : navigationPagesValues) {
                // Checked before each page request, so a stop takes effect between pages without
                // waiting for the remaining ones.
                if (stopSearch) {
                    logger.info("Search operation stoped!");
                    break;
                }
                searchUrlString = getSearchUrl(navigationPageParamValue);
                logger.info("Search page : " + searchUrlString);
                urlContent = ConnectionUtil.getURLContent(searchUrlString);
                // A page's subtitles are added only after its whole list is built, so a failure on
                // one page keeps the pages before it and drops that page.
                result.addAll(buildSubtitleList(urlContent, searchUrlString));
            }
            // The finally block still runs after this return and sends the finish and count
            // messages.
            return result;

        } catch (ParserException pe) {
            // Failures are reported and logged, not rethrown, and the method then returns the
            // subtitles gathered from the pages that finished.
            this.setChanged();
            logger.error("Eroare la parsarea paginii " + searchUrlString, pe);
            this.notifyObservers(pe);
        } catch (Exception e) {
            this.setChanged();
            this.notifyObservers(e);
            logger.error("Eroare la parsarea paginii pe " + parser.getSiteProps().getSiteUrl(), e);
        } finally {
            // Runs on success and on failure, so observers always get SEARCH_FINISHED followed by
            // the number of subtitles gathered, as an Integer.
            if (observer != null) {
                this.setChanged();
                ObserverMessage msg =
                        ObserverMessage.getInstance(ObserverMessage.ObsMessage.SEARCH_FINISHED, null);
                this.notifyObservers(msg);
                this.setChanged();
                this.notifyObservers(result.size());
            }
        }
        return result;
    }


    private String getLangMappedValue() {
        // Keys and values are copied into lists and paired by position, so the two collections
        // must iterate in matching order. The match ignores case and gives null when nothing
        // matches; for example, keys [en, ro] with values [1, 2] and search language "RO" give
        // "2".
        String searchLangVal = null;
        List<String> langKeys = new ArrayList<String>(parser.getSiteProps().getSupportedLanguagesKeys());
        List<String> langVals = new ArrayList<String>(parser.getSiteProps().getSupportedLanguagesValues());
        for (int i = 0; i < langKeys.size(); i++) {
            if (langKeys.get(i).equalsIgnoreCase(searchLanguage)) {
                searchLangVal = langVals.get(i);
                break;
            }
        }
        return searchLangVal;
    }

    /**
     * Metoda pentru construire url de search
     */
    private String getSearchUrl(final String navigationParamValue,
            Collection<GeneralParserObjectSearchParameter> parameters, boolean isSearchByTitle) {
        // Only the query part is built here; the overload below puts the section's base URL in
        // front of it.
        StringBuilder searchUrl = new StringBuilder();
        // The values of this request go into copies, so the site's defaults stay as configured.
        parameters = GeneralParserObjectSearchParameter.cloneCollection(parameters);
        for (GeneralParserObjectSearchParameter param : parameters) {
            // The navigation parameter gets the page value for this request, so each page differs
            // only in this part.
            if (param.isSearchNavigation()) {
                param.setDefaultParamValue(navigationParamValue);
            } else if (param.isSearchLanguage()) {
                // With no search language, or no mapped value for it, the parameter keeps its
                // configured default.
                if (getSearchLanguage() != null) {
                    String mappedLangValue = getLangMappedValue();
                    if (mappedLangValue != null) {
                        param.setDefaultParamValue(mappedLangValue);
                    }
                }
            } else if (param.isSearchKey() && getSearchString() != null
                    && !getSearchString().isEmpty()) {
                // se face replace cu ce codificare e suportata
                String searchT = "";
                // Splits on each single whitespace character, so "The  Matrix" gives three terms,
                // the middle one empty. Each term is HTML-escaped, then the terms are joined with
                // the site delimiter. Without a delimiter they are joined with a plain space,
                // which escapeHtml leaves unchanged. For example, "Tom & Jerry" with delimiter "+"
                // becomes "Tom+&amp;+Jerry".
                String[] terms = getSearchString().split("\\s");
                for (int i = 0; i < terms.length; i++) {
                    searchT += StringEscapeUtils.escapeHtml(terms[i]);
                    if (i + 1 < terms.length) {
                        if (parser.getSearchByTitleProps().getSearchTermDelimiter() != null) {
                            searchT += parser.getSearchByTitleProps().getSearchTermDelimiter();
                        } else {
                            searchT += StringEscapeUtils.escapeHtml(" ");
                        }
                    }
                }
                // Replacement pairs apply only to a title search, and only when both lists exist
                // and have equal size. Each pair is a regular-expression replaceAll run in list
                // order, so a later pair sees the output of earlier ones. The term delimiter above
                // is read from the title settings even for an IMDB search.
                if (isSearchByTitle
                        && parser.getSearchByTitleProps().getSearchTermReplaceCharsPatternFrom() != null
                        && parser.getSearchByTitleProps().getSearchTermReplaceCharsPatternTo() != null
                        && parser.getSearchByTitleProps().getSearchTermReplaceCharsPatternFrom().size()
                        == parser.getSearchByTitleProps().getSearchTermReplaceCharsPatternTo().size()) {
                    for (int i = 0; i < parser.getSearchByTitleProps().getSearchTermReplaceCharsPatternFrom().size(); i++) {
                        String replaceFrom = ((List<String>) parser.getSearchByTitleProps().getSearchTermReplaceCharsPatternFrom()).get(i);
                        String replaceTo = ((List<String>) parser.getSearchByTitleProps().getSearchTermReplaceCharsPatternTo()).get(i);
                        searchT = searchT.replaceAll(replaceFrom, replaceTo);
                    }
                }
                param.setDefaultParamValue(searchT);
            }
        }
        // Parameters are appended in the copied collection's order, and each one supplies its own
        // text through getAllParamValues.
        for (GeneralParserObjectSearchParameter param : parameters) {
            searchUrl.append(param.getAllParamValues());
        }
        return searchUrl.toString();
    }

    /**
     * Metoda pentru construire url de search
     */
    private String getSearchUrl(final String navigationParamValue) {
        StringBuilder searchUrl = new StringBuilder();
        // An IMDB search on a site without IMDB support falls back to the title URL and
        // parameters.
        if (searchByImdbId && suportImdbIdSearch()) {
            searchUrl =
                    new StringBuilder(parser.getSearchByImdbProps().getSearchByUrl());
            searchUrl.append(getSearchUrl(navigationParamValue,
                    parser.getSearchByImdbProps().getAllSearchParameters(), false));
        } else {
            searchUrl =
                    new StringBuilder(parser.getSearchByTitleProps().getSearchByUrl());
            searchUrl.append(getSearchUrl(navigationParamValue,
                    parser.getSearchByTitleProps().getAllSearchParameters(), true));
        }
        return searchUrl.toString();
    }

    /**
     * Metoda pentru cautarea in pagina a valori de navigare
     */
    private List<String> getSearchParamValues(String content) throws IllegalArgumentException {
        // Reads the first and last page numbers shown in the page and expands them into navigation
        // values, stepping by the navigation parameter's step.
        List<String> searchPagesFound = new ArrayList<String>();
        Collection<GeneralParserObjectParsePattern> firstNrPattern = null;
        Collection<GeneralParserObjectParsePattern> lastNrPattern = null;
        int step = 0;
        String defaultValue = "";
        if (searchByImdbId == false) {
            firstNrPattern = parser.getSearchByTitleProps().getNavigateFirstNumberPattern();
            lastNrPattern = parser.getSearchByTitleProps().getNavigateLastNumberPattern();
            for (GeneralParserObjectSearchParameter param : parser.getSearchByTitleProps().getAllSearchParameters()) {
                if (param.isSearchNavigation()) {
                    step = param.getNavigationStep();
                    defaultValue = param.getDefaultParamValue();
                    break;
                }
            }
        } else {
            firstNrPattern = parser.getSearchByImdbProps().getNavigateFirstNumberPattern();
            lastNrPattern = parser.getSearchByImdbProps().getNavigateLastNumberPattern();
            for (GeneralParserObjectSearchParameter param : parser.getSearchByImdbProps().getAllSearchParameters()) {
                if (param.isSearchNavigation()) {
                    step = param.getNavigationStep();
                    defaultValue = param.getDefaultParamValue();
                    break;
                }
            }
        }
        List<String> firstNrPatternResult =
                GeneralParserObjectParsePatternOperations.getParserValues(firstNrPattern, content);
        List<String> lastNrPatternResult =
                GeneralParserObjectParsePatternOperations.getParserValues(lastNrPattern, content);
        // A step of 0, no numbers found, or only a first number found all fall back to the default
        // page alone, so one page is still parsed.
        if (step == 0 || firstNrPatternResult.size() == 0 && lastNrPatternResult.size() == 0
                || firstNrPatternResult.size() > 0 && lastNrPatternResult.size() == 0) {
            logger.error("Navigation parameters are return 0 results. We will take only the default page for parse!");
            // With no navigation parameter the default stays "" and the step 0, so the single page
            // keeps the URL built without a navigation value.
            searchPagesFound.add(defaultValue);
        } else {
            if (firstNrPatternResult.size() == 0 && lastNrPatternResult.size() > 0) {
                // With only a last number found, the default value serves as the first page.
                firstNrPatternResult.add(defaultValue);
            }
            int first = -1;
            int last = -1;
            // When a number fails to parse, it stays -1, and the range check below then yields no
            // pages.
            try {
                first = Integer.parseInt(firstNrPatternResult.get(0));
                last = Integer.parseInt(lastNrPatternResult.get(0));
            } catch (Exception e) {
                logger.error("Error parsing first and last navigation params. Must have int values.");
            }
            // A default value that is not a whole number throws NumberFormatException here, which
            // getSubtitlesList catches as a general exception.
            int defaultVal = Integer.parseInt(defaultValue);
            // When the site shows a first page number above the parameter's default, both ends
            // shift down by the gap. For example, default "0", step 20 and page numbers 1 and 81
            // shift to 0 and 80, giving 0, 20, 40, 60 and 80.
            int decalaj = first - defaultVal;
            if (decalaj > 0) {
                first -= decalaj;
                last -= decalaj;
            }
            // A negative first value, a last value below the first, or a non-positive step leaves
            // the list empty.
            if (first >= 0 && last >= first && step > 0) {
                for (int i = first; i <= last; i += step) {
                    searchPagesFound.add("" + i);
                }
            }
        }
        return searchPagesFound;
    }

    /**
     * Cautare valoare by default a parametrului de navigare in functie de
     * parser
     */
    private String getDefaultNavigationParamValue() {
        // Gives the default value of the first navigation parameter in the section picked by the
        // IMDB flag, or "" when there is none.
        String defaultNavigationParamValue = "";
        if (searchByImdbId == false) {
            for (GeneralParserObjectSearchParameter param : parser.getSearchByTitleProps().getAllSearchParameters()) {
                if (param.isSearchNavigation()) {
                    defaultNavigationParamValue = param.getDefaultParamValue();
                    break;
                }
            }
        } else {
            for (GeneralParserObjectSearchParameter param : parser.getSearchByImdbProps().getAllSearchParameters()) {
                if (param.isSearchNavigation()) {
                    defaultNavigationParamValue = param.getDefaultParamValue();
                    break;
                }
            }
        }
        return defaultNavigationParamValue;
    }

    private List<String> getSubtitlesDetailUrls(String content) {
        List<String> result = new ArrayList<String>();
        // The section is picked by the IMDB flag alone, without checking whether the site supports
        // IMDB search.
        if (isSearchByImdbId() == false) {
            result =
                    GeneralParserObjectParsePatternOperations.getParserValues(parser.getSearchByTitleProps().getDetailsPagePatterns(),
                    content);
        } else {
            result =
                    GeneralParserObjectParsePatternOperations.getParserValues(parser.getSearchByImdbProps().getDetailsPagePatterns(),
                    content);
        }
        // se completeaza linkul de detail
        for (int i = 0; i < result.size(); i++) {
            // A link without an http or https prefix is appended directly to the site URL, so the
            // separating slash must come from one of the two.
            if (result.get(i).startsWith("http://") == false && result.get(i).startsWith("https://") == false) {
                result.set(i, parser.getSiteProps().getSiteUrl() + result.get(i));
            }
        }
        return result;
    }

    private ArrayList<String> getStringNAList(int stringCount) {
        // The N/A text is also what buildSubtitleList tests for to tell that an IMDB id is
        // missing; a count of zero or less gives an empty list.
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < stringCount; i++) {
            result.add("N/A");
        }
        return result;
    }

    private ArrayList<String> getStringList(int stringCount, String s) {
        // Repeats one value, used to give each download link of a details page that page's URL as
        // its referer.
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < stringCount; i++) {
            result.add(s);
        }
        return result;
    }

    private boolean isValidParseResult(int correctCount, int framerates,
            int comments, int imdbs, int discounts, int posters) {
        // Compares only the kinds the site declares it provides; a zero title count passes
        // whatever the other sizes are.
        boolean result = true;
        if (correctCount != 0) {
            if (parser.getSiteProps().isContainingFramerateInfo()) {
                if (correctCount != framerates) {
                    result = false;
                }
            }
            if (parser.getSiteProps().isContainingCommentsInfo()) {
                if (correctCount != comments) {
                    result = false;
                }
            }
            if (parser.getSiteProps().isContainingImdbInfo()) {
                if (correctCount != imdbs) {
                    result = false;
                }
            }
            if (parser.getSiteProps().isContainingCdCountInfo()) {
                if (correctCount != discounts) {
                    result = false;
                }
            }
            if (parser.getSiteProps().isContainingPostersInfo()) {
                if (correctCount != posters) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public void stopSearch() {
        // Only sets the flag; a page request already running completes, and the loops check the
        // flag between pages and subtitles.
        stopSearch = true;
    }

    public static void main(String[] args) throws Exception {
        // Fetches a fixed site page and prints its HTML, without using any parser configuration.
        System.out.println(ConnectionUtil.getURLContent("http://www.regielive.ro/"));
    }

    @Override
    public int getSearchWaitingTime() {
        return parser.getSiteProps().getSearchWaitingTime();
    }

    @Override
    public void setSearchWaitingTime(int searchWaitingTime) {
        // A negative waiting time is stored as 0, and the value is kept in the site properties
        // rather than in this instance.
        if (searchWaitingTime < 0) {
            searchWaitingTime = 0;
        }
        parser.getSiteProps().setSearchWaitingTime(searchWaitingTime);
    }

    @Override
    public String getMovieVersion() {
        // Gives the movie-version text last accepted by setMovieVersion, or null if none was ever
        // accepted.
        return inComments;
    }

    @Override
    public void setMovieVersion(String inComments) {
        // Null or blank input is ignored and the previous version is kept, so this setter cannot
        // clear a filter once it is set.
        if (inComments != null && inComments.trim().length() > 0) {
            this.inComments = inComments;
        }
    }

    public boolean canAddSubtitle(Subtitle subtitle) {
        boolean result = true;
        // Case-insensitive substring test on the description; for example, version "dvdrip"
        // matches a description containing "DVDRip". Where the site lacks comments, descriptions
        // are N/A, so any set version not found in "N/A" rejects every subtitle.
        if (inComments != null && !subtitle.getDescription().toUpperCase().contains(inComments.toUpperCase())) {
            result = false;
        }
        return result;
    }
}
