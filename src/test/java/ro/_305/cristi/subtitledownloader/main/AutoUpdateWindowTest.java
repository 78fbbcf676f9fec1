package ro._305.cristi.subtitledownloader.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import ro._305.cristi.subtitledownloader.util.BundleManager;

/**
 * The update at start: with the box ticked and a newer "parsers" module on the update server
 * (stubs/updateserver, served here on 127.0.0.1:8766), the update window installs it into a temp
 * folder named by a temp copy of the local update settings, then hands over to the main frame.
 */
public class AutoUpdateWindowTest {

	private HttpServer server;
	private File folder;
	private String autoCheck;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8766), 0);
		server.createContext("/", exchange -> {
			byte[] body = Files.readAllBytes(Paths.get("stubs/updateserver", exchange.getRequestURI().getPath()));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		folder = Files.createTempDirectory("update").toFile();
		Files.write(new File(folder, "parsers.xml").toPath(), "old".getBytes());
		File settings = new File(folder, "update.xml");
		Files.write(settings.toPath(), ("<localUpdate updateServer=\"http://127.0.0.1:8766/update.xml\">"
				+ "<module name=\"parsers\" version=\"1\" folder=\"" + folder + "\"/></localUpdate>").getBytes());
		System.setProperty("autoupdater.settings", settings.getPath());
		autoCheck = BundleManager.getPreferences(BundleManager.SUBS_DOWN_AUTO_CHECK_UPDATE, "false");
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("autoupdater.settings");
		BundleManager.putPreferences(BundleManager.SUBS_DOWN_AUTO_CHECK_UPDATE, autoCheck);
		for (File file : folder.listFiles()) {
			file.delete();
		}
		folder.delete();
	}

	@Test
	public void installsUpdateAtStartThenShowsMainFrame() throws Exception {
		BundleManager.putPreferences(BundleManager.SUBS_DOWN_AUTO_CHECK_UPDATE, "false");
		MainGUI gui = MainGUI.getInstance();
		BundleManager.putPreferences(BundleManager.SUBS_DOWN_AUTO_CHECK_UPDATE, "true");
		// The progress the update thread reports is painted into the window's bar on the event thread.
		AtomicBoolean offEventThread = new AtomicBoolean();
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (c instanceof JProgressBar && SwingUtilities.getWindowAncestor(c) instanceof AutoUpdateWindow) {
					offEventThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread());
				}
				super.addDirtyRegion(c, x, y, w, h);
			}
		});

		new AutoUpdateWindow(gui);
		for (int i = 0; i < 100 && !gui.isVisible(); i++) {
			Thread.sleep(100);
		}
		RepaintManager.setCurrentManager(null);
		assertTrue(gui.isVisible());
		assertFalse(offEventThread.get());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/updateserver/parsers.xml")),
				Files.readAllBytes(new File(folder, "parsers.xml").toPath()));

		// The new version is recorded, so the next start finds no update.
		AutoUpdateWindow next = new AutoUpdateWindow(gui);
		assertFalse(next.isVisible());
		assertTrue(gui.isVisible());
	}
}
