/*
 * Holds what is known about one movie file: the regular files in its folder, a frame rate and IMDb
 * id from .nfo files there, and the subtitles found and chosen as best matches. All file-system
 * reading happens once in the constructor. The rest is plain state, and the subtitle lists are
 * handed out directly, so callers such as ParserThread share and change them.
 */
package ro._305.cristi.subtitledownloader.tools.autosubtitledownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.subtitle.Subtitle;
import ro._305.cristi.subtitledownloader.util.MovieFileUtil;

public class TreeObject {
    
    private static final Logger logger = Logger.getLogger(TreeObject.class);
    private File movieFile;
    private List<File> otherFiles = new ArrayList<File>();
    private List<Subtitle> subtitles = new ArrayList<Subtitle>();
    private List<Subtitle> bestMatchSubtitles = new ArrayList<Subtitle>();
    private String framerate = null;
    private String imdbId = null;
    
    public TreeObject(File movieFile){
        
        // On a null or non-file argument the constructor returns early, leaving movieFile,
        // framerate and imdbId null and otherFiles empty.
        if(movieFile != null && movieFile.isFile()){
            this.movieFile = movieFile;
        }
        else{
            logger.info("Movie file must be a non null file!");
            return;
        }
        
        // The movie file itself also lands in otherFiles. Each .nfo overwrites both values, so
        // with several .nfo files the last one listed wins, even when it yields null.
        for(File f : movieFile.getParentFile().listFiles()){
            if(f.isFile()){
                this.otherFiles.add(f);
                if(f.getName().toLowerCase().endsWith(".nfo")){
                    this.framerate = MovieFileUtil.getFpsFromNfoFile(f);
                    this.imdbId = MovieFileUtil.getImdbIdFromNfoFile(f);
                }
            }
        }
        // The frame rate is read from the movie file only when no .nfo supplied one, and it is
        // turned into a String.
        if(this.framerate == null){
        	this.framerate = MovieFileUtil.getFpsFromMovieFile(movieFile) + "";
        }
    }

    public String getFramerate(){
        return this.framerate;
    }
    
    public String getImdbId(){
		return imdbId;
	}
    
    /**
     * The live list is returned, so changes by the caller change this object.
     */
    public List<Subtitle> getSubtitles() {
        return subtitles;
    }

    /**
     * The given list becomes the one later add and remove calls change.
     */
    public void setSubtitles(List<Subtitle> subtitles) {
        this.subtitles = subtitles;
    }
    
    
    public void addSubtitle(Subtitle subtitle){
        this.subtitles.add(subtitle);
    }
    
    public void addSubtitles(List<Subtitle> subtitles){
        this.subtitles.addAll(subtitles);
    }
    
    /**
     * Removes the first element equal to the argument, if any.
     */
    public void removeSubtitle(Subtitle subtitle){
        this.subtitles.remove(subtitle);
    }
    
    public List<File> getOtherFiles() {
        return otherFiles;
    }

    @Override
    public String toString(){
        return this.movieFile.getName();
    }
    
    public File getMovieFile(){
    	return this.movieFile;
    }

	public List<Subtitle> getBestMatchSubtitles() {
		return bestMatchSubtitles;
	}

	public void setBestMatchSubtitles(List<Subtitle> bestMatchSubtitles) {
		this.bestMatchSubtitles = bestMatchSubtitles;
	}    
    
}
