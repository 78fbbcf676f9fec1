/*
 * Each test drives its part directly: buttons through doClick on a panel built on the test thread,
 * the manager's private executor read by reflection, and the renderer called row by row as a
 * JTable would call it.
 */
package ro._305.cristi.subtitledownloader.tools.simplesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.Test;

import ro._305.cristi.subtitledownloader.parser.SubtitleFactory;
import ro._305.cristi.subtitledownloader.parser.SubtitleSiteParser;

/**
 * The Simple search tab's own parts: the search and stop buttons, the search threads' pool and the
 * poster renderer.
 */
public class SimpleSearchPanelTest {

	@Test
	public void idSearchWithNoSiteForIdsLeavesSearchUsable() {
		SimpleSearchPanel panel = new SimpleSearchPanel();
		for (int i = 0; i < panel.selectSitePanel.getComponentCount(); i++) {
			JCheckBox site = (JCheckBox) panel.selectSitePanel.getComponent(i);
			// Only the site whose address ends in /subs/ stays selected, and the typed text is an
			// IMDB id, which the test name takes this site not to search by.
			site.setSelected(site.getText().endsWith("/subs/"));
		}
		panel.movieTitle.setText("0133093");
		panel.search.doClick();
		// The search must end at once, with search enabled again and stop disabled, so the tab is
		// not left waiting.
		assertTrue(panel.search.isEnabled());
		assertFalse(panel.stopSearchButton.isEnabled());
	}

	@Test
	public void stopEndsTheWorkersOfTheStoppedSearch() throws Exception {
		SearchThreadManager manager = SearchThreadManager.getInstance();
		Field field = SearchThreadManager.class.getDeclaredField("executor");
		field.setAccessible(true);
		// The executor is private, so it is read by reflection to check that stopping shuts it
		// down.
		ExecutorService pool = (ExecutorService) field.get(manager);
		SubtitleSiteParser parser = SubtitleFactory.getInstance().getAvailableSubtitleSiteParser().get(0);
		parser.setSearchString("Matrix");
		manager.addThread(new SearchThread(parser, new Observer() {
			public void update(Observable o, Object arg) {
			}
		}));
		manager.stopSearchThreads();
		// awaitTermination returns true only if the pool was shut down and its tasks ended within
		// five seconds.
		assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
	}

	@Test
	public void rendererClearsWhatTheCellBeforeShowed() {
		ImageCellRenderer renderer = new ImageCellRenderer();
		JTable table = new JTable();
		ImageIcon poster = new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
		renderer.getTableCellRendererComponent(table, poster, false, false, 0, 0);
		// One renderer component draws every cell, so a null after a poster must drop the icon and
		// a poster after text must drop the text.
		renderer.getTableCellRendererComponent(table, null, false, false, 1, 0);
		assertNull(renderer.getIcon());
		renderer.getTableCellRendererComponent(table, "Heat", false, false, 2, 0);
		renderer.getTableCellRendererComponent(table, poster, false, false, 3, 0);
		assertEquals("", renderer.getText());
	}
}
