/*
 * Searches one subtitle site for one movie, as a Runnable. A title is derived from the movie's
 * folder or file name, and the parser is switched to IMDb-id search when the tree object has an id
 * and the parser supports it. Ever shorter word prefixes are then queried until one returns
 * subtitles, which are appended to the tree object. The parser is configured through setters just
 * before each query.
 */
package ro._305.cristi.subtitledownloader.tools.autosubtitledownloader;

import java.util.List;

import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.parser.SubtitleSiteParser;
import ro._305.cristi.subtitledownloader.subtitle.Subtitle;
import ro._305.cristi.subtitledownloader.util.MovieFileUtil;

public class ParserThread implements Runnable {

	private final Logger logger = Logger.getLogger(ParserThread.class);
	SubtitleSiteParser parser;
	TreeObject treeObject;
	
	public ParserThread(SubtitleSiteParser parser) {
		this.parser = parser;
	}

	public ParserThread(SubtitleSiteParser parser, TreeObject treeObject){
		this.parser = parser;
		this.treeObject = treeObject;
	}
	
	@Override
	public void run() {
		try{
			String movieFileName = treeObject.getMovieFile().getName();
			movieFileName.substring(0, movieFileName.lastIndexOf("."));
			String movieFolderName = treeObject.getMovieFile().getParentFile().getName();
			String movieTitle = null;
			// The longer of the folder name and the file name is filtered into the title; the file
			// name here still carries its extension.
			if(movieFolderName.length() > movieFileName.length()){
				movieTitle = MovieFileUtil.getFilteredMovieFileName(movieFolderName);
			}
			else{
				movieTitle = MovieFileUtil.getFilteredMovieFileName(movieFileName);
			}
			String[] movieTitleWords = movieTitle.split("\\s+");
			// In IMDb mode the word list becomes the id and ".avi", so the only non-empty prefix
			// is the id plus a space, which overwrites the search string set just below.
			if(treeObject.getImdbId() != null && parser.suportImdbIdSearch()){
				parser.setSearchByImdbId(true);
				parser.setSearchString(treeObject.getImdbId());
				movieTitleWords = new String[]{treeObject.getImdbId(), ".avi"};
			}
			else{
				parser.setSearchByImdbId(false);
			}
			// Each pass drops one more trailing word: "The Matrix 1999" searches "The Matrix " and
			// then "The ", and the empty prefix is skipped. The first non-empty result is added
			// and ends the run.
			for(int i = 0; i < movieTitleWords.length; i++) {
				StringBuilder sb = new StringBuilder();
				for (int j = 0; j < movieTitleWords.length-1-i; j++) {
					sb.append(movieTitleWords[j] + " ");
				}
				if (!sb.toString().isEmpty()) {
					parser.setSearchString(sb.toString());
					logger.info("Searching for:" + sb);
					List<Subtitle> subtitlesFound = parser.getSubtitlesList();
					if(subtitlesFound.size() > 0) {
						treeObject.addSubtitles(subtitlesFound);
						return;
					}
				}
			}
		}
		catch(Exception e){
			logger.error(e);
		}
		
	}

}
