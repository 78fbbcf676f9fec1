/*
 * Builds the Automatic tab around a tree of folders, movies and subtitles that every action reads
 * or rewrites; initPanel must run first to lay out, fill the language box and wire the buttons.
 * Scan, or a drop through importFiles, fills the folder and movie levels and records each movie's
 * node in movieNodes. searchSubtitles hands each movie to the downloader with this panel as
 * Observer and maps its parsers to it in parserMovies; update turns their reports into subtitle
 * nodes and status lines on the event thread. The copy actions build progress workers from what
 * the tree then holds.
 */
package ro._305.cristi.subtitledownloader.tools.autosubtitledownloader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.dnd.FileDropable;
import ro._305.cristi.subtitledownloader.dnd.FileTransferHandler;
import ro._305.cristi.subtitledownloader.main.MainGUI;
import ro._305.cristi.subtitledownloader.parser.SubtitleFactory;
import ro._305.cristi.subtitledownloader.parser.SubtitleSiteParser;
import ro._305.cristi.subtitledownloader.subtitle.Subtitle;
import ro._305.cristi.subtitledownloader.util.BundleManager;
import ro._305.cristi.subtitledownloader.util.MovieFileUtil;
import ro._305.cristi.subtitledownloader.util.exceptions.ParserException;
import ro._305.cristi.subtitledownloader.util.exceptions.VisualException;

/**
 * The Automatic tab. Finds the movies without subtitles under a folder (or
 * dropped on the window), searches subtitles for each of them and copies them
 * next to the movies. The tree shows folders, then movies, then subtitles.
 */
public class AutoSubtitleDownloaderPanel extends JPanel implements
    FileDropable, Observer {

  private static final long serialVersionUID = 1L;

  private static final Logger logger = Logger
      .getLogger(AutoSubtitleDownloaderPanel.class);

  /**
   * Path of the folder that Scan reads, trimmed; Browse fills it from the shared chooser.
   */
  JTextField folder = new JTextField();

  JButton browse = new JButton(getBundleValue("main_tab_auto_browse_button"));

  /**
   * Minimum movie size passed to the finder in MB: starts at 100, ranges from 0 to 100000 in steps
   * of 10.
   */
  JSpinner minMovieSize = new JSpinner(new SpinnerNumberModel(100, 0,
      100000, 10));

  JCheckBox skipSubtitle = new JCheckBox(
      getBundleValue("main_tab_auto_skip_subtitle"), true);

  /**
   * Filled in initPanel with the languages of all parsers; the selection is read again at each
   * scan and each search.
   */
  JComboBox subtitleLanguage = new JComboBox();

  JButton scan = new JButton(getBundleValue("main_tab_auto_scan_button"));

  JButton search = new JButton(getBundleValue("main_tab_auto_search_button"));

  JButton copyAll = new JButton(
      getBundleValue("main_tab_auto_copy_all_button"));

  /**
   * Passed to both copy workers; starts checked.
   */
  JCheckBox rename = new JCheckBox(getBundleValue("main_tab_auto_rename"),
      true);

  /**
   * Read only by copyAll; copySelected copies exactly the subtitles picked.
   */
  JCheckBox onlyBestMatch = new JCheckBox(
      getBundleValue("main_tab_auto_only_best_match"));

  JButton copySelected = new JButton(
      getBundleValue("main_tab_auto_copy_selected_button"));

  JButton searchManually = new JButton(
      getBundleValue("main_tab_auto_search_manually_button"));

  /**
   * Hidden root: its children hold a File per folder, their children a TreeObject per movie, and
   * those a Subtitle each.
   */
  DefaultMutableTreeNode root = new DefaultMutableTreeNode();

  DefaultTreeModel treeModel = new DefaultTreeModel(root);

  JTree tree = new JTree(treeModel);

  JTextArea statusTextArea = new JTextArea(4, 20);

  /** The tree node of each movie. */
  private Map<TreeObject, DefaultMutableTreeNode> movieNodes = new HashMap<TreeObject, DefaultMutableTreeNode>();

  /** The movie each parser searches for; parsers report as Observables. */
  private Map<Observable, TreeObject> parserMovies = Collections
      .synchronizedMap(new HashMap<Observable, TreeObject>());

  /** Runs the searches, at most three parsers at once. */
  private AutoSubtitleDownloader downloader;

  /**
   * Looks up a localized text through the BundleManager singleton.
   */
  private static String getBundleValue(String key) {
    return BundleManager.getInstance().getBundleValue(key);
  }

  /**
   * Builds the panel: the scan settings on top, the tree with the buttons in
   * the middle and the status area at the bottom.
   */
  public void initPanel() {
    setLayout(new GridBagLayout());

    JPanel scanPanel = new JPanel(new GridBagLayout());
    scanPanel.setBorder(BorderFactory.createEtchedBorder());
    // Folder and browse, then size and language, then the box and Scan.
    addTo(scanPanel, new JLabel(getBundleValue("main_tab_auto_folder_label")),
        0, 0, 1, GridBagConstraints.NONE);
    addTo(scanPanel, folder, 1, 0, 3, GridBagConstraints.HORIZONTAL);
    addTo(scanPanel, browse, 4, 0, 1, GridBagConstraints.HORIZONTAL);
    addTo(scanPanel,
        new JLabel(getBundleValue("main_tab_auto_min_size_label")), 0, 1, 1,
        GridBagConstraints.NONE);
    addTo(scanPanel, minMovieSize, 1, 1, 1, GridBagConstraints.NONE);
    addTo(scanPanel, new JLabel(getBundleValue("main_tab_search_language")),
        2, 1, 1, GridBagConstraints.NONE);
    // The language column takes the spare width, widening the folder field.
    scanPanel.add(subtitleLanguage, new GridBagConstraints(3, 1, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            5, 0, 5), 50, 0));
    // The checkbox spans four columns so that Scan lands in column 4, under Browse.
    addTo(scanPanel, skipSubtitle, 0, 2, 4, GridBagConstraints.NONE);
    addTo(scanPanel, scan, 4, 2, 1, GridBagConstraints.HORIZONTAL);

    JPanel buttonsPanel = new JPanel(new GridBagLayout());
    buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
    // Stacked one per row in this order, the two checkboxes sitting between the search and copy
    // buttons.
    Component[] buttons = { search, copyAll, rename, onlyBestMatch,
        copySelected, searchManually };
    for (int i = 0; i < buttons.length; i++) {
      buttonsPanel.add(buttons[i], new GridBagConstraints(0, i, 1, 1, 1.0,
          0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          new Insets(10, 5, 0, 5), 0, 0));
    }
    // The filler takes the spare height so the buttons stay at the top.
    buttonsPanel.add(new JPanel(), new GridBagConstraints(0, buttons.length,
        1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

    // Outer grid: settings across both columns on row 0, tree and buttons side by side on row 1 at
    // 0.9 to 0.1 of the width, status on row 2.
    add(scanPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(
            0, 0, 0, 0), 0, 0));
    add(new JScrollPane(tree), new GridBagConstraints(0, 1, 1, 1, 0.9, 0.9,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0,
            0, 0), 0, 0));
    add(buttonsPanel, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.9,
        GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0,
            0), 0, 0));
    JScrollPane statusScroll = new JScrollPane(statusTextArea);
    // With a minimum size as well, GridBagLayout keeps the status area at least 60 pixels high
    // when the window is too small for the preferred sizes.
    statusScroll.setPreferredSize(new Dimension(100, 60));
    statusScroll.setMinimumSize(new Dimension(100, 60));
    add(statusScroll, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.1,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0,
            0, 0), 0, 0));
    statusTextArea.setEditable(false);

    // With the root hidden, folders show as top-level rows; root handles give them expand
    // controls.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new AutoTreeCellRenderer());
    // The tree has its own handler for dragging nodes, which would refuse
    // dropped files.
    tree.setTransferHandler(new FileTransferHandler(this));

    try {
      for (SubtitleSiteParser siteParser : SubtitleFactory.getInstance()
          .getAvailableSubtitleSiteParser()) {
        // The parsers' languages, each once, in the order first seen.
        for (String lang : siteParser.getAvailableLanguages()) {
          boolean found = false;
          // Linear search over the items already in the box, so a language offered by several
          // parsers is added only once.
          for (int i = 0; i < subtitleLanguage.getItemCount(); i++) {
            found = found || subtitleLanguage.getItemAt(i).equals(lang);
          }
          if (!found) {
            subtitleLanguage.addItem(lang);
          }
        }
      }
    } catch (FileNotFoundException e) {
      // The exception is only constructed, not thrown, so the panel goes on with the languages
      // gathered before the failure.
      new VisualException("parsers_xml_missing_error");
    } catch (JAXBException je) {
      new VisualException("parsers_xml_corrupted_error");
    }
    // Preselects Romanian when some parser offers it.
    subtitleLanguage.setSelectedItem("ro");

    browse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only an approved choice replaces the folder text; nothing is scanned until Scan is
        // pressed.
        if (MainGUI.chooser.showOpenDialog(AutoSubtitleDownloaderPanel.this) == JFileChooser.APPROVE_OPTION) {
          folder.setText(MainGUI.chooser.getSelectedFile().getPath());
        }
      }
    });
    scan.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File rootFolder = new File(folder.getText().trim());
        // A path that is not an existing folder leaves the tree as it was.
        if (rootFolder.isDirectory()) {
          // addFolder does not clear by itself, so the tree is emptied here to make Scan replace
          // the previous result.
          clearTree();
          addFolder(rootFolder);
        } else {
          new VisualException("main_tab_auto_error_not_folder");
        }
      }
    });
    search.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchSubtitles();
      }
    });
    copyAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        copyAll();
      }
    });
    copySelected.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        copySelected();
      }
    });
    searchManually.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchManually();
      }
    });
  }

  private static void addTo(JPanel panel, Component c, int x, int y,
      int width, int fill) {
    // Every cell keeps weight 0, anchored west with 5 pixels above and on the sides; only the
    // language cell gets spare width.
    panel.add(c, new GridBagConstraints(x, y, width, 1, 0.0, 0.0,
        GridBagConstraints.WEST, fill, new Insets(5, 5, 0, 5), 0, 0));
  }

  /**
   * Dropped folders are scanned as Scan does; dropped movie files are added
   * as movies under their folder. A drop replaces what the tree showed.
   */
  public void importFiles(List<File> files) {
    // Cleared once for the whole drop, so all dropped items end up side by side in the tree.
    clearTree();
    for (File file : files) {
      if (file.isDirectory()) {
        addFolder(file);
      } else if (file.isFile() && MovieFileUtil.isMovieFile(file)) {
        // A movie goes under its parent folder's node, reused if present: dropping /a/x.avi and
        // /a/y.avi gives one /a node with two movies.
        addMovie(folderNode(file.getParentFile()), file);
      }
    }
    // folderNode and addMovie add nodes without model events, so the tree is reloaded once all
    // items are in.
    treeModel.reload();
    expandAll();
  }

  void clearTree() {
    root.removeAllChildren();
    // Emptied with the tree, so reports from searches still running find no node in update and are
    // dropped.
    movieNodes.clear();
    treeModel.reload();
  }

  /**
   * Adds a folder node with the movies found under it, those bigger than the
   * minimum size and, if so chosen, without a subtitle beside them.
   */
  void addFolder(File rootFolder) {
    // A separate finder built only to list the movies; the searches use the downloader field.
    AutoSubtitleDownloader finder = new AutoSubtitleDownloader(rootFolder,
        (String) subtitleLanguage.getSelectedItem());
    // The filters must be set before getFilesFound, which applies them.
    finder.setMinMovieSizeInMB(((Number) minMovieSize.getValue()).intValue());
    finder.setSkipSubtitle(skipSubtitle.isSelected());
    List<File> moviesFound = finder.getFilesFound();
    logger.info("Movies found under " + rootFolder + ": " + moviesFound);
    // A folder already in the tree gets these movies appended to its node.
    DefaultMutableTreeNode folderNode = folderNode(rootFolder);
    for (File movieFile : moviesFound) {
      addMovie(folderNode, movieFile);
    }
    treeModel.reload();
    expandAll();
    // Reads as the localized text, then the count and the folder, for example "... 3 (/movies)".
    status(getBundleValue("main_tab_auto_status_movies_found") + " "
        + moviesFound.size() + " (" + rootFolder.getPath() + ")");
  }

  private DefaultMutableTreeNode folderNode(File dir) {
    // Matches folders by File equality, which compares the paths.
    for (int i = 0; i < root.getChildCount(); i++) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) root
          .getChildAt(i);
      if (dir.equals(node.getUserObject())) {
        return node;
      }
    }
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(dir);
    // Added without a model event; callers reload the model afterwards.
    root.add(node);
    return node;
  }

  private void addMovie(DefaultMutableTreeNode folderNode, File movieFile) {
    TreeObject movie = new TreeObject(movieFile);
    DefaultMutableTreeNode movieNode = new DefaultMutableTreeNode(movie);
    folderNode.add(movieNode);
    // This entry is how searchSubtitles and update find the node of a movie.
    movieNodes.put(movie, movieNode);
  }

  private void expandAll() {
    // getRowCount grows as rows are expanded, so the loop also reaches rows it has just revealed:
    // expanding folder row 0 adds its movies as rows 1 to n, which are expanded in turn.
    for (int row = 0; row < tree.getRowCount(); row++) {
      tree.expandRow(row);
    }
  }

  /** All movies of the tree, in tree order. */
  List<TreeObject> getMovies() {
    List<TreeObject> movies = new ArrayList<TreeObject>();
    for (int i = 0; i < root.getChildCount(); i++) {
      // Only the second level is read; subtitle nodes below the movies are skipped.
      for (int j = 0; j < root.getChildAt(i).getChildCount(); j++) {
        movies.add((TreeObject) ((DefaultMutableTreeNode) root.getChildAt(i)
            .getChildAt(j)).getUserObject());
      }
    }
    return movies;
  }

  /**
   * Starts, for every movie, one search a site with a fresh parser list:
   * parsers keep their search state, so two movies must not share one.
   */
  void searchSubtitles() {
    List<TreeObject> movies = getMovies();
    if (movies.isEmpty()) {
      status(getBundleValue("main_tab_auto_status_no_movie"));
      return;
    }
    String language = (String) subtitleLanguage.getSelectedItem();
    // Created once, at the first search, from the first movie's folder and the language chosen
    // then; later searches reuse it and pass the current language on each call.
    if (downloader == null) {
      downloader = new AutoSubtitleDownloader(movies.get(0).getMovieFile()
          .getParentFile(), language);
    }
    status(getBundleValue("main_tab_auto_status_search_started") + " "
        + movies.size());
    // The parsers of an earlier search no longer report into the tree.
    parserMovies.clear();
    try {
      for (TreeObject movie : movies) {
        // A new search replaces the subtitles of the previous one.
        movie.setSubtitles(new ArrayList<Subtitle>());
        movie.setBestMatchSubtitles(new ArrayList<Subtitle>());
        // Removing the subtitle nodes alone does not tell the JTree; nodeStructureChanged makes it
        // drop their rows.
        movieNodes.get(movie).removeAllChildren();
        treeModel.nodeStructureChanged(movieNodes.get(movie));
        List<SubtitleSiteParser> parsers = new ArrayList<SubtitleSiteParser>(
            SubtitleFactory.getInstance().getAvailableSubtitleSiteParser());
        for (SubtitleSiteParser parser : parsers) {
          // Every parser must be an Observable, since its reports are matched to the movie by this
          // key in update.
          parserMovies.put((Observable) parser, movie);
        }
        // Results come back later through update, with this panel as the Observer.
        downloader.getBestMatchSubtitles(movie, this, language, parsers);
      }
    } catch (FileNotFoundException e) {
      new VisualException("parsers_xml_missing_error");
    } catch (JAXBException je) {
      new VisualException("parsers_xml_corrupted_error");
    }
  }

  /**
   * Sets as the movie's best matches those of the subtitles whose frame rate
   * is the movie's.
   */
  static void setBestMatches(TreeObject movie, List<Subtitle> subtitles) {
    // Example: a movie at "23.976" with subtitles at "23.976" and "25" keeps only the first. An
    // empty result still replaces the old list.
    List<Subtitle> best = new ArrayList<Subtitle>();
    for (Subtitle subtitle : subtitles) {
      if (sameFramerate(movie.getFramerate(), subtitle.getMovieFPS())) {
        best.add(subtitle);
      }
    }
    movie.setBestMatchSubtitles(best);
  }

  /**
   * Frame rates come as "23.976" from a .nfo, "25,000" from an AVI header
   * and "25" from a site, so they are compared as numbers.
   */
  private static boolean sameFramerate(String movieFps, String subtitleFps) {
    try {
      // Commas become dots so "25,000" parses as 25.0; a difference under 0.01 matches, so
      // "23.976" and "23.98" match while "23.976" and "24" do not.
      return Math.abs(Double.parseDouble(movieFps.trim().replace(',', '.'))
          - Double.parseDouble(subtitleFps.trim().replace(',', '.'))) < 0.01;
    } catch (RuntimeException e) {
      // a missing or unreadable frame rate matches nothing
      return false;
    }
  }

  /**
   * Copies the subtitles, or only the best matches, of the selected movies
   * (all movies if none is selected) that have subtitles.
   */
  CopyAllProgressWorker copyAll() {
    List<TreeObject> selected = new ArrayList<TreeObject>();
    // Only selected movie nodes count; a selection of folders or subtitles alone falls back to all
    // movies.
    for (Object o : selectedObjects()) {
      if (o instanceof TreeObject) {
        selected.add((TreeObject) o);
      }
    }
    List<TreeObject> movies = new ArrayList<TreeObject>();
    for (TreeObject movie : selected.isEmpty() ? getMovies() : selected) {
      if (!movie.getSubtitles().isEmpty()) {
        // Best matches are recomputed from the full subtitle list, so onlyBestMatch copies by the
        // current frame rates.
        setBestMatches(movie, movie.getSubtitles());
        movies.add(movie);
      }
    }
    if (movies.isEmpty()) {
      status(getBundleValue("main_tab_auto_status_no_subtitles_to_copy"));
      // Returns null when no worker was started; the button listener ignores the result.
      return null;
    }
    status(getBundleValue("main_tab_auto_status_copy_started"));
    CopyAllProgressWorker worker = new CopyAllProgressWorker(rename
        .isSelected(), movies, MainGUI.progress, onlyBestMatch.isSelected());
    // The worker is handed to MainGUI.initProgress together with the shared progress component it
    // was built with.
    MainGUI.initProgress(worker);
    return worker;
  }

  /** Copies each selected subtitle next to its own movie. */
  CopyOneProgressWorker copySelected() {
    List<Subtitle> subtitles = new ArrayList<Subtitle>();
    // Parallel to subtitles: entry i is a one-element list holding the movie of subtitle i, so two
    // subtitles of one movie give [[m], [m]].
    List<List<TreeObject>> movies = new ArrayList<List<TreeObject>>();
    TreePath[] paths = tree.getSelectionPaths();
    for (int i = 0; paths != null && i < paths.length; i++) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i]
          .getLastPathComponent();
      // Selected folders and movies are ignored here.
      if (node.getUserObject() instanceof Subtitle) {
        subtitles.add((Subtitle) node.getUserObject());
        // The parent of a subtitle node is always a movie node, so this cast holds.
        movies.add(Collections.singletonList((TreeObject) ((DefaultMutableTreeNode) node
            .getParent()).getUserObject()));
      }
    }
    if (subtitles.isEmpty()) {
      status(getBundleValue("main_tab_auto_status_no_subtitle_selected"));
      return null;
    }
    status(getBundleValue("main_tab_auto_status_copy_started"));
    CopyOneProgressWorker worker = new CopyOneProgressWorker(rename
        .isSelected(), movies, subtitles, MainGUI.progress);
    MainGUI.initProgress(worker);
    return worker;
  }

  /**
   * Puts the selected movie's filtered name into the Simple search tab and
   * switches to it.
   */
  private void searchManually() {
    TreeObject movie = null;
    TreePath path = tree.getSelectionPath();
    if (path != null) {
      // Walks the path from the root down; the last movie on it wins, so selecting a movie or one
      // of its subtitles gives that movie, and a folder gives none.
      for (Object node : path.getPath()) {
        Object o = ((DefaultMutableTreeNode) node).getUserObject();
        if (o instanceof TreeObject) {
          movie = (TreeObject) o;
        }
      }
    }
    if (movie == null) {
      status(getBundleValue("main_tab_auto_status_no_movie_selected"));
      return;
    }
    String name = movie.getMovieFile().getName();
    // Drops the extension before the name is filtered.
    name = name.substring(0, name.lastIndexOf('.'));
    MainGUI main = MainGUI.getInstance();
    main.getSimpleSearchPanel().setMovieTitle(
        MovieFileUtil.getFilteredMovieFileName(name));
    main.getTabs().setSelectedComponent(main.getSimpleSearchPanel());
  }

  private List<Object> selectedObjects() {
    List<Object> result = new ArrayList<Object>();
    TreePath[] paths = tree.getSelectionPaths();
    // getSelectionPaths gives null when nothing is selected, hence the check; the result is then
    // empty.
    for (int i = 0; paths != null && i < paths.length; i++) {
      result.add(((DefaultMutableTreeNode) paths[i].getLastPathComponent())
          .getUserObject());
    }
    return result;
  }

  private void status(String message) {
    // Each message starts on a new line, so the first one follows an empty line.
    statusTextArea.append(new StringBuilder("\n").append(message).toString());
    // Moving the caret to the end scrolls to the newest message.
    statusTextArea.setCaretPosition(statusTextArea.getText().length());
  }

  /*
   * Observer implementation: the parsers report from their own threads, the
   * tree is changed on the event thread.
   */
  @Override
  public void update(final Observable o, final Object arg) {
    // Looked up on the parser's thread; movie is null for parsers of an earlier search, whose
    // entries the next search removed.
    final TreeObject movie = parserMovies.get(o);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (arg instanceof Subtitle && movie != null) {
          DefaultMutableTreeNode movieNode = movieNodes.get(movie);
          if (movieNode == null) {
            return; // the tree was cleared meanwhile
          }
          // Rebuilt from the nodes already shown plus the new one, so best matches cover every
          // subtitle received so far for this movie.
          List<Subtitle> arrived = new ArrayList<Subtitle>();
          for (int i = 0; i < movieNode.getChildCount(); i++) {
            arrived.add((Subtitle) ((DefaultMutableTreeNode) movieNode
                .getChildAt(i)).getUserObject());
          }
          arrived.add((Subtitle) arg);
          // Set before the node is shown, so it is drawn marked at once.
          setBestMatches(movie, arrived);
          // insertNodeInto fires the model event, so only the new row is added to the display.
          treeModel.insertNodeInto(new DefaultMutableTreeNode(arg), movieNode,
              movieNode.getChildCount());
          tree.expandPath(new TreePath(movieNode.getPath()));
        } else if (arg instanceof UnknownHostException) {
          status(getBundleValue("parser_error_no_connection") + " "
              + ((Exception) arg).getMessage());
        } else if (arg instanceof ParserException) {
          status(getBundleValue("parser_not_updated_error"));
        } else if (arg instanceof Exception) {
          status(getBundleValue("parser_error") + " "
              + ((Exception) arg).getMessage());
        } else if (arg instanceof String) {
          status((String) arg);
        } else if (arg instanceof Integer && movie != null) {
          status(movie + ", " + ((SubtitleSiteParser) o).getSiteName() + ": "
              + getBundleValue("main_tab_auto_status_subtitles_found") + " "
              + arg);
        }
      }
    });
  }

  /**
   * Shows a movie with its frame rate and IMDb id, a subtitle with its
   * language, frame rate and site, best matches in bold.
   */
  private static class AutoTreeCellRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      // The superclass sets colors, icon and the default text; folder nodes keep that default, the
      // path of their File.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
          row, hasFocus);
      Object o = ((DefaultMutableTreeNode) value).getUserObject();
      if (o instanceof TreeObject) {
        TreeObject movie = (TreeObject) o;
        StringBuilder text = new StringBuilder(movie.toString());
        // Comparing the frame rate with itself is true only when it parses as a number, so a
        // missing or unreadable value is not shown.
        if (sameFramerate(movie.getFramerate(), movie.getFramerate())) {
          text.append(" - ").append(movie.getFramerate().trim()).append(" fps");
        }
        if (movie.getImdbId() != null) {
          text.append(" - IMDb tt").append(movie.getImdbId());
        }
        setText(text.toString());
      } else if (o instanceof Subtitle) {
        Subtitle subtitle = (Subtitle) o;
        // A subtitle node's parent is always a movie node, whose best-match list decides the bold
        // style.
        TreeObject movie = (TreeObject) ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) value)
            .getParent()).getUserObject();
        String text = subtitle.getMovieName() + " [" + subtitle.getLanguage()
            + ", " + subtitle.getMovieFPS() + " fps, "
            + subtitle.getSourceSite() + "]";
        if (movie.getBestMatchSubtitles().contains(subtitle)) {
          // The text is escaped because it goes into HTML, where a name containing "<" would
          // otherwise be read as markup.
          text = "<html><b>" + StringEscapeUtils.escapeHtml(text) + " - "
              + getBundleValue("main_tab_auto_best_match") + "</b></html>";
        }
        setText(text);
      }
      return this;
    }
  }
}
