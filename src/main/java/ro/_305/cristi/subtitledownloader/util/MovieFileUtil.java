/*
 * Helpers that pull frame rate and IMDb id from .nfo files, recognise movie files by extension and
 * reduce a release file name to a search title. The title cleanup cuts the name at a filtered
 * word, and these words are kept one per line in inTitle.txt in the working directory. The static
 * initialiser and getFilteredMovieFileName write the defaults there when the file is absent, and
 * getFilteredWords reads it back on each call. Reads and writes of that file are synchronized on
 * the class.
 */
package ro._305.cristi.subtitledownloader.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.subtitle.Movie;

public class MovieFileUtil {
	
	private final static Logger logger = Logger.getLogger(MovieFileUtil.class);
	
	private static final File filteredWordsFile = new File("inTitle.txt");
	/**
	 * Order matters: getFilteredMovieFileName cuts at the first word of this list found in the
	 * name, not at the word that appears earliest.
	 */
	private static final String[] defaultFilteredWords = {"480P", "720P", "DVDRIP", "BDRIP", "DVDSCR", "BRRIP", "R5 LINE", "LIMITED DVDRIP", "XVID", "X264", "HDTV"};
	
	static{
		if(!filteredWordsFile.exists() || !filteredWordsFile.isFile()){
			saveFilteredWords(defaultFilteredWords);
		}
	}
	
	
	
	/**
	 * Returns the first decimal number after FRAMERATE or FRAME RATE, in any case; for example
	 * "Frame Rate: 23.976 fps" gives "23.976", while a plain 25 has no decimal point and does not
	 * match. Gives null if no line matches or the file cannot be opened, and throws
	 * IllegalArgumentException unless nfoFile is an existing .nfo file.
	 */
	public static String getFpsFromNfoFile(File nfoFile) throws IllegalArgumentException {
		
		if(nfoFile.getName().toLowerCase().endsWith(".nfo") && nfoFile.exists() && nfoFile.isFile()){
			Scanner scanner = null;
			try{
				scanner = new Scanner(nfoFile);
				while(scanner.hasNextLine()){
					String line = scanner.nextLine();
					int idx1 = line.toUpperCase().indexOf("FRAMERATE");
					int idx2 = line.toUpperCase().indexOf("FRAME RATE");
					
					if(idx1 >= 0 || idx2 >= 0){
												
						Pattern pattern = Pattern.compile("(([0-9])+)([\\.])(([0-9])+)");
						// When only one keyword is present the other index is -1, so the larger
						// index is the one found.
						int idx = (idx1 > idx2) ? idx1 : idx2;
			            Matcher matcher = pattern.matcher(line.substring(idx));
			            if (matcher.find()) {
			                return matcher.group();
			            }
					}
				}
				return null;
				
			}catch(FileNotFoundException e){
				logger.error("Error in nfo parser", e);
				return null;
			}finally{
				if(scanner != null){
					scanner.close();
				}
			}
			
		}else{
			logger.error("Nfo file is missing " + nfoFile);
			throw new IllegalArgumentException("nfo file is missing!");
		}
	}
	
	/**
	 * Returns the first run of five or more digits after IMDB on a line; for example
	 * "imdb.com/title/tt0111161/" gives "0111161". Null results and the exception work as in
	 * getFpsFromNfoFile.
	 */
	public static String getImdbIdFromNfoFile(File nfoFile) throws IllegalArgumentException {
		
		if(nfoFile.getName().toLowerCase().endsWith(".nfo") && nfoFile.exists() && nfoFile.isFile()){
			Scanner scanner = null;
			try{
				scanner = new Scanner(nfoFile);
				while(scanner.hasNextLine()){
					String line = scanner.nextLine();										
					int idx = line.toUpperCase().indexOf("IMDB");				
					if(idx >= 0){												
						Pattern pattern = Pattern.compile("[0-9]{5,}");
			            Matcher matcher = pattern.matcher(line.substring(idx));
			            if (matcher.find()) {
			                return matcher.group();
			            }
					}
				}
				return null;
				
			}catch(FileNotFoundException e){
				logger.error("Error in nfo parser", e);
				return null;
			}finally{
				if(scanner != null){
					scanner.close();
				}
			}
			
		}else{
			logger.error("Nfo file is missing " + nfoFile);
			throw new IllegalArgumentException("nfo file is missing!");
		}
	}
	
	public static String getFpsFromMovieFile(final File movieFile) {
		// Only an ".avi" suffix, in any case, is read, and every other file gives null.
		if(movieFile.getName().toLowerCase().endsWith(".avi")){
			AviFileProperties avp = new AviFileProperties(movieFile);
			return avp.getFps();
		}
		return null;
	}
	
	
	/**
	 * Upper-cases the name, turns every non-word character except the apostrophe into a space,
	 * drops a leading THE, A or AN, collapses spaces and cuts before a filtered word. Example:
	 * "The.Matrix.1999.720p.BRRip.x264" becomes "THE MATRIX 1999 720P BRRIP X264", then "MATRIX
	 * 1999 720P BRRIP X264", and " 720P" found at index 11 leaves "MATRIX 1999".
	 */
	public static String getFilteredMovieFileName(String movieFileName){
		
		String[] filteredWords = defaultFilteredWords;
		if(filteredWordsFile.exists() && filteredWordsFile.isFile()){
			filteredWords = getFilteredWords();
		}else{
			saveFilteredWords(filteredWords);
		}
		
		String result = movieFileName.toUpperCase();
		result = result.replaceAll("[\\W&&[^']]", " ");
		if(result.toLowerCase().startsWith("the ")){
			result = result.substring(3);
		}else if(result.toLowerCase().startsWith("a ")){
			result = result.substring(1);
		}
		if(result.toLowerCase().startsWith("an ")){
			result = result.substring(2);
		}
		
		result = result.trim();
		result = result.replaceAll("( )+", " ");
			
		for(final String added : filteredWords){
			// The word must be preceded by a space, so the first word of the title is never cut;
			// break stops at the first listed word found.
			if(result.toUpperCase().indexOf(" " + added.toUpperCase()) > 0){
				result = result.substring(0, result.toUpperCase().indexOf(" " + added.toUpperCase()));
				break;
			}			
		}
		return result;
	}
	
	/**
	 * Takes the text after the last dot and compares it case-insensitively with
	 * Movie.MOVIE_EXTENSION; a name without a dot gives false.
	 */
	public static boolean isMovieFile(File file){
		String fileName = file.getName();
		int idx = fileName.lastIndexOf(".");
		if (idx != -1) {
			String fileExtension = fileName.substring(idx + 1).toUpperCase();
			for(String movieExtension : Movie.MOVIE_EXTENSION){
				if(movieExtension.equalsIgnoreCase(fileExtension)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Overwrites inTitle.txt with one word per line; null words leave it empty.
	 */
	public static synchronized void saveFilteredWords(String[] words){		
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(filteredWordsFile);
			if(words != null){
				for(String word : words){
					pw.println(word);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally{
			if(pw != null){
				pw.close();
			}
		}		
	}
	
	/**
	 * Returns the non-blank lines, trimmed and upper-cased; a missing file gives an empty array.
	 */
	public static synchronized String[] getFilteredWords(){
		final List<String> words = new ArrayList<String>();
		Scanner scanner = null;
		try{
			scanner = new Scanner(filteredWordsFile);
			while(scanner.hasNextLine()){
				String word = scanner.nextLine();
				if(word.trim().length() > 0){
					words.add(word.trim().toUpperCase());
				}
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally{
			if(scanner != null){
				scanner.close();
			}
		}
		return words.toArray(new String[0]);
	}
		

}
