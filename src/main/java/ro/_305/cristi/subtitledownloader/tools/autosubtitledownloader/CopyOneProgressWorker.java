/*
 * Downloads subtitles into movie folders on a Swing background thread and puts each one in place
 * next to its movie. Subtitle i is paired by index with the destinations in
 * moviesTreeObjects.get(i), and it is downloaded once per destination into that movie's folder. A
 * zip or rar download is opened and searched for an entry matching the movie. A match is extracted
 * under a movie-based name; with no match every entry is extracted, and the archive is then
 * deleted. A plain file is only renamed when rename is set. The progress bar is updated on the
 * event dispatch thread before each download.
 */
package ro._305.cristi.subtitledownloader.tools.autosubtitledownloader;

import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.subtitle.Subtitle;
import ro._305.cristi.subtitledownloader.util.ConnectionUtil;
import ro._305.cristi.subtitledownloader.util.FileUtils;

public class CopyOneProgressWorker extends SwingWorker<Integer, Integer>{

	/**
	 * When true, files taken from an archive with no matching entry, and plain downloaded files,
	 * are renamed after the movie file's base name.
	 */
	private boolean rename;
	/**
	 * Indexed like subtitles: entry i lists the tree objects whose folders receive subtitle i, so
	 * it needs at least as many entries as subtitles.
	 */
	private List<List<TreeObject>> moviesTreeObjects;
	private List<Subtitle> subtitles;
	private static final Logger logger = Logger.getLogger(CopyOneProgressWorker.class);
	private JProgressBar progress;
	
	public CopyOneProgressWorker(boolean rename, List<List<TreeObject>> moviesTreeObjects, List<Subtitle> subtitles, JProgressBar progress){
		this.rename = rename;
		this.moviesTreeObjects = moviesTreeObjects;
		this.subtitles = subtitles;
		this.progress = progress;
	}
	
	@Override
	protected Integer doInBackground() throws Exception {
		int progressVal = 0;
		// Float division: with 3 subtitles each step is 33.33.
		float progressStep = 100f / subtitles.size();
		
		for(int index = 0; index < subtitles.size(); index++){
			Subtitle subtitle = subtitles.get(index);
			
			try {
				List<TreeObject> destinationToCopy = moviesTreeObjects.get(index);
				if(destinationToCopy.size() > 0){
					for(TreeObject dest : destinationToCopy){
						// The counter advances once per destination. With 4 subtitles of one
						// destination each, the bar shows 25, 50, 75 and 100.
						progressVal++;
						final int value = (int) (progressVal * progressStep);
						final String movieName = subtitle.getMovieName();
						// Swing components must be changed on the event dispatch thread, so the
						// update is queued there; the final copies exist because the anonymous
						// Runnable can only capture effectively final locals.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								progress.setValue(value);
								progress.setString(movieName);
							}
						});
						File subFile = ConnectionUtil.downloadURLFile(subtitle.getDownloadUrl(), dest.getMovieFile().getParentFile(), subtitle.getRefererUrl());
						
						String movieFileName = dest.getMovieFile().getName();
						String movieFileDir = dest.getMovieFile().getParentFile().getName();
						// The base name without extension, e.g. "Movie.Name" from
						// "Movie.Name.avi", is what entries are matched against and what new names
						// are built from.
						movieFileName = movieFileName.substring(0, movieFileName.lastIndexOf("."));
						
						if(subFile.getName().endsWith(".zip")){
							List<ZipEntry> zipContent = FileUtils.getAllFilesFromZip(subFile);
							
							boolean found = false;
							for(ZipEntry entry : zipContent){
								// An entry without a dot, e.g. "README", has no base name to match.
								if(entry.getName().lastIndexOf(".") < 0){
									continue;
								}
								String subName = entry.getName().substring(0, entry.getName().lastIndexOf("."));
								
								// The comparison ignores case and uses suffixes, so
								// "subs/Movie.Name" matches movie "Movie.Name"; an entry named
								// after the containing folder matches too.
								if(subName.toUpperCase().endsWith(movieFileName.toUpperCase()) || subName.toUpperCase().endsWith(movieFileDir.toUpperCase())){							
									String ext = entry.getName().substring(entry.getName().lastIndexOf(".")+1);
									
									String subFileName = movieFileName + "." + ext;
									int subNr = 0;
									// A free name is found by appending _1, _2 and so on, e.g.
									// "Movie.Name.srt" taken gives "Movie.Name_1.srt".
									while((new File(dest.getMovieFile().getParentFile(), subFileName)).exists()){
										subNr++;
										subFileName = movieFileName + "_" + subNr + "." + ext;
									}
									
									// A failed check only skips this entry, and the search goes on
									// with the next entries.
									if(!isInsideFolder(dest.getMovieFile().getParentFile(), subFileName)){
										logger.warn("Skipping archive entry outside the movie folder: " + entry.getName());
										continue;
									}
									
									FileUtils.extractZipEntry(entry, subFile, dest.getMovieFile().getParentFile(), subFileName);
									found = true;
									break;
								 }
							}
							
							// Without a match, every entry is extracted, under its own archive
							// name unless rename is set.
							if(found == false){
								for(ZipEntry entry : zipContent){
									String newName = entry.getName();
									if(this.rename){
										// An entry without a dot gets no extension.
										String zipEntryExtension = entry.getName().lastIndexOf(".") < 0 ? "" : entry.getName().substring(entry.getName().lastIndexOf("."));
										newName = movieFileName + zipEntryExtension;
										int subNr = 0;
										while((new File(dest.getMovieFile().getParentFile(), newName)).exists()){
											subNr++;
											newName = movieFileName + "_" + subNr + zipEntryExtension;
										}
									}
									
									if(!isInsideFolder(dest.getMovieFile().getParentFile(), newName)){
										logger.warn("Skipping archive entry outside the movie folder: " + entry.getName());
										continue;
									}
									
									FileUtils.extractZipEntry(entry, subFile, dest.getMovieFile().getParentFile(), newName);
									
									File extractedZipFile = new File(dest.getMovieFile().getParentFile(), newName);
									
									// An extracted file for which FileUtils.sameFileInFolder
									// returns true is deleted again.
									if(FileUtils.sameFileInFolder(dest.getMovieFile().getParentFile(),  extractedZipFile)){
										extractedZipFile.delete();
									}
								}
							}
							
							if(subFile.delete()){
								logger.info("File " + subFile.getName() + " deleted");
							}
						}
						else if(subFile.getName().endsWith(".rar")){

							List<FileHeader> rarContent = FileUtils.getAllRarEntries(subFile);

							boolean found = false;
							for(FileHeader entry : rarContent){
								if(entry.getFileNameString().lastIndexOf(".") < 0){
									continue;
								}
								String entryFileName = entry.getFileNameString().substring(0, entry.getFileNameString().lastIndexOf("."));
									
								// Unlike the zip branch, rar entries match only when their base
								// name equals the movie's base name, ignoring case; the folder
								// name is not tried.
								if(entryFileName.equalsIgnoreCase(movieFileName)){
									String ext = entry.getFileNameString().substring(entry.getFileNameString().lastIndexOf("."));
									// The entry keeps its own spelling, but a taken name switches
									// to movieFileName_N with the entry's extension.
									String newName = entryFileName + ext;
									int subNr = 0;
									while((new File(dest.getMovieFile().getParentFile(), newName)).exists()){
										subNr++;
										newName = movieFileName + "_" + subNr + ext;
									}
									
									if(!isInsideFolder(dest.getMovieFile().getParentFile(), newName)){
										logger.warn("Skipping archive entry outside the movie folder: " + entry.getFileNameString());
										continue;
									}
									
									FileUtils.extractRarEntry(entry, subFile, dest.getMovieFile().getParentFile(), newName);
									found = true;
									break;
								}
							}

							if(found == false){
								for(FileHeader entry : rarContent){
									String newName = entry.getFileNameString();
									if(this.rename){
										String rarEntryExtension  = entry.getFileNameString().lastIndexOf(".") < 0 ? "" : entry.getFileNameString().substring(entry.getFileNameString().lastIndexOf("."));
										newName = movieFileName + rarEntryExtension;
										int subNr = 0;
										while((new File(dest.getMovieFile().getParentFile(), newName)).exists()){
											subNr++;
											newName = movieFileName + "_" + subNr + rarEntryExtension;
										}
									}

									if(!isInsideFolder(dest.getMovieFile().getParentFile(), newName)){
										logger.warn("Skipping archive entry outside the movie folder: " + entry.getFileNameString());
										continue;
									}

									FileUtils.extractRarEntry(entry, subFile, dest.getMovieFile().getParentFile(), newName);
									
									File extractedRarFile = new File(dest.getMovieFile().getParentFile(), newName);
									if(FileUtils.sameFileInFolder(dest.getMovieFile().getParentFile(), extractedRarFile)){
										extractedRarFile.delete();
									}
								}
							}

							if(subFile.delete()){
								logger.info("File " + subFile.getName() + " deleted");
							}
						}
						else{
							// A plain subtitle file stays under its downloaded name unless rename
							// is on, or when that name is already the movie's.
							if(this.rename){								
								String newSubName = movieFileName + subFile.getName().substring(subFile.getName().lastIndexOf("."));
								int subNr = 0;
								// The loop also stops when the new name equals the downloaded
								// name, since that file is the subtitle itself.
								while(!newSubName.equals(subFile.getName()) && (new File(subFile.getParentFile(), newSubName)).exists()){
									subNr++;
									newSubName = movieFileName + "_" + subNr + subFile.getName().substring(subFile.getName().lastIndexOf("."));
								}
								
								subFile.renameTo(new File(subFile.getParentFile(), newSubName));
							}
						}
					}
				}
			} catch (IOException e) {
				logger.error("Error on copyOne pressed:", e);
			}
		}
		
		// No count is produced, so get() yields null.
		return null;
	}

	/**
	 * Resolves name against folder and accepts it only if the canonical result lies under the
	 * folder's canonical path. The trailing separator keeps "/m/ab" from passing for folder
	 * "/m/a", and canonical paths resolve "..", so "../x.srt" in "/m" becomes "/x.srt" and is
	 * rejected.
	 */
	private static boolean isInsideFolder(File folder, String name) throws IOException {
		String base = folder.getCanonicalPath();
		if(!base.endsWith(File.separator)){
			base = base + File.separator;
		}
		return new File(folder, name).getCanonicalPath().startsWith(base);
	}

}
