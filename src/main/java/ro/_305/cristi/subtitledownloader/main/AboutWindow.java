/*
 * Builds a fixed-size about window that is created once and then reused, showing version and
 * contact labels plus a homepage label. Clicking the homepage label calls openHomepage, which
 * opens the homepage in the system browser, and moving the pointer over the label switches the
 * window's cursor to a hand. Closing the window disposes the frame, but the static instance stays
 * set, so getInstance keeps returning that same frame.
 */
package ro._305.cristi.subtitledownloader.main;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro._305.cristi.subtitledownloader.util.BundleManager;

public class AboutWindow extends JFrame {
  /**
   * Set by the first getInstance call and never cleared, so a closed (disposed) frame is the one
   * handed back later.
   */
  private static AboutWindow instance;

  private AboutWindow() {
    setTitle(BundleManager.getInstance().getBundleValue("main_menu_help_about"));

    setSize(400, 300);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The window is centred using its own 400x300 size; on a 1920x1080 screen, (1920-400)/2 = 760
    // and (1080-300)/2 = 390.
    setLocation((int) (screenSize.getWidth() - getWidth()) / 2, (int) (screenSize.getHeight() - getHeight()) / 2);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    // Disable resizing
    setResizable(false);

    // Set the icon
    try {
      // The path is relative to the working directory; if the file is missing or unreadable, the
      // exception is swallowed and the default icon stays.
      setIconImage(ImageIO.read(new File("config/Icon.png")));
    } catch (IOException e1) {
    }

    JPanel content = new JPanel();
    content.setLayout(new GridBagLayout());

    final JLabel homepage = new JLabel("<html><a href='http://www.subtitle-downloader.example/SubtitleDownloader'>http://www.subtitle-downloader.example/SubtitleDownloader</html>");
    homepage.setToolTipText("http://www.subtitle-downloader.example/SubtitleDownloader");
    // The cursor is changed on the whole window, not on the label, so mouseExited has to put the
    // default cursor back.
    homepage.addMouseListener(new MouseListener() {
      @Override
      public void mouseReleased(MouseEvent e) {
      }

      @Override
      public void mousePressed(MouseEvent e) {
      }

      @Override
      public void mouseExited(MouseEvent e) {
        AboutWindow.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }

      @Override
      public void mouseEntered(MouseEvent e) {
        AboutWindow.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        openHomepage();
      }
    });

    // Rows 0 to 2 span both grid columns, and row 3 splits into a caption and the link; the bottom
    // inset of 20 on rows 2 and 3 separates the contact block from the link.
    content.add(new JLabel("<html><H2>SubtitleDownloader Ver. 1.2.1(29.12.2010)</H2></html>"), new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
    content.add(new JLabel("<html><i>Author : Jane Example</i></html>"), new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
    content.add(new JLabel("<html><i>E-mail: contact@subtitle-downloader.example</i></html>"), new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 20, 0), 0, 0));
    content.add(new JLabel("<html>Homepage:</html>"), new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 20, 0), 0, 0));
    content.add(homepage, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 20, 0), 0, 0));

    setContentPane(content);
  }

  /**
   * The first call builds the frame without showing it; every later call returns the same object,
   * and the caller decides when to make it visible.
   */
  public static AboutWindow getInstance() {
    if (instance == null) {
      instance = new AboutWindow();
    }

    return instance;
  }

  /**
   * Nothing happens when the desktop API is unavailable, and browse or URI errors are ignored, so
   * a failed click gives the user no feedback.
   */
  private void openHomepage() {
    if (Desktop.isDesktopSupported()) {
      Desktop desktop = Desktop.getDesktop();

      try {
        desktop.browse(new URI("http://www.subtitle-downloader.example/SubtitleDownloader"));
      } catch (IOException | URISyntaxException e) {

      }
    }
  }
}
