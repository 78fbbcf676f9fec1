package ro._305.cristi.subtitledownloader.tools.simplesearch;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.main.MainGUI;
import ro._305.cristi.subtitledownloader.parser.SubtitleFactory;
import ro._305.cristi.subtitledownloader.parser.SubtitleSiteParser;
import ro._305.cristi.subtitledownloader.subtitle.Subtitle;
import ro._305.cristi.subtitledownloader.util.BundleManager;
import ro._305.cristi.subtitledownloader.util.ConnectionUtil;
import ro._305.cristi.subtitledownloader.util.FileUtils;
import ro._305.cristi.subtitledownloader.util.ObserverMessage;
import ro._305.cristi.subtitledownloader.util.exceptions.ParserException;
import ro._305.cristi.subtitledownloader.util.exceptions.VisualException;

/**
 * The Simple search panel.
 * 
 */
public class SimpleSearchPanel extends JSplitPane implements Observer {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 5611143773079041815L;

  /** The logger. */
  private static final Logger logger = Logger
      .getLogger(SimpleSearchPanel.class);

  /** The last row mouse over. */
  private int lastRowOver = -1;

  /** The total subtitle thread started. */
  private int totalSubtitleThreadStarted = 0;

  /** The total subtitles found. */
  private int totalSubtitlesFound = 0;

  // ------------------- upper left side ---------------------

  /** The select site panel. */
  JPanel selectSitePanel = new JPanel();

  // ------------------- upper middle side ---------------------

  /** The search panel. */
  JPanel searchPanel = new JPanel();

  /** The move title label. */
  JLabel movieTitleL = new JLabel(BundleManager.getInstance().getBundleValue(
      "main_tab_search_movie_title_label"));

  /** The move title textfield. */
  JTextField movieTitle = new JTextField(BundleManager.getInstance()
      .getBundleValue("main_tab_search_movie_title_default_value"));

  /** The movie version name label. */
  JLabel movieVersionL = new JLabel(BundleManager.getInstance().getBundleValue(
      "main_tab_search_movie_version_label"));

  /** The movie version name textfield. */
  JTextField movieVersion = new JTextField();

  /** The subtitle language label. */
  JLabel subtitleLanguageL = new JLabel(BundleManager.getInstance()
      .getBundleValue("main_tab_search_language"));

  /** The subtitle language combo box. */
  JComboBox subtitleLanguage = new JComboBox();

  /** The search button */
  JButton search = new JButton(BundleManager.getInstance().getBundleValue(
      "main_tab_search_button"));

  // ------------------- bottom middle side ---------------------

  /** The search result panel. */
  JPanel searchResultPanel = new JPanel();

  /** The results table model. */
  SearchResultTableModel resultsTableModel = new SearchResultTableModel();

  /** The popup menu associated with the resultsTable. */
  JPopupMenu popupMenu = new JPopupMenu();

  // The search result table
  /**
   * The results table. The getColumnClass method need override because in the
   * first column we add an ImageIcon object.
   */
  JTable resultsTable = new JTable(resultsTableModel) {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    public Class getColumnClass(int c) {
      // Column 0 reports ImageIcon so the table draws it with the icon renderer. All other columns
      // use the default object renderer.
      if (c == 0) {
        return ImageIcon.class;
      } else {
        return Object.class;
      }
    }
  };

  // download button action
  /** The download action. */
  Action downloadAction = new AbstractAction(BundleManager.getInstance()
      .getBundleValue("main_tab_download_button")) {

    @Override
    public void actionPerformed(ActionEvent e) {
      downloadPressed(false);
    }
  };

  /** The download and unzip action. */
  Action downloadAndUnzipAction = new AbstractAction(BundleManager
      .getInstance().getBundleValue("main_tab_download_unzip_button")) {

    @Override
    public void actionPerformed(ActionEvent e) {
      downloadPressed(true);
    }
  };

  /** The clear results action. */
  Action clearResultsAction = new AbstractAction(BundleManager.getInstance()
      .getBundleValue("main_tab_clear_results_button")) {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Clearing the model also disables the result buttons, since no row is left to act on.
      resultsTableModel.clearData();
      setEnableButtons(false);
    }
  };

  /** The goto imdb action. */
  Action gotoImdbAction = new AbstractAction(BundleManager.getInstance()
      .getBundleValue("main_tab_goto_imdb_button")) {

    @Override
    public void actionPerformed(ActionEvent e) {
      gotoImdb();
    }
  };

  /** The goto cinemagia action. */
  Action gotoCinemagiaAction = new AbstractAction(BundleManager.getInstance()
      .getBundleValue("main_tab_goto_cinemagia_button")) {

    @Override
    public void actionPerformed(ActionEvent e) {
      gotoCinemagia();
    }
  };

  /** The stopSearchAction search action. */
  Action stopSearchAction = new AbstractAction(BundleManager.getInstance()
      .getBundleValue("main_tab_stop_search_button")) {

    @Override
    public void actionPerformed(ActionEvent e) {
      stopSearch();
    }
  };

  // ------------------- bottom right side ---------------------

  /** The subtitle details panel. */
  JPanel subtitleDetailsPanel = new JPanel();

  /** The subtitle description. */
  JEditorPane subtitleDescription = new JEditorPane();

  /** The download button. */
  JButton downloadButton = new JButton(downloadAction);

  /** The download and unzip button. */
  JButton downloadAndUnzipButton = new JButton(downloadAndUnzipAction);

  /** The clear results button. */
  JButton clearResultsButton = new JButton(clearResultsAction);

  /** The imdb button. */
  JButton gotoImdbButton = new JButton(gotoImdbAction);

  /** The cinemagia button. */
  JButton gotoCinemagiaButton = new JButton(gotoCinemagiaAction);

  /** The stop search button. */
  JButton stopSearchButton = new JButton(stopSearchAction);

  // ------------------- BOTTOM SIDE ---------------------

  /** The status panel. */
  JPanel statusPanel = new JPanel();

  /** The status text area. */
  JTextArea statusTextArea = new JTextArea();

  /**
   * The Constructor. Will build the main panel.
   */
  public SimpleSearchPanel() {
    buildMainPanel();
  }

  /**
   * Builds the select site panel. In this panel is placed checkboxes for each
   * site parser.
   * 
   * @return the j scroll pane
   */
  private JScrollPane buildSelectSitePanel() {
    // One checkbox per parser, stacked vertically and all checked at start. The checkbox text is
    // the site name, which getSelectedSiteParsers matches back to a parser.
    selectSitePanel.setLayout(new BoxLayout(selectSitePanel, BoxLayout.Y_AXIS));

    try {
      for (SubtitleSiteParser siteParser : SubtitleFactory.getInstance()
          .getAvailableSubtitleSiteParser()) {
        JCheckBox siteCheckBox = new JCheckBox(siteParser.getSiteName());
        siteCheckBox.setSelected(true);
        selectSitePanel.add(siteCheckBox);
        // Adds this parser's languages to the shared combo box, skipping duplicates.
        setAvailableLanguages(siteParser);
      }
    } catch (FileNotFoundException e) {
      // Without a readable parser list the panel cannot work, so the error is shown and the
      // application exits with status 1.
      new VisualException("parsers_xml_missing_error");
      System.exit(1);
    } catch (JAXBException je) {
      new VisualException("parsers_xml_corrupted_error");
      System.exit(1);
    }

    JScrollPane scrollPane = new JScrollPane(selectSitePanel);
    // Keeps the site list at least 150 by 100 pixels when the divider is dragged.
    Dimension scrollPaneSize = new Dimension(150, 100);
    scrollPane.setMinimumSize(scrollPaneSize);
    return scrollPane;
  }

  /**
   * The mouse listener of the resultsTable. Displays a popup menu if the user
   * make right click on one if the subtitle.
   */
  MouseListener resultsTableMouseListener = new MouseAdapter() {

    @Override
    public void mousePressed(MouseEvent e) {
      if (e.getButton() == MouseEvent.BUTTON1) {

        int selectedRow = resultsTable.getSelectedRow();
        if (selectedRow != -1) {
          // The table has a row sorter, so the view row is converted to a model row before the
          // subtitle is looked up.
          Subtitle selectedSubtitle = resultsTableModel
              .getSubtitleAt(resultsTable.convertRowIndexToModel(selectedRow));
          subtitleDescription.setText(new StringBuilder("<html><head><body>")
              .append(selectedSubtitle.getDescription())
              .append("</body></head></html>").toString());
        }
      }
      checkPopup(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      checkPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      checkPopup(e);
    }

    private void checkPopup(MouseEvent e) {

      // This is called from press, click and release because the event that counts as a popup
      // trigger differs between platforms. The menu appears only while the search button is
      // enabled, so never during a running search.
      if (e.isPopupTrigger() && search.isEnabled()) {

        if (resultsTable.getSelectedRow() != -1
            || resultsTable.getRowCount() > 0) {
          ListSelectionModel selectionModel = resultsTable
              .getSelectionModel();

          // Selects the row under the pointer so the menu actions apply to the row that was
          // right-clicked.
          selectionModel.setSelectionInterval(
              resultsTable.rowAtPoint(e.getPoint()),
              resultsTable.rowAtPoint(e.getPoint()));
        }
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }

    @Override
    public void mouseExited(MouseEvent e) {
      lastRowOver = -1;
    }
  };

  /**
   * The mouse motion listener on the resultTable. If the user positionats the
   * mouse over a row will be displayed for a row the comments of the subtitle.
   */
  MouseMotionListener resultsTableMouseMotionListener = new MouseMotionListener() {

    @Override
    public void mouseMoved(MouseEvent e) {
      // Mouse positions give view rows. With the row sorter active, they must be converted before
      // the model is read.
      int rowNr = resultsTable.convertRowIndexToModel(resultsTable
          .rowAtPoint(e.getPoint()));

      // A new popup is built only when the pointer enters another row, not on every move within
      // the same row. mouseExited resets lastRowOver, so re-entering the same row shows the popup
      // again.
      if (rowNr != lastRowOver) {
        final JPopupMenu popup = new JPopupMenu();

        // Hides the popup when it is clicked
        popup.addMouseListener(new MouseListener() {
          public void mouseReleased(MouseEvent e) {
          }

          public void mousePressed(MouseEvent e) {
            popup.setVisible(false);
          }

          public void mouseExited(MouseEvent e) {
          }

          public void mouseEntered(MouseEvent e) {
          }

          public void mouseClicked(MouseEvent e) {
            popup.setVisible(false);
          }
        });

        String subtitleComments = resultsTableModel.getSubtitleAt(rowNr)
            .getDescription();
        // Null or blank comments show nothing, but lastRowOver is still updated below, so the row
        // is not retried until the pointer moves to another row or leaves the table.
        if (subtitleComments != null
            && subtitleComments.trim().length() > 0) {
          // Semicolons and commas in the comments become line breaks in the HTML label.
          popup.add(new JLabel(new StringBuilder("<html><body>").append(
              subtitleComments.replaceAll("[;,]", "<br>")).append(
              " </body></html>").toString()));
          // The popup is anchored at the top left of the first cell of the hovered row.
          Rectangle rect = resultsTable.getCellRect(resultsTable
              .rowAtPoint(e.getPoint()), 0, true);
          popup.show(e.getComponent(), (int) rect.getX(), (int) rect
              .getY());
        }

        lastRowOver = rowNr;
      }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }
  };

  /**
   * Builds the search panel. This panel contains a text field in which user
   * enter the movie title, and button to launch the search.
   */
  private void buildSearchPanel() {

    search.setToolTipText(BundleManager.getInstance().getBundleValue(
        "main_tab_search_button_tooltip"));
    searchPanel.setBorder(BorderFactory.createEtchedBorder());
    searchPanel.setLayout(new GridBagLayout());

    searchPanel.add(movieTitleL, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0,
            0, 10), 0, 0));
    searchPanel.add(movieTitle, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));

    searchPanel.add(movieVersionL, new GridBagConstraints(2, 0, 1, 1, 1.0,
        1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
            0, 0, 10), 0, 0));
    searchPanel.add(movieVersion, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0));

    searchPanel.add(subtitleLanguageL, new GridBagConstraints(4, 0, 1, 1, 1.0,
        1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
            0, 0, 10), 0, 0));
    // An ipadx of 50 widens the language box beyond its preferred width.
    searchPanel.add(subtitleLanguage, new GridBagConstraints(5, 0, 1, 1, 1.0,
        1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
            0, 0, 0), 50, 0));

    // The search button spans eight columns of the second row, centred under the fields.
    searchPanel.add(search, new GridBagConstraints(0, 1, 8, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0,
            0, 0), 0, 0));

    search.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        searchPressed();

      }
    });

    // Pressing Enter in the title field starts a search, just like the button.
    movieTitle.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        searchPressed();
      }
    });

    resultsTable.addMouseListener(resultsTableMouseListener);
    resultsTable.addMouseMotionListener(resultsTableMouseMotionListener);

    subtitleDescription.setEditable(false);
    subtitleDescription.setContentType("text/html");
    subtitleLanguage.setSelectedItem("ro");

    // The result buttons stay disabled until a finished search leaves rows in the table.
    setEnableButtons(false);
  }

  /**
   * Builds the search results panel. In this panel will be displayed the
   * search results of the subtitle sites.
   */
  private void buildSearchResultsPanel() {

    // Stop is enabled only while a search runs.
    stopSearchButton.setEnabled(false);

    searchResultPanel.setBorder(BorderFactory.createEtchedBorder());
    searchResultPanel.setLayout(new GridBagLayout());

    // Clicking a header sorts the view, so every lookup must convert view rows to model rows.
    // Single selection is used because every action works on one selected row.
    resultsTable.setAutoCreateRowSorter(true);
    resultsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    resultsTable.setRowHeight(180);

    JScrollPane scrollResult = new JScrollPane(resultsTable);

    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
    buttonsPanel.setLayout(new GridBagLayout());

    subtitleDetailsPanel.setBorder(BorderFactory.createEtchedBorder());
    subtitleDetailsPanel.setLayout(new GridBagLayout());
    subtitleDetailsPanel.add(new JScrollPane(subtitleDescription),
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

    buttonsPanel.add(downloadButton, new GridBagConstraints(0, 0, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    buttonsPanel.add(downloadAndUnzipButton, new GridBagConstraints(0, 1, 1,
        1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    buttonsPanel.add(clearResultsButton, new GridBagConstraints(0, 2, 1, 1,
        1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    buttonsPanel.add(gotoImdbButton, new GridBagConstraints(0, 3, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    buttonsPanel.add(gotoCinemagiaButton, new GridBagConstraints(0, 4, 1, 1,
        1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    buttonsPanel.add(stopSearchButton, new GridBagConstraints(0, 5, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    // An empty filler with vertical weight 1 takes the spare height so the buttons stay at the
    // top.
    buttonsPanel.add(new JPanel(), new GridBagConstraints(0, 6, 1, 1, 1.0,
        1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
            10, 0, 0, 0), 0, 0));

    // The table gets 90% of extra width and the buttons 10%. The details area below gets 20% of
    // extra height.
    searchResultPanel.add(scrollResult, new GridBagConstraints(0, 0, 1, 1,
        0.9, 0.8, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    searchResultPanel.add(buttonsPanel, new GridBagConstraints(1, 0, 1, 1,
        0.1, 0.8, GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    searchResultPanel.add(subtitleDetailsPanel, new GridBagConstraints(0, 1,
        2, 1, 1.0, 0.2, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // The menu items share the buttons' Action objects, so they run the same code and show the
    // same text.
    final JMenuItem downloadMI = new JMenuItem(downloadAction);
    final JMenuItem downloadUnzipMI = new JMenuItem(downloadAndUnzipAction);
    final JMenuItem clearResultsMI = new JMenuItem(clearResultsAction);
    final JMenuItem gotoImdbMI = new JMenuItem(gotoImdbAction);
    final JMenuItem gotoCinemagiaMI = new JMenuItem(gotoCinemagiaAction);

    popupMenu.add(downloadMI);
    popupMenu.add(downloadUnzipMI);
    popupMenu.add(clearResultsMI);
    popupMenu.add(gotoImdbMI);
    popupMenu.add(gotoCinemagiaMI);

    resultsTable.addKeyListener(new KeyListener() {

      @Override
      public void keyTyped(KeyEvent e) {
      }

      @Override
      public void keyReleased(KeyEvent e) {
      }

      @Override
      public void keyPressed(KeyEvent e) {
        // Any key press refreshes the details area from the current selection.
        int selectedRow = resultsTable.getSelectedRow();
        if (selectedRow != -1) {
          Subtitle selectedSubtitle = resultsTableModel
              .getSubtitleAt(resultsTable
                  .convertRowIndexToModel(selectedRow));
          subtitleDescription.setText(new StringBuilder(
              "<html><head><body>").append(
              selectedSubtitle.getDescription()).append(
              "</body></head></html>").toString());
        }
      }
    });

    // buttons tooltips
    downloadButton.setToolTipText(BundleManager.getInstance()
        .getBundleValue("main_tab_download_button_tooltip"));

    downloadAndUnzipButton.setToolTipText(BundleManager.getInstance()
        .getBundleValue("main_tab_download_unzip_button_tooltip"));

    clearResultsButton.setToolTipText(BundleManager.getInstance()
        .getBundleValue("main_tab_clear_results_button_tooltip"));

    gotoImdbButton.setToolTipText(BundleManager.getInstance()
        .getBundleValue("main_tab_goto_imdb_button_tooltip"));

    gotoCinemagiaButton.setToolTipText(BundleManager.getInstance()
        .getBundleValue("main_tab_goto_cinemagia_button_tooltip"));

  }

  /**
   * Builds the status panel. In this panel update status of subtitle sites
   * will be displayed.
   */
  private void buildStatusPanel() {
    statusPanel.setBorder(BorderFactory.createEtchedBorder());
    statusPanel.setLayout(new GridBagLayout());
    statusPanel.add(new JScrollPane(statusTextArea), new GridBagConstraints(0,
        0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    statusTextArea.setEditable(false);

    statusPanel.setPreferredSize(new Dimension(100, 50));
    statusPanel.setMinimumSize(new Dimension(100, 50));
  }

  /**
   * Builds the main panel. Will add all other panels to the main JSplitPane.
   */
  private void buildMainPanel() {
    buildSearchPanel();
    buildSearchResultsPanel();
    buildStatusPanel();

    JPanel mainPanelUpRight = new JPanel();
    mainPanelUpRight.setLayout(new GridBagLayout());

    mainPanelUpRight.add(searchPanel, new GridBagConstraints(0, 0, 1, 1, 0.8,
        0.1, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

    mainPanelUpRight.add(searchResultPanel, new GridBagConstraints(0, 1, 1,
        1, 0.8, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

    final JSplitPane mainPanelUp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
        buildSelectSitePanel(), mainPanelUpRight);

    // The top holds the site list and search area; the bottom holds the status area. The divider
    // starts at the bottom, and a resize weight of 1 gives all extra space to the top part.
    setOrientation(JSplitPane.VERTICAL_SPLIT);
    setLeftComponent(mainPanelUp);
    setRightComponent(statusPanel);

    // The site list starts at a fifth of the width.
    mainPanelUp.setDividerLocation(0.2);
    setDividerLocation(1.0);
    setResizeWeight(1.0);
  }

  /**
   * Search pressed. Actually in this method will fetch the selected site
   * parsers, and the movie name that need to be searched, and will launch a
   * new thread for each site parser selected. A thread will call the parser
   * search method, and display the result in the JTable.
   */
  private void searchPressed() {

    String movieTitleSearched = movieTitle.getText();
    String selectedLang = (String) subtitleLanguage.getSelectedItem();
    String containsComment = movieVersion.getText().trim();

    // Only an empty title is rejected. The title is not trimmed, while the version text is.
    if (!movieTitleSearched.isEmpty()) {

      List<SubtitleSiteParser> selectedSubtitleSiteParsers = getSelectedSiteParsers();
      if (selectedSubtitleSiteParsers.size() != 0) {

        // Search stays disabled, and stop stays enabled, until every started thread reports
        // finished.
        search.setEnabled(false);
        stopSearchButton.setEnabled(true);
        // The counter is reset here and rises only as threads report SEARCH_STARTED, so a thread
        // that never starts is never waited for.
        totalSubtitleThreadStarted = 0;

        boolean isImdbSearch = isImdbId(movieTitleSearched);
        boolean threadStarted = false;

        for (SubtitleSiteParser siteParser : selectedSubtitleSiteParsers) {
          try {
            // Title, language and version are set on the parser before its thread is created,
            // because the thread runs the parser's search with these values.
            siteParser.setSearchString(movieTitleSearched);
            siteParser.setSearchLanguage(selectedLang);
            siteParser.setMovieVersion(containsComment);
            // For an id search, only parsers that support ids get a thread and the rest are
            // skipped. A title search starts a thread for every selected parser.
            if (isImdbSearch && siteParser.suportImdbIdSearch()) {
              siteParser.setSearchByImdbId(true);
              SearchThread st = new SearchThread(siteParser, this);
              SearchThreadManager.getInstance().addThread(st);
              threadStarted = true;
            } else if (!isImdbSearch) {
              SearchThread st = new SearchThread(siteParser, this);
              SearchThreadManager.getInstance().addThread(st);
              threadStarted = true;
            }
          } catch (Exception e) {
            // A failure for one parser is logged, and the loop continues with the remaining
            // parsers.
            logger.error("Error on starting search thread.", e);
          }
        }
        // With no thread started no SEARCH_FINISHED arrives, so the buttons are set back here.
        if (!threadStarted) {
          search.setEnabled(true);
          stopSearchButton.setEnabled(false);
        }

      } else {
        JOptionPane.showMessageDialog(new JFrame(), BundleManager.getInstance()
            .getBundleValue("main_tab_error_no_site_selected"), BundleManager
            .getInstance().getBundleValue(
                "main_tab_error_no_site_selected_title"),
            JOptionPane.INFORMATION_MESSAGE);
      }

    } else {
      JOptionPane.showMessageDialog(new JFrame(), BundleManager.getInstance()
          .getBundleValue("main_tab_error_no_search_string"), BundleManager
          .getInstance().getBundleValue(
              "main_tab_error_no_search_string_title"),
          JOptionPane.INFORMATION_MESSAGE);
    }

  }

  /**
   * Download or download and unzip pressed. Will download and unzip if needed
   * the selected file in the resultsTable.
   * 
   * @param unzip
   *          the unzip
   */
  private void downloadPressed(boolean unzip) {

    // Nothing happens if no row is selected or if the chooser is cancelled.
    int selectedRow = resultsTable.getSelectedRow();
    if (selectedRow != -1) {

      Subtitle selectedSubtitle = resultsTableModel
          .getSubtitleAt(resultsTable.convertRowIndexToModel(selectedRow));

      // display the file chooser
      int choosed = MainGUI.chooser.showOpenDialog(new JFrame());

      if (choosed == JFileChooser.APPROVE_OPTION) {

        // get the folder chosen to download
        File destinationFolder = MainGUI.chooser.getSelectedFile();

        try {

          // The chosen file is used as the destination folder. The referer URL is sent along with
          // the download URL.
          File result = ConnectionUtil.downloadURLFile(selectedSubtitle
              .getDownloadUrl(), destinationFolder, selectedSubtitle
              .getRefererUrl());

          // Only names ending in .zip or .rar are extracted; other files stay as downloaded. The
          // archive is deleted only after extraction returns, so it remains if extraction throws.
          if (unzip && result.getName().endsWith(".zip")) {
            FileUtils.unZip(result, destinationFolder);
            // delete the file
            result.delete();
          } else if (unzip && result.getName().endsWith(".rar")) {
            FileUtils.unRar(result, destinationFolder);
            // delete the file
            result.delete();
          }

        } catch (IOException e) {
          logger.error("Error on unpaking file.", e);
          JOptionPane.showMessageDialog(null, e.getMessage(), BundleManager
              .getInstance().getBundleValue("parser_error"), JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }

  /**
   * Sets the available languages. It automatically fetch all the languages
   * that are available for current site parser.
   * 
   * @param siteParser
   *          the new available languages
   */
  private void setAvailableLanguages(SubtitleSiteParser siteParser) {
    // Languages are appended in the order first seen and are never removed.
    for (String lang : siteParser.getAvailableLanguages()) {
      boolean found = false;
      for (int i = 0; i < subtitleLanguage.getItemCount(); i++) {
        if (subtitleLanguage.getItemAt(i).equals(lang)) {
          found = true;
        }
      }
      if (!found) {
        subtitleLanguage.addItem(lang);
      }
    }
  }

  /**
   * Gets the selected site parsers. Fetch all selected sites from the left
   * panel of site parsers list.
   * 
   * @return the selected site parsers
   */
  private List<SubtitleSiteParser> getSelectedSiteParsers() {
    List<SubtitleSiteParser> result = new ArrayList<SubtitleSiteParser>();
    try {
      // Only JCheckBox children count. Each checked site name is looked up in a fresh parser list
      // from the factory, and the first parser with that name is taken, so site names must be
      // unique.
      for (int i = 0; i < selectSitePanel.getComponentCount(); i++) {
        if (selectSitePanel.getComponent(i) instanceof JCheckBox) {
          JCheckBox subtitleCheckBox = (JCheckBox) selectSitePanel
              .getComponent(i);
          if (subtitleCheckBox.isSelected()) {
            String site = subtitleCheckBox.getText();
            for (SubtitleSiteParser siteParser : SubtitleFactory.getInstance()
                .getAvailableSubtitleSiteParser()) {
              if (siteParser.getSiteName().equals(site)) {
                result.add(siteParser);
                break;
              }
            }
          }
        }
      }
    } catch (FileNotFoundException e) {
      new VisualException("parsers_xml_missing_error");
      System.exit(1);
    } catch (JAXBException je) {
      new VisualException("parsers_xml_corrupted_error");
      System.exit(1);
    }
    return result;
  }

  /**
   * Refresh parsers list. Fetching from the factory all the available site
   * parsers.
   */
  public void refreshParsersList() {
    // Rebuilds every checkbox, all checked again, so earlier choices are lost. Languages are only
    // ever added.
    selectSitePanel.removeAll();
    try {
      for (SubtitleSiteParser siteParser : SubtitleFactory.getInstance()
          .getAvailableSubtitleSiteParser()) {
        JCheckBox siteCheckBox = new JCheckBox(siteParser.getSiteName());
        siteCheckBox.setSelected(true);
        selectSitePanel.add(siteCheckBox);
        setAvailableLanguages(siteParser);
      }
    } catch (FileNotFoundException e) {
      new VisualException("parsers_xml_missing_error");
      System.exit(1);
    } catch (JAXBException je) {
      new VisualException("parsers_xml_corrupted_error");
      System.exit(1);
    }
    selectSitePanel.revalidate();
    selectSitePanel.repaint();
  }

  /**
   * Goto imdb. The app will attempt to open a browser tab on the correct IMDB
   * page. If the imdb id is missing will perform a search for the movie name.
   */
  public void gotoImdb() {

    int selectedRow = resultsTable.getSelectedRow();
    if (selectedRow != -1) {

      Subtitle selectedSubtitle = resultsTableModel
          .getSubtitleAt(resultsTable.convertRowIndexToModel(selectedRow));

      String imdbId = selectedSubtitle.getImdbId();
      String movieTitle = selectedSubtitle.getMovieName().trim();

      // A '?' becomes %3F and a four-digit group in parentheses is removed. Example: "Heat (1234)"
      // becomes "Heat ", which after HTML escaping and space replacement gives the query
      // "Heat%20".
      movieTitle = movieTitle.replaceAll("\\?", "%3F");
      movieTitle = movieTitle.replaceAll("\\(\\d{4}\\)", "");

      String imdbUrl = null;

      // A null, blank or "N/A" id leads to a name search. Otherwise the id follows "tt"; for
      // example "0123456" opens the title page for tt0123456.
      if (imdbId != null && !imdbId.trim().isEmpty()
          && !imdbId.trim().equals("N/A")) {
        imdbUrl = new StringBuilder("http://www.imdb.com/title/tt").append(
            imdbId).append("/").toString();
      } else {
        imdbUrl = new StringBuilder("http://www.imdb.com/find?s=tt&q=").append(
            StringEscapeUtils.escapeHtml(movieTitle)
                .replaceAll(" ", "%20")).toString();
      }

      // Without desktop support nothing opens and nothing is reported.
      if (Desktop.isDesktopSupported()) {
        Desktop desktop = Desktop.getDesktop();

        try {
          desktop.browse(new URL(imdbUrl).toURI());
        } catch (IOException e) {
          logger.error(e);
        } catch (URISyntaxException e) {
          logger.error(e);
        }
      }
    }
  }

  /**
   * Goto cinemagia. The app will attempt to open a browser tab on the correct
   * Cinemagia page. For now it will only perform a search for the movie name.
   */
  public void gotoCinemagia() {

    int selectedRow = resultsTable.getSelectedRow();
    if (selectedRow != -1) {

      Subtitle selectedSubtitle = resultsTableModel
          .getSubtitleAt(resultsTable.convertRowIndexToModel(selectedRow));

      String movieTitle = selectedSubtitle.getMovieName().trim();

      movieTitle = movieTitle.replaceAll("\\?", "%3F");
      movieTitle = movieTitle.replaceAll("\\(\\d{4}\\)", "");
      StringBuilder newMovieTitle = new StringBuilder();
      // Splits on whitespace, drops empty pieces and joins the words with '+'. Example: "The
      // Matrix (1234)" gives "The+Matrix".
      String[] movieTitleWords = movieTitle.split("\\s");

      for (int i = 0; i < movieTitleWords.length; i++) {
        String word = movieTitleWords[i];
        if (word != null && !word.trim().isEmpty()) {
          newMovieTitle.append(word).append("+");
        }
      }
      // Drops the trailing '+', if any word was appended.
      if (newMovieTitle.length() > 0) {
        newMovieTitle = new StringBuilder(newMovieTitle.substring(0,
            newMovieTitle.length() - 1));
      }

      String cinemagiaUrl = new StringBuilder(
          "http://www.cinemagia.ro/cauta/?q=").append(
          newMovieTitle.toString()).append("&new=1").toString();

      if (Desktop.isDesktopSupported()) {
        Desktop desktop = Desktop.getDesktop();

        try {
          desktop.browse(new URI(cinemagiaUrl));
        } catch (IOException e) {
          logger.error(e);
        } catch (URISyntaxException e) {
          logger.error(e);
        }
      }
    }
  }

  /**
   * Checks if is the searched string from user is an imdbId: 6 or 7
   * characters containing at least 5 consecutive digits.
   * 
   * @param searchString
   *          the search string
   * 
   * @return true, if is the searched string from user is an imdbId
   */
  private boolean isImdbId(String searchString) {
    // Length is measured on the trimmed text, but the digit run is searched in the original.
    // Example: "0123456" and "tt01234" match. "tt0123" has only four digits and "12345678" has
    // eight characters, so both are treated as title searches.
    if (searchString != null) {
      Pattern pattern = Pattern.compile("(\\d){5,}");
      if (searchString.trim().length() == 6
          || searchString.trim().length() == 7) {
        Matcher matcher = pattern.matcher(searchString);
        if (matcher.find()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Sets the enable buttons. The buttons from the right side of the JTable
   * will be enabled or disabled depending from the active.
   * 
   * @param active
   *          the new enable buttons
   */
  private void setEnableButtons(boolean active) {
    downloadAndUnzipButton.setEnabled(active);
    downloadButton.setEnabled(active);
    clearResultsButton.setEnabled(active);
    gotoImdbButton.setEnabled(active);
    gotoCinemagiaButton.setEnabled(active);
  }

  /*
   * Observerable implementation
   */
  @Override
  synchronized public void update(Observable o, Object arg) {

    // Receives every message from the search threads. It is synchronized so that counter changes
    // from several notifiers do not interleave. Branch order matters: specific exception types
    // must be tested before the general Exception branch.
    if (arg instanceof Subtitle) {
      resultsTableModel.addSubtitle((Subtitle) arg);

    } else if (arg instanceof UnknownHostException) {
      // This branch must stay before the general Exception branch, which would otherwise take it.
      // It shows the connection error followed by the exception message.
      statusTextArea.append(new StringBuilder("\n").append(BundleManager
          .getInstance().getBundleValue("parser_error_no_connection")).append(
          " ").append(((Exception) arg).getMessage()).toString());

    } else if (arg instanceof ParserException) {
      // A parser error writes a status line, prints the message, offers a prefilled mail and then
      // shows the error dialog, in that order.
      statusTextArea.append(new StringBuilder("\n").append(BundleManager
          .getInstance().getBundleValue("parser_not_updated_error"))
          .toString());
      System.out.println(((ParserException) arg).getMessage());
      showSendMailDialog((ParserException) arg);

      new VisualException("parser_not_updated_error");

    } else if (arg instanceof Exception) {
      statusTextArea.append(new StringBuilder("\n").append(BundleManager
          .getInstance().getBundleValue("parser_error")).append(" ").append(
          ((Exception) arg).getMessage()).toString());
    } else if (arg instanceof String) {
      statusTextArea.append(new StringBuilder("\n").append((String) arg)
          .toString());
    } else if (arg instanceof Integer) {
      totalSubtitlesFound = totalSubtitlesFound + (Integer) arg;

      // The summary dialog appears only when no thread is counted as running and the stop button
      // is disabled, which happens on the last SEARCH_FINISHED. Counts that arrive earlier are
      // only added up. Example: threads report 4, 0 and 2, the last one after finishing, so a
      // single dialog shows 6.
      if (totalSubtitleThreadStarted == 0
          && !stopSearchButton.isEnabled()) {
        if (totalSubtitlesFound == 0) {
          JOptionPane.showMessageDialog(null, BundleManager.getInstance()
              .getBundleValue("no_subtitles_found"));
        } else {
          JOptionPane.showMessageDialog(null, new StringBuilder(
              BundleManager.getInstance().getBundleValue(
                  "total_subtitles_found")).append(totalSubtitlesFound)
              .toString());
        }
        // The total is reset only after the dialog is shown, so the next search counts from zero.
        totalSubtitlesFound = 0;
      }

    } else if (arg instanceof ObserverMessage) {
      ObserverMessage obsMess = (ObserverMessage) arg;

      if (obsMess.getMessage().equals(
          ObserverMessage.ObsMessage.SEARCH_FINISHED.name())) {
        // Each search thread sends one SEARCH_STARTED and one SEARCH_FINISHED, so the counter
        // reaches zero only after the last thread ends. At that point search is re-enabled, stop
        // is disabled, and the result buttons are enabled only if the table has rows.
        totalSubtitleThreadStarted--;

        if (totalSubtitleThreadStarted == 0) {
          if (resultsTableModel.getRowCount() > 0) {
            setEnableButtons(true);
          }
          search.setEnabled(true);
          stopSearchButton.setEnabled(false);
        }
      } else if (obsMess.getMessage().equals(
          ObserverMessage.ObsMessage.SEARCH_STARTED.name())) {
        totalSubtitleThreadStarted++;
      }

    }
    // Moves the caret to the end after every message so the status area scrolls to the newest
    // line.
    statusTextArea.setCaretPosition(statusTextArea.getText().length());
  }

  /**
   * Show send mail dialog. On parser exception, if we have an email client on
   * the OS the app will open it with the correct values: the maintainers'
   * address as recipient, the subject "parser update request
   * SubtitleDownloader Ver. 1.x(DD.MM.YYYY)" and the body filled with the
   * exception message.
   * 
   * @param arg
   *          the arg
   */
  private void showSendMailDialog(ParserException arg) {
    try {
      // The three-argument URI constructor quotes characters that are illegal in a URI, such as
      // the spaces in the subject and body.
      URI mailTo = new URI(
          "mailTo",
          new StringBuilder(
              "parser-updates@mail.example&SUBJECT=parser update request SubtitleDownloader Ver. 1.2.1(29.12.2010)&BODY=")
              .append(arg.getMessage()).toString(), null);

      if (Desktop.isDesktopSupported()) {
        Desktop desktop = Desktop.getDesktop();
        // If mail is not supported, no client opens and nothing is reported.
        if (desktop.isSupported(Desktop.Action.MAIL)) {
          desktop.mail(mailTo);
        }
      }
    } catch (URISyntaxException e) {
      logger.error("URI syntax error!", e);
    } catch (IOException e) {
      logger.error("IO Exception. Email client not present.", e);
    }
  }

  /**
   * Sets the movie title text field.
   * 
   * @param movieTitle
   *          the new movie title
   */
  public void setMovieTitle(String movieTitle) {
    this.movieTitle.setText(movieTitle);
  }

  /**
   * Stop search pressed. Schedules on the Swing event thread the disabling of
   * the stop button and a call to the SearchThreadManager object to stop all
   * running threads.
   */
  private void stopSearch() {
    // Runs on the Swing event thread. Search is re-enabled only when the threads report
    // SEARCH_FINISHED, not here.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        stopSearchButton.setEnabled(false);
        SearchThreadManager.getInstance().stopSearchThreads();
      }
    });
  }

}
