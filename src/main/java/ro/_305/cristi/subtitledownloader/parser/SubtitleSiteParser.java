package ro._305.cristi.subtitledownloader.parser;

import java.util.List;
import java.util.Observer;

import ro._305.cristi.subtitledownloader.subtitle.Subtitle;

/**
 * All sites parser have to implement this interface
 *
 */
public interface SubtitleSiteParser {
	
	/**
	 * 
	 * @return the list of subtitles found and pased on the site the parser is build for
	 * @throws Exception
	 */
	public List<Subtitle> getSubtitlesList() throws Exception;
	
	/**
	 * 
	 * @return the name of the site parser is build for
	 */
	public String getSiteName();
	
	/**
	 * 
	 * @return a list with all the languages available on site the parser is build for
	 */
	public List<String> getAvailableLanguages();
	
	/**
	 * 
	 * @param observer the observer object that will receive messages about changes
	 */
	public void setObserver(Observer observer);
	
	/**
	 * 
	 * @param language what language should be searched
	 */
	public void setSearchLanguage(String language);
	
	/**
	 * 
	 * @param searchString the string to search for or in case of searchByImdbId a valid imdb id
	 */
	public void setSearchString(String searchString);
		
	/**
	 * 
	 * @return true if support imdb search and false otherwise
	 */
	public boolean suportImdbIdSearch();
	
	/**
	 * 
	 * @param searchByImdbId if the parser is searching by title (false) or by imdb id (true)
	 */
	public void setSearchByImdbId(boolean searchByImdbId);
	
	/**
	 * 
	 * @return waiting time between requests
	 */
	public int getSearchWaitingTime();
	
	/**
	 * 
	 * @param searchWaitingTime - how much time the parser need to wait before accesing next request
	 */
	public void setSearchWaitingTime(int searchWaitingTime);
	
	/**
	 * Stop all the actions that the parser is executing
	 */
	public void stopSearch();
	
	
	/**
	 * 
	 * @param movieVersion which movie version need to be searched - the string will be used in place of searched string
	 */
	public void setMovieVersion(String movieVersion);
	
	/**
	 * 
	 * @return the current movie version the parser have to search for
	 */
	public String getMovieVersion();
	
	
}
