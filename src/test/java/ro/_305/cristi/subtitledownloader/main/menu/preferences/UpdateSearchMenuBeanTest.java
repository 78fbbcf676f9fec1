/*
 * Sets up a stub update server and a temporary module folder, then drives the Preferences update
 * panel by clicking its buttons. The local settings file records the module parsers at version 1
 * in the temporary folder, next to a three-byte "old" parsers.xml. The autoupdater.settings
 * property points the updater at that file. Check should enable Start, and Start runs the update
 * off the event thread. The test waits for Check to be enabled again before it reads the file.
 */
package ro._305.cristi.subtitledownloader.main.menu.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Preferences > Update when the download breaks off: the update server on 127.0.0.1:8766 serves
 * stubs/updateserver but only half of the new parsers.xml, so the update fails and the replaced
 * file is put back.
 */
public class UpdateSearchMenuBeanTest {

	private HttpServer server;
	private File folder;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8766), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = Files.readAllBytes(Paths.get("stubs/updateserver", path));
			if (path.endsWith("parsers.xml")) {
				// The length header matches the cut body, so the HTTP transfer itself completes
				// and only the file content is short.
				body = Arrays.copyOf(body, body.length / 2);
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		folder = Files.createTempDirectory("update").toFile();
		Files.write(new File(folder, "parsers.xml").toPath(), "old".getBytes());
		Files.write(new File(folder, "update.xml").toPath(), ("<localUpdate updateServer=\"http://127.0.0.1:8766/update.xml\">"
				+ "<module name=\"parsers\" version=\"1\" folder=\"" + folder + "\"/></localUpdate>").getBytes());
		System.setProperty("autoupdater.settings", new File(folder, "update.xml").getPath());
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("autoupdater.settings");
		for (File file : folder.listFiles()) {
			file.delete();
		}
		folder.delete();
	}

	@Test
	public void brokenDownloadRestoresReplacedFile() throws Exception {
		JPanel details = UpdateSearchMenuBean.getInstance().getButtonActionPanelDetails();
		// Components are picked by position in the details panel: 1 is Check, 2 is Start and 4 is
		// the progress bar.
		JButton check = (JButton) details.getComponent(1);
		JButton start = (JButton) details.getComponent(2);

		check.doClick();
		assertTrue(start.isEnabled());
		// The progress the update thread reports reaches the bar on the event thread.
		AtomicBoolean offEventThread = new AtomicBoolean();
		((JProgressBar) details.getComponent(4)).addChangeListener(e -> offEventThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread()));
		start.doClick();
		// Polls up to 100 times at 100 ms each, about 10 seconds.
		for (int i = 0; i < 100 && !check.isEnabled(); i++) {
			Thread.sleep(100);
		}
		assertTrue(check.isEnabled());
		assertFalse(offEventThread.get());
		assertEquals("old", new String(Files.readAllBytes(new File(folder, "parsers.xml").toPath())));

		// The version is not recorded: Check still finds the update.
		check.doClick();
		assertTrue(start.isEnabled());
	}
}
