/*
 * Starts the application through MainGUI.main on the event thread, and invokeAndWait blocks until
 * it returns, so the frame exists before it is checked. The test then checks that the singleton
 * frame is visible, that its first two tab titles match the bundle texts, and that its menu bar
 * holds four components.
 */
package ro._305.cristi.subtitledownloader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import ro._305.cristi.subtitledownloader.util.BundleManager;

public class MainGUITest {

	@Test
	public void startBuildsTheMainFrameWithItsTabsAndMenu() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				MainGUI.main(new String[0]);
			}
		});
		MainGUI gui = MainGUI.getInstance();
		assertTrue(gui.isVisible());
		assertEquals(BundleManager.getInstance().getBundleValue("main_tab_title"), gui.getTabs().getTitleAt(0));
		assertEquals(BundleManager.getInstance().getBundleValue("main_tab_auto_title"), gui.getTabs().getTitleAt(1));
		// File, Edit, Help and the Donate label
		assertEquals(4, gui.getJMenuBar().getComponentCount());
	}
}
