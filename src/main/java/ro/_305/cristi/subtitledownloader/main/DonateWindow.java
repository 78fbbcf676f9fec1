/*
 * Builds a fixed-size donation window that is created once and then reused, showing a clickable
 * payment-service image and an email label. Clicking the image calls openMoneyBookers, which opens
 * the service's site in the system browser, and moving the pointer over the image switches the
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
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro._305.cristi.subtitledownloader.util.BundleManager;

public class DonateWindow extends JFrame {
  /**
   * Set by the first getInstance call and never cleared, so a closed (disposed) frame is the one
   * handed back later.
   */
  private static DonateWindow instance;
  
  private DonateWindow() {
    setTitle(BundleManager.getInstance().getBundleValue("main_menu_donate"));

    setSize(400, 200);
    
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The window is centred using its own 400x200 size; on a 1920x1080 screen, (1920-400)/2 = 760
    // and (1080-200)/2 = 440.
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

    JLabel moneyBookers = new JLabel();
    // ImageIcon raises no error when the file is missing; the label simply shows no image and
    // leaves nothing to click.
    moneyBookers.setIcon(new ImageIcon("config/moneybookers.gif"));
    moneyBookers.setToolTipText("http://moneybookers.com");
    
    JLabel donateEmail = new JLabel("<html> Via email at <strong><i>donate@subtitle-downloader.example</i></strong></html>");
    // Only the image gets a listener; the email label is plain text and does not respond to
    // clicks.
    moneyBookers.addMouseListener(new MouseListener() {
      @Override
      public void mouseReleased(MouseEvent e) {
      }

      @Override
      public void mousePressed(MouseEvent e) {
      }

      @Override
      public void mouseExited(MouseEvent e) {
        DonateWindow.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }

      @Override
      public void mouseEntered(MouseEvent e) {
        DonateWindow.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        openMoneyBookers();
      }
    });
    
    
    
    // The NONE fill keeps both labels at their natural size, centred in rows 0 and 1.
    content.add(moneyBookers, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
    content.add(donateEmail, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

    
    setContentPane(content);
    
  }
  
  public static DonateWindow getInstance() {
    if (instance == null) {
      instance = new DonateWindow();
    }
    
    return instance;
  }
  
  /**
   * Nothing happens when the desktop API is unavailable, and browse or URI errors are ignored, so
   * a failed click gives the user no feedback.
   */
  private void openMoneyBookers() {
    if (Desktop.isDesktopSupported()) {
      Desktop desktop = Desktop.getDesktop();

      try {
        desktop.browse(new URI("http://www.moneybookers.com"));
      } catch (IOException | URISyntaxException e) {

      }
    }
  }
}
