/*
 * Drives the automatic downloader tab end to end against a local subtitle site on port 8765, using
 * sparse video files made in a temporary folder. The panel is built and clicked on the Swing event
 * thread, while subtitles arrive from parser threads, so the main test polls until the per-movie
 * counts settle before it reads the tree. Copy work is awaited through the futures the panel
 * returns, or run directly through doInBackground on the test thread. The other tests call
 * frame-rate matching and dropped-file import without any site.
 */
package ro._305.cristi.subtitledownloader.tools.autosubtitledownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro._305.cristi.subtitledownloader.subtitle.Subtitle;
import subtitlesite.SubtitleSite;

import com.sun.net.httpserver.HttpServer;

public class AutoSubtitleDownloaderPanelTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A sparse movie file of the given size in MB, in a new folder. */
  private File movie(String folder, String name, int mb) throws IOException {
    File dir = new File(tmp.getRoot(), folder);
    dir.mkdirs();
    File f = new File(dir, name);
    RandomAccessFile raf = new RandomAccessFile(f, "rw");
    // setLength grows the file without writing its bytes, so a 101 MB movie costs little disk; the
    // L suffixes make the product a long, so large sizes cannot overflow int.
    raf.setLength(mb * 1024L * 1024L);
    raf.close();
    return f;
  }

  private static void write(File f, String text) throws IOException {
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
  }

  private static void onEdt(Runnable r) throws Exception {
    // invokeAndWait blocks until the task has run on the event thread, so the caller sees its
    // effects on return.
    SwingUtilities.invokeAndWait(r);
  }

  private static AutoSubtitleDownloaderPanel panel() throws Exception {
    // The one-element array lets the anonymous Runnable hand the new panel back, since a captured
    // local cannot be assigned from inside it.
    final AutoSubtitleDownloaderPanel[] p = new AutoSubtitleDownloaderPanel[1];
    onEdt(new Runnable() {
      public void run() {
        p[0] = new AutoSubtitleDownloaderPanel();
        p[0].initPanel();
      }
    });
    return p[0];
  }

  private static Subtitle subtitle(String fps) {
    Subtitle s = new Subtitle();
    s.setMovieFPS(fps);
    return s;
  }

  @Test
  public void scanSearchAndCopyPutSubtitlesNextToTheMovies() throws Exception {
    File matrix = movie("The.Matrix.1999.DVDRip", "The.Matrix.1999.DVDRip.avi", 101);
    // The .nfo gives the movie an IMDB id and a 25 fps frame rate for best-match selection.
    write(new File(matrix.getParentFile(), "matrix.nfo"),
        "IMDB: http://www.imdb.com/title/tt0133093/\nFrame rate: 25.000 fps\n");
    File heat = movie("Heat.1995", "Heat.1995.avi", 101);
    File inception = movie("Inception.2010", "Inception.2010.mkv", 101);
    write(new File(inception.getParentFile(), "Inception.2010.srt"), "1");
    movie("Heat.1995", "sample.avi", 1);

    HttpServer site = SubtitleSite.start(8765);
    try {
      final AutoSubtitleDownloaderPanel p = panel();
      p.folder.setText(tmp.getRoot().getPath());
      onEdt(new Runnable() {
        public void run() {
          // Scan and search run in one event-thread task, so the tree is filled before the search
          // reads it.
          p.scan.doClick();
          p.search.doClick();
        }
      });
      List<TreeObject> movies = p.getMovies();
      // Of the four video files, only the two 101 MB ones without a .srt beside them are expected;
      // Inception already has a subtitle and sample.avi is 1 MB.
      assertEquals(2, movies.size());

      // Subtitles arrive from the parsers' threads; wait until they stop.
      int last = -1, stable = 0;
      // Polls every 500 ms for up to 30 s and stops once three polls in a row see the same
      // positive total, i.e. 1.5 s with no new subtitles.
      for (int i = 0; i < 60 && stable < 3; i++) {
        Thread.sleep(500);
        int total = 0;
        for (TreeObject m : movies) {
          // A movie with no subtitles adds -1000, so the total stays negative until every movie
          // has some: counts 4 and 0 give -996, counts 4 and 3 give 7.
          total += m.getSubtitles().isEmpty() ? -1000 : m.getSubtitles().size();
        }
        stable = total > 0 && total == last ? stable + 1 : 0;
        last = total;
      }
      // stable is 3 only if the counts settled; reaching the 60-poll limit leaves it lower and
      // fails here.
      assertEquals(3, stable);
      // An empty task run with invokeAndWait lets tree updates already queued on the event thread
      // finish before the tree is read.
      onEdt(new Runnable() {
        public void run() {
        }
      });
      for (TreeObject m : movies) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.tree
            .getModel().getChild(p.root.getChildAt(0), movies.indexOf(m));
        assertEquals(m.getSubtitles().size(), node.getChildCount());
        for (Subtitle s : m.getSubtitles()) {
          assertEquals("ro", s.getLanguage());
        }
      }
      // The Matrix's .nfo says 25 fps: its best matches are the 25 fps ones.
      TreeObject matrixMovie = movies.get(movies.get(0).getMovieFile()
          .equals(matrix) ? 0 : 1);
      // Non-empty is checked first so the 25 fps loop below cannot pass on an empty list.
      assertFalse(matrixMovie.getBestMatchSubtitles().isEmpty());
      for (Subtitle s : matrixMovie.getBestMatchSubtitles()) {
        assertEquals("25", s.getMovieFPS());
      }

      // Copy selected: the first subtitle of the first movie, renamed after it.
      onEdt(new Runnable() {
        public void run() {
          p.tree.setSelectionRow(2);
        }
      });
      File first = movies.get(0).getMovieFile();
      // get waits for the copy worker to finish before the folder is inspected.
      p.copySelected().get();
      // The subtitle takes the movie's name without its extension, e.g. Heat.1995.avi gives
      // Heat.1995.srt.
      String base = first.getName().substring(0, first.getName().lastIndexOf('.'));
      assertTrue(Arrays.toString(first.getParentFile().list()),
          new File(first.getParentFile(), base + ".srt").isFile());

      // Copy all, with no movie selected: every movie gets its subtitles,
      // unpacked from zip and rar, renamed after the movie.
      onEdt(new Runnable() {
        public void run() {
          p.tree.clearSelection();
        }
      });
      // get waits for copying and unpacking of every movie to end.
      p.copyAll().get();
      for (File m : Arrays.asList(matrix, heat)) {
        String name = m.getName().substring(0, m.getName().lastIndexOf('.'));
        String[] files = m.getParentFile().list();
        assertTrue(Arrays.toString(files), new File(m.getParentFile(), name + ".srt").isFile());
        for (String f : files) {
          // After unpacking, no downloaded .zip or .rar may be left beside the movie.
          assertFalse(f, f.endsWith(".zip") || f.endsWith(".rar"));
        }
      }
    } finally {
      site.stop(0);
    }
  }

  /** A .zip or .rar holding a subtitle and a README without a dot. */
  private File archive(String name) throws Exception {
    // LinkedHashMap keeps insertion order, so the archive lists Other.srt before README.
    Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    files.put("Other.srt", "1".getBytes());
    files.put("README", "2".getBytes());
    File f = new File(tmp.getRoot(), name);
    FileOutputStream out = new FileOutputStream(f);
    if (name.endsWith(".rar")) {
      // RarWriter.write is reached by reflection with setAccessible, so it need not be public.
      Method write = Class.forName("subtitlesite.RarWriter").getDeclaredMethod("write", Map.class);
      write.setAccessible(true);
      out.write((byte[]) write.invoke(null, files));
    } else {
      out.write(SubtitleSite.zip(files));
    }
    out.close();
    return f;
  }

  /** A movie Film.avi whose one subtitle downloads the given file. */
  private TreeObject movieWith(String folder, File download) throws IOException {
    TreeObject m = new TreeObject(movie(folder, "Film.avi", 1));
    Subtitle s = new Subtitle();
    // A file: URI makes the copy read the archive from disk, so this test needs no site.
    s.setDownloadUrl(download.toURI().toString());
    m.addSubtitle(s);
    return m;
  }

  @Test
  public void copyGoesOnPastReadmesInArchivesAndMoviesWithoutSubtitles() throws Exception {
    File zip = archive("subs.zip"), rar = archive("subs.rar");
    // Copy all: the first movie's subtitles were just cleared by a new search.
    List<TreeObject> all = Arrays.asList(new TreeObject(movie("none", "Film.avi", 1)),
        movieWith("allZip", zip), movieWith("allRar", rar));
    // doInBackground is called on the test thread, so copying is over before the assertions run.
    new CopyAllProgressWorker(true, all, new JProgressBar(), false).doInBackground();
    TreeObject oneZip = movieWith("oneZip", zip), oneRar = movieWith("oneRar", rar);
    List<List<TreeObject>> one = Arrays.asList(Collections.singletonList(oneZip),
        Collections.singletonList(oneRar));
    // Each movie list pairs by position with one chosen subtitle: oneZip with its zip, oneRar with
    // its rar.
    new CopyOneProgressWorker(true, one, Arrays.asList(oneZip.getSubtitles().get(0),
        oneRar.getSubtitles().get(0)), new JProgressBar()).doInBackground();
    // The first movie of all, which has no subtitles, is left out; the other three prove copying
    // went on past it.
    for (TreeObject m : Arrays.asList(all.get(1), all.get(2), oneZip, oneRar)) {
      File dir = m.getMovieFile().getParentFile();
      assertTrue(Arrays.toString(dir.list()), new File(dir, "Film.srt").isFile());
    }
  }

  @Test
  public void bestMatchesAreTheSubtitlesWithTheMoviesFrameRate() throws Exception {
    // An AVI header of 40000 microseconds a frame: 25 fps.
    File avi = movie("avi", "Film.avi", 1);
    byte[] header = new byte[100];
    // The 28 bytes give the RIFF, AVI, LIST, hdrl and avih markers; the avih chunk size fills
    // bytes 28 to 31, so the frame time starts at byte 32.
    System.arraycopy("RIFF\0\0\0\0AVI LIST\0\0\0\0hdrlavih".getBytes("ISO-8859-1"), 0, header, 0, 28);
    // Little-endian 0x40, 0x9C read as 0x9C40, which is 40000; 1,000,000 / 40,000 = 25.
    header[32] = 0x40;
    header[33] = (byte) 0x9C;
    RandomAccessFile raf = new RandomAccessFile(avi, "rw");
    raf.write(header);
    raf.close();
    File nfoMovie = movie("nfo", "Film.mkv", 1);
    // The .nfo name differs from the movie's, so any .nfo in the folder is expected to be read.
    write(new File(nfoMovie.getParentFile(), "film.nfo"), "Framerate: 23.976\n");

    // A subtitle with a null frame rate is in the list, so matching must skip it without failing.
    Subtitle s25 = subtitle("25"), s23 = subtitle("23.976"), none = subtitle(null);
    List<Subtitle> subs = Arrays.asList(s25, s23, none);
    TreeObject aviMovie = new TreeObject(avi);
    AutoSubtitleDownloaderPanel.setBestMatches(aviMovie, subs);
    assertEquals(Arrays.asList(s25), aviMovie.getBestMatchSubtitles());
    TreeObject nfo = new TreeObject(nfoMovie);
    AutoSubtitleDownloaderPanel.setBestMatches(nfo, subs);
    assertEquals(Arrays.asList(s23), nfo.getBestMatchSubtitles());
    // No frame rate known: nothing matches.
    TreeObject unknown = new TreeObject(movie("none", "Film.mpg", 1));
    AutoSubtitleDownloaderPanel.setBestMatches(unknown, subs);
    assertTrue(unknown.getBestMatchSubtitles().isEmpty());
  }

  @Test
  public void droppedFoldersAreScannedAndDroppedMoviesAdded() throws Exception {
    File big = movie("drop", "Big.mkv", 101);
    File small = movie("drop", "Small.avi", 1);
    File text = new File(big.getParentFile(), "notes.txt");
    write(text, "x");
    final AutoSubtitleDownloaderPanel p = panel();
    // Small.avi lies in the dropped folder too, where the scan's minimum size leaves it out; it is
    // listed only because it was dropped itself, and notes.txt is not a movie.
    final List<File> dropped = Arrays.asList(big.getParentFile(), small, text);
    onEdt(new Runnable() {
      public void run() {
        p.importFiles(dropped);
      }
    });
    List<File> files = new ArrayList<File>();
    for (TreeObject m : p.getMovies()) {
      files.add(m.getMovieFile());
    }
    // The folder is scanned with the minimum size; the dropped movie is
    // added as it is, under the same folder node.
    assertEquals(Arrays.asList(big, small), files);
    // The folder and the dropped file share one folder node rather than adding a second.
    assertEquals(1, p.root.getChildCount());
  }
}
