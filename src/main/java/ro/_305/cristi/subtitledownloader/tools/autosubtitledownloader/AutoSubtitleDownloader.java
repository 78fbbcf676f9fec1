package ro._305.cristi.subtitledownloader.tools.autosubtitledownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.parser.SubtitleSiteParser;
import ro._305.cristi.subtitledownloader.subtitle.Movie;
import ro._305.cristi.subtitledownloader.subtitle.Subtitle;

public class AutoSubtitleDownloader {
    private static final Logger logger = Logger.getLogger(AutoSubtitleDownloader.class);

    private File rootFolder;

    private int minMovieSizeInMB = 100;

    private String subLanguage = "ro";

    private List<File> filesFound = new ArrayList<File>();

    private List<File> foldersToFinish = new ArrayList<File>();

    private boolean skipSubtitle = true;

    /**
     * At most three parsers run at once. Further searches queue behind them.
     */
    private Executor executor = Executors.newFixedThreadPool(3);

    /**
     * @param rootFolder
     *            the folder where the searching will began(recursive)
     * @param subLanguage
     *            the language of the subtitles
     */
    public AutoSubtitleDownloader(File rootFolder, String subLanguage) {
        if (rootFolder == null || !rootFolder.isDirectory())
            throw new IllegalArgumentException("Root file must be a folder!");
        this.rootFolder = rootFolder;
        // A null language keeps the default "ro".
        if (subLanguage != null)
            this.subLanguage = subLanguage;
    }

    public File getRootFolder() {
        return rootFolder;
    }

    public void setRootFolder(File rootFolder) {
        this.rootFolder = rootFolder;
    }

    public int getMinMovieSizeInMB() {
        return minMovieSizeInMB;
    }

    public void setMinMovieSizeInMB(int minMovieSizeInMB) {
        this.minMovieSizeInMB = minMovieSizeInMB;
    }

    public String getSubLanguage() {
        return subLanguage;
    }

    public void setSubLanguage(String subLanguage) {
        this.subLanguage = subLanguage;
    }

    /**
     * @return the files that meet to following criteria
     *         (are movies, are bigger then minMovieSizeInMB and don't have
     *         subtitle)
     */
    public List<File> getFilesFound() {
        // Both lists are cleared on every call. The returned list is the same instance each time,
        // so a result kept from an earlier call is overwritten.
        foldersToFinish.clear();
        filesFound.clear();
        foldersToFinish.add(rootFolder);
        while (foldersToFinish.size() > 0) {//while there are folders to search
            // Taking from the head makes the walk breadth-first.
            File currentFolder = foldersToFinish.remove(0);
            // listFiles returns null for I/O errors or non-directories. Those folders are skipped.
            File[] folderContent = currentFolder.listFiles();
            if (folderContent != null)
                for (File f : folderContent) {
                    // Unreadable folders are not descended. They fall through to the
                    // movie-extension check instead.
                    if (f.isDirectory() && f.canRead())//if it is a folder and we can read it
                        foldersToFinish.add(f);
                    else    
                        for (String movieExt : Movie.MOVIE_EXTENSION)//checks if is a movie
                            if (f.getName().toUpperCase().endsWith("." + movieExt)
                                    && f.length() >= minMovieSizeInMB * 1024 * 1024) {//checks if is bigger then minMovieSizeInMB
                                if (skipSubtitle) {//checks if already have a subtitle
                                    boolean foundSubtitle = false;
                                    for (String subtitleExt : Subtitle.SUBTITLE_EXTENSION) {
                                        // The name is known to contain a dot here because it
                                        // matched "." + ext. For example, Film.avi checks
                                        // Film.srt, Film.sub and Film.txt in the same folder.
                                        String subFileName = f.getName().substring(0, f.getName().lastIndexOf('.'))
                                                + "." + subtitleExt.toLowerCase();
                                        File subFile = new File(f.getParentFile(), subFileName);
                                        if (subFile.exists())
                                            foundSubtitle = true;
                                    }
                                    if (!foundSubtitle) {//if it does not have any subtitle, add file to found list
                                        filesFound.add(f);
                                    }
                                } else//do not check if it has subtitle 
                                    filesFound.add(f);
                                // Stops the extension loop so each file is added at most once.
                                break;//go to next file in the folder because we found something relevant
                            }
                }
        }
        return filesFound;
    }

    /**
     * Hands one ParserThread per parser to the pool and always returns null at once. Results
     * arrive only through the observer. The observer is set only when non-null, so a parser
     * otherwise keeps whatever observer it already had. The language is written onto the shared
     * parser objects.
     */
    public List<Subtitle> getBestMatchSubtitles(TreeObject movieTreeObject, Observer observer, String searchLanguage,
            List<SubtitleSiteParser> selectedSearchParser) {

        for (SubtitleSiteParser parser : selectedSearchParser) {
            if (observer != null)
                parser.setObserver(observer);
            parser.setSearchLanguage(searchLanguage);
            try {
                executor.execute(new ParserThread(parser, movieTreeObject));
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean isSkipSubtitle() {
        return skipSubtitle;
    }

    public void setSkipSubtitle(boolean skipSubtitle) {
        this.skipSubtitle = skipSubtitle;
    }
}
