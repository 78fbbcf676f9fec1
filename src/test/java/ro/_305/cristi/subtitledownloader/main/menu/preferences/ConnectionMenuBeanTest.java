/*
 * Tests the proxy port check, reached by reflection, and how putDefaultConnectionSettings carries
 * the saved proxy choice into ConnectionUtil. Both tests share the ConnectionMenuBean singleton
 * and the global preferences, so backToDirect restores a direct connection after each one.
 */
package ro._305.cristi.subtitledownloader.main.menu.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import ro._305.cristi.subtitledownloader.util.BundleManager;
import ro._305.cristi.subtitledownloader.util.ConnectionUtil;

public class ConnectionMenuBeanTest {

	@After
	public void backToDirect() {
		BundleManager.putPreferences(BundleManager.SUBS_DOWN_USE_PROXY, "0");
		ConnectionUtil.setUseProxy(false, null, -1);
	}

	/**
	 * Walks depth-first in container order, so list positions follow the layout of the details
	 * panel; the test takes index 1 as the port field.
	 */
	private static void textFields(Container c, List<JTextField> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) {
				found.add((JTextField) child);
			} else if (child instanceof Container) {
				textFields((Container) child, found);
			}
		}
	}

	/** The save button's check, short of its dialogs. */
	@Test
	public void portsUpTo65535AreValid() throws Exception {
		List<JTextField> fields = new ArrayList<JTextField>();
		textFields(ConnectionMenuBean.getInstance().getButtonActionPanelDetails(), fields);
		JTextField port = fields.get(1);
		Method valid = ConnectionMenuBean.class.getDeclaredMethod("isProxyPortValid");
		valid.setAccessible(true);
		// 65535 is the highest TCP port, so 40000 passes and 65536, one past it, fails.
		port.setText("40000");
		assertTrue((Boolean) valid.invoke(ConnectionMenuBean.getInstance()));
		port.setText("65536");
		assertFalse((Boolean) valid.invoke(ConnectionMenuBean.getInstance()));
	}

	@Test
	public void savedDirectConnectionAppliesAtOnce() {
		BundleManager.putPreferences(BundleManager.SUBS_DOWN_USE_PROXY, "1");
		BundleManager.putPreferences(BundleManager.SUBS_DOWN_PROXY_ADDRESS, "127.0.0.1");
		BundleManager.putPreferences(BundleManager.SUBS_DOWN_PROXY_PORT, "40000");
		// Reads the saved use-proxy flag, address and port and applies them; the second call shows
		// that a saved 0 turns the proxy off straight away.
		ConnectionMenuBean.putDefaultConnectionSettings();
		assertTrue(ConnectionUtil.isUseProxy());
		BundleManager.putPreferences(BundleManager.SUBS_DOWN_USE_PROXY, "0");
		ConnectionMenuBean.putDefaultConnectionSettings();
		assertFalse(ConnectionUtil.isUseProxy());
	}
}
