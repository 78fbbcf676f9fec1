/*
 * Downloads the subtitles found for each chosen movie into that movie's folder on a background
 * thread and updates a progress bar on the Swing thread. A ZIP or RAR download is searched for an
 * entry named after the movie. If one is found, only that entry is extracted; otherwise all
 * entries are extracted, optionally renamed to the movie's base name, and the archive is then
 * deleted. A plain subtitle file is only renamed when rename is set. After each download the
 * worker sleeps for the site's waiting time.
 */
package ro._305.cristi.subtitledownloader.tools.autosubtitledownloader;

import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.subtitle.Subtitle;
import ro._305.cristi.subtitledownloader.util.ConnectionUtil;
import ro._305.cristi.subtitledownloader.util.FileUtils;

public class CopyAllProgressWorker extends SwingWorker<Integer, Integer> {
    /**
     * When true, entries extracted in fallback mode and plain subtitle files take the movie's base
     * name.
     */
    private boolean rename;

    private List<TreeObject> destinationToCopy;

    private final static Logger logger = Logger.getLogger(CopyAllProgressWorker.class);

    private JProgressBar progress;

    /**
     * Chooses whether getBestMatchSubtitles or getSubtitles supplies the list to download for each
     * movie.
     */
    private boolean onlyBestMatch = false;

    public CopyAllProgressWorker(boolean rename, List<TreeObject> destinationToCopy, JProgressBar progress,
            boolean onlyBestMatch) {
        this.rename = rename;
        this.destinationToCopy = destinationToCopy;
        this.progress = progress;
        this.onlyBestMatch = onlyBestMatch;
    }

    protected Integer doInBackground() throws Exception {
        try {
            if (destinationToCopy.size() > 0) {

                // iterate all checked files
                for (TreeObject dest : destinationToCopy) {
                    // Numbers the renamed fallback entries across all subtitles of one movie, so a
                    // second archive continues at Film_2 instead of writing over Film.srt.
                    int count = 0;
                    // Reset for each movie, so the bar starts over from zero for every movie.
                    int progressVal = 0;
                    // Float division: with 3 subtitles the step is 33.3. A list emptied by a new
                    // search meanwhile gives an infinite step and nothing to copy. The step is
                    // always based on getSubtitles, even in best-match mode.
                    float progressStep = 100f / dest.getSubtitles().size();

                    // checkbox selected only best match ?
                    List<Subtitle> subtitles = new ArrayList<Subtitle>();
                    if (onlyBestMatch == true) {
                        subtitles = dest.getBestMatchSubtitles();
                    } else {
                        subtitles = dest.getSubtitles();
                    }

                    // foreach subtitle
                    for (Subtitle subtitle : subtitles) {
                        progressVal++;
                        // Example: with 4 subtitles the step is 25, so the first download shows 25
                        // and the second 50.
                        final int value = (int) (progressVal * progressStep);
                        // Copied into final locals because the Runnable runs later on the event
                        // thread while the loop moves on.
                        final String movieName = subtitle.getMovieName();
                        // Swing components may only be changed on the event dispatch thread, so
                        // the update is queued there.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                progress.setValue(value);
                                progress.setString(movieName);
                            }
                        });

                        // save subtitle to desired folder
                        File subFile = ConnectionUtil.downloadURLFile(subtitle.getDownloadUrl(), dest.getMovieFile()
                                .getParentFile(), subtitle.getRefererUrl());

                        // movie file name
                        String movieFileName = dest.getMovieFile().getName();
                        // The folder name is a second matching key for ZIP entries, e.g. an entry
                        // Some.Movie.2009.srt matches a movie cd1.avi in folder Some.Movie.2009.
                        String movieFileDir = dest.getMovieFile().getParentFile().getName();
                        // Takes the text before the last dot, e.g. Film.2009.avi gives Film.2009.
                        movieFileName = movieFileName.substring(0, movieFileName.lastIndexOf("."));

                        // if subtitle compress file is ZIP
                        if (subFile.getName().endsWith(".zip")) {
                            List<ZipEntry> zipContent = FileUtils.getAllFilesFromZip(subFile);

                            // search for same file as movie file
                            boolean found = false;
                            for (ZipEntry entry : zipContent) {
                                // An entry without a dot, e.g. "README", has no base name to match.
                                if (entry.getName().lastIndexOf(".") < 0)
                                    continue;
                                String subName = entry.getName().substring(0, entry.getName().lastIndexOf("."));
                                // Case-insensitive suffix test, e.g. entry subs/Film.srt has base
                                // subs/Film, which ends with FILM for movie Film.avi.
                                if (subName.toUpperCase().endsWith(movieFileName.toUpperCase())
                                        || subName.toUpperCase().endsWith(movieFileDir.toUpperCase())) {
                                    // matching file - extract under the movie file name
                                    String ext = entry.getName().substring(entry.getName().lastIndexOf(".") + 1);
                                    // Keeps the entry's extension but drops its path, so
                                    // subs/Film.srt is written as Film.srt directly in the movie
                                    // folder.
                                    String subFileName = movieFileName + "." + ext;
                                    // A name whose canonical path leaves the movie folder is
                                    // skipped; found stays false, so the search goes on with the
                                    // next entry.
                                    if (!isInsideFolder(dest.getMovieFile().getParentFile(), subFileName))
                                        continue;

                                    // copy subtitle file to the movie file's
                                    // folder
                                    FileUtils.extractZipEntry(entry, subFile, dest.getMovieFile().getParentFile(),
                                            subFileName);
                                    // there is one
                                    found = true;
                                    // Only the first matching entry is extracted.
                                    break;
                                }
                            }
                            // No entry matched, so every entry is extracted.
                            if (found == false) {
                                // extract
                                for (ZipEntry entry : zipContent) {
                                    String newName = entry.getName();
                                    if (rename) {
                                        // An entry without a dot gets no extension.
                                        String zipEntryExtension = entry.getName().lastIndexOf(".") < 0 ? ""
                                                : entry.getName().substring(entry.getName().lastIndexOf("."));
                                        // Example: entries a.srt, a.sub and notes.txt become
                                        // Film.srt, Film_1.sub and Film_2.txt.
                                        if (count == 0) {
                                            newName = movieFileName + zipEntryExtension;
                                        } else {
                                            newName = movieFileName + "_" + count + zipEntryExtension;
                                        }
                                        count++;
                                    }
                                    // count was already raised above, so a skipped entry still
                                    // uses up a number when renaming.
                                    if (!isInsideFolder(dest.getMovieFile().getParentFile(), newName))
                                        continue;
                                    FileUtils.extractZipEntry(entry, subFile, dest.getMovieFile().getParentFile(),
                                            newName);
                                    File extractedZipFile = new File(dest.getMovieFile().getParentFile(), newName);
                                    // The fresh copy is removed whenever
                                    // FileUtils.sameFileInFolder returns true for it.
                                    if (FileUtils.sameFileInFolder(dest.getMovieFile().getParentFile(),
                                            extractedZipFile))
                                        extractedZipFile.delete();
                                }
                            }
                            // delete zip file
                            if (subFile.delete())
                                logger.info("File " + subFile.getName() + " deleted");
                        } else
                        // if compressed file is RAR
                        if (subFile.getName().endsWith(".rar")) {
                            List<FileHeader> rarContent = FileUtils.getAllRarEntries(subFile);

                            // search for same file as movie file
                            boolean found = false;
                            for (FileHeader entry : rarContent) {
                                // RAR matching is stricter than ZIP. The base name must equal the
                                // movie's, ignoring case; the folder name is not considered. The
                                // entry keeps its own name. An entry without a dot never matches.
                                if (entry.getFileNameString().lastIndexOf(".") < 0)
                                    continue;
                                // Example: Film.srt matches movie Film.avi, but subs/Film.srt does
                                // not, because its base subs/Film is not equal to Film.
                                if (entry.getFileNameString().substring(0, entry.getFileNameString().lastIndexOf("."))
                                        .equalsIgnoreCase(movieFileName)) {
                                    // same file - extract, do not rename
                                    if (!isInsideFolder(dest.getMovieFile().getParentFile(),
                                            entry.getFileNameString()))
                                        continue;
                                    // Written under the entry's own name, which may include a
                                    // path, hence the folder check before it.
                                    FileUtils.extractRarEntry(entry, subFile, dest.getMovieFile().getParentFile(),
                                            entry.getFileNameString());
                                    // there is one
                                    found = true;
                                    break;
                                }
                            }
                            if (found == false) {
                                // extract
                                for (FileHeader entry : rarContent) {
                                    String newName = entry.getFileNameString();
                                    if (rename) {
                                        // Same renaming scheme as ZIP, sharing count with the ZIP
                                        // branch for this movie.
                                        String rarEntryExtension = entry.getFileNameString().lastIndexOf(".") < 0 ? ""
                                                : entry.getFileNameString().substring(entry.getFileNameString().lastIndexOf("."));
                                        if (count == 0) {
                                            newName = movieFileName + rarEntryExtension;
                                        } else {
                                            newName = movieFileName + "_" + count + rarEntryExtension;
                                        }
                                        count++;
                                    }
                                    if (!isInsideFolder(dest.getMovieFile().getParentFile(), newName))
                                        continue;
                                    FileUtils.extractRarEntry(entry, subFile, dest.getMovieFile().getParentFile(),
                                            newName);
                                    File extractedRarFile = new File(dest.getMovieFile().getParentFile(), newName);
                                    if (FileUtils.sameFileInFolder(dest.getMovieFile().getParentFile(),
                                            extractedRarFile))
                                        extractedRarFile.delete();
                                }
                            }
                            // delete rar file
                            if (subFile.delete())
                                logger.info("File " + subFile.getName() + " deleted");
                        } else
                        // rename in the same folder
                        if (rename) {
                            // Plain subtitle file. The suffix keeps counting until the name is
                            // free, e.g. if Film.srt exists it becomes Film_1.srt; a download already
                            // named Film.srt stays. Without rename the file keeps the name the
                            // download gave it.
                            String subName = subFile.getName();

                            // Keeps the downloaded file's extension, e.g. a download named
                            // 4821.srt becomes Film.srt.
                            String newSubName = movieFileName + subName.substring(subName.lastIndexOf("."));
                            int subNr = 0;
                            // search if newSubName file already exists
                            while (!newSubName.equals(subName) && new File(subFile.getParentFile(), newSubName).exists()) {
                                subNr++;
                                newSubName = movieFileName + "_" + subNr
                                        + subName.substring(subFile.getName().lastIndexOf("."));
                            }
                            // rename
                            subFile.renameTo(new File(subFile.getParentFile(), newSubName));
                        }

                        // The pause, in milliseconds, depends on the download URL's site; zero
                        // means no pause.
                        int waitingTime = ConnectionUtil.getSearchThreadWaitingTime(subtitle.getDownloadUrl());
                        if (waitingTime != 0) {
                            try {
                                logger.debug("Sleeping for " + waitingTime / 1000 + " seconds after downloading "
                                        + subtitle.getDownloadUrl());
                                // The pause also follows the last subtitle of the last movie.
                                Thread.sleep(waitingTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // cancelled: the remaining subtitles are not downloaded
                                return null;
                            }
                        }
                    } // end foreach
                } // end foreach
            }

        } catch (IOException e) {
            // An IOException from any download or extraction ends the whole run, so later
            // subtitles and movies are not processed.
            logger.error("Error on copyOne pressed:", e);
        }
        // The result is always null; the files on disk are the only output.
        return null;
    }

    /**
     * Canonical paths resolve "." and ".." segments, so a name such as ../x.srt resolves to the
     * parent folder and gives false.
     */
    private static boolean isInsideFolder(File folder, String name) throws IOException {
        String base = folder.getCanonicalPath();
        // The trailing separator keeps a sibling such as /movies/ab from passing as being inside
        // /movies/a.
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return new File(folder, name).getCanonicalPath().startsWith(base);
    }
}
