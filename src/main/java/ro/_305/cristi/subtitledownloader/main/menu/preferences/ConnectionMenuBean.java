/*
 * A preferences page for choosing between a direct connection and an HTTP proxy given by a dotted
 * IPv4 address and a port. The choice is stored under SUBS_DOWN_USE_PROXY, where "1" means proxy,
 * together with SUBS_DOWN_PROXY_ADDRESS and SUBS_DOWN_PROXY_PORT. The static
 * putDefaultConnectionSettings reads those keys into ConnectionUtil; it runs from MainGUI at
 * startup and again after every save. With the proxy selected, both Save and Test first check the
 * address and then the port, and stop with a message at the first one that fails.
 */
package ro._305.cristi.subtitledownloader.main.menu.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import ro._305.cristi.subtitledownloader.util.BundleManager;
import ro._305.cristi.subtitledownloader.util.ConnectionUtil;

public class ConnectionMenuBean implements PreferencesMenuBeanInterface {
	/**
	 * Created eagerly, so the page is built and loads its stored values as soon as the class is
	 * first used.
	 */
	private static ConnectionMenuBean instance = new ConnectionMenuBean();
	
	/**
	 * @return the instance of this class
	 */
	public static ConnectionMenuBean getInstance() {
		return instance;
	}
	
	private final String buttonBundleKey = "main_menu_edit_preferences_connection";
	
	private JPanel details = new JPanel();
	
	private ButtonGroup group = new ButtonGroup ();
	private JRadioButton proxyConnectionB = new JRadioButton (BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_connection_use_proxy"));
	private JRadioButton directConnectionB = new JRadioButton(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_connection_use_direct_connection"));
	private JButton testConnectionB = new JButton (BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_connection_proxy_test"));
	
	private JLabel proxyAddressL = new JLabel (BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_connection_proxy_address"));
	
	/**
	 * These starting texts are replaced by the stored values when initProxySelection calls
	 * putDefaultProxySettings.
	 */
	private JTextField proxyAddressTF = new JTextField ("203.0.113.10", 15);
	private JLabel proxyPortL = new JLabel (BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_connection_proxy_port"));
	private JTextField proxyPortTF = new JTextField ("3128", 5);
	
	private JButton saveB = new JButton (BundleManager.getInstance().getBundleValue("button_save"));
	
	private ConnectionMenuBean() {
		initComponents();
	}
	
	@Override
	public JPanel getButtonActionPanelDetails() {
		return details;
	}

	@Override
	public String getButtonLableBundleKey() {
		return buttonBundleKey;
	}
	
	private void initComponents () {
		details.setLayout(new GridBagLayout());
		
		// Grouping the two radio buttons makes selecting one clear the other.
		group.add(proxyConnectionB);
		group.add(directConnectionB);
		//only one connection type can be selected
		
		JPanel proxyP = new JPanel();
		proxyP.setBorder(BorderFactory.createTitledBorder(BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_connection_proxy")));
		proxyP.setLayout(new GridBagLayout());
		
		proxyP.add(proxyConnectionB, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		proxyP.add(directConnectionB, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		proxyP.add(testConnectionB, new GridBagConstraints(2, 0, 2, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		initProxySelection ();
		
		proxyP.add(proxyAddressL, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		proxyP.add(proxyAddressTF, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		proxyP.add(proxyPortL, new GridBagConstraints(2, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		proxyP.add(proxyPortTF, new GridBagConstraints(3, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		proxyP.add(saveB, new GridBagConstraints(0, 2, 4, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		details.add(proxyP, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		testConnectionB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testConnection();
			}
		});
		
		proxyConnectionB.addActionListener(new ActionListener () {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				proxyAddressTF.setEnabled(true);
				proxyPortTF.setEnabled(true);
			}
		});
		
		directConnectionB.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				proxyAddressTF.setEnabled(false);
				proxyPortTF.setEnabled(false);
			}
		});
		
		saveB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Fields are checked only in proxy mode, so a direct connection saves without
				// looking at the address or port.
				if (proxyConnectionB.isSelected() == true) {
					if (isProxyAddressValid() == false) {
						JOptionPane.showMessageDialog(new JFrame(), 
								BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_connection_proxy_address_error"));
					} else {
						if (isProxyPortValid() == false) {
							JOptionPane.showMessageDialog(new JFrame(), 
									BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_connection_proxy_port_error"));
						} else {
							saveSettings();
						}
					}
				} else {
					saveSettings();
				}
			}
		});
	}
	
	/**
	 * Loads the stored address and port into the fields, then selects a radio button; any stored
	 * flag other than "1" selects direct mode and disables both fields.
	 */
	public void initProxySelection () {
		putDefaultProxySettings();
		String useProxy = BundleManager.getPreferences("SUBS_DOWN_USE_PROXY","0");
		
		if (useProxy.equals("1") == false) {
			directConnectionB.setSelected(true);
			proxyAddressTF.setEnabled(false);
			proxyPortTF.setEnabled(false);
		} else {
			proxyConnectionB.setSelected(true);
		}
	}
	
	private boolean isProxyPortValid () {
		boolean valid = false;
		// Trimmed text is parsed; e.g. "8080" is valid, "0" and "70000" are outside 1 to 65535,
		// and "abc" throws NumberFormatException, which is caught and yields false.
		String ports = proxyPortTF.getText ().trim ();
		int port = -1;
		
		try {
			port = Integer.parseInt(ports);
			if (port > 0 && port <= 65535) {
				valid = true;
			}
		} catch (Exception e) {
			valid = false;
		}
		
		return valid;
	}
	
	private boolean isProxyAddressValid () {
		boolean valid = false;
		String host = proxyAddressTF.getText().trim();
		
		// Only four groups of one to three digits pass, so host names such as "proxy.local" are
		// rejected.
		Pattern pattern = Pattern.compile("^(\\d){1,3}(\\.(\\d){1,3}){3}$");
		Matcher matcher = pattern.matcher(host);
		if (matcher.matches() == true) {
			valid = true;
		}
		
		if (valid == true) {
			//check each number
			String[] ips = host.split("\\.");
			for (String s : ips) {
				int i = Integer.parseInt(s);
				if (i > 255) {
					valid = false;
					break;
				}
			}
		}
		
		return valid;
	}
	
	private void saveSettings () {
		// In direct mode only the flag is written, so the last saved address and port stay stored
		// for the next switch back to proxy.
		if (proxyConnectionB.isSelected() == true) {
			BundleManager.putPreferences("SUBS_DOWN_USE_PROXY", "1");
			BundleManager.putPreferences("SUBS_DOWN_PROXY_ADDRESS", proxyAddressTF.getText().trim());
			BundleManager.putPreferences("SUBS_DOWN_PROXY_PORT", proxyPortTF.getText().trim());	
		} else {
			BundleManager.putPreferences("SUBS_DOWN_USE_PROXY", "0");
		}
		
		JOptionPane.showMessageDialog(new JFrame(), 
				BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_connection_saved"));
		
		// Pushes the just-saved values to ConnectionUtil, a proxy or a direct connection.
		putDefaultConnectionSettings();
	}
	
	private void putDefaultProxySettings () {
		// Uses the same defaults as the field initializers and putDefaultConnectionSettings, so a
		// first run shows the values that would be applied.
		String host = BundleManager.getPreferences("SUBS_DOWN_PROXY_ADDRESS","203.0.113.10");
		String portS = BundleManager.getPreferences("SUBS_DOWN_PROXY_PORT","3128");
		
		proxyAddressTF.setText(host);
		proxyPortTF.setText(portS);
	}
	
	/**
	 * Setup connection settings
	 */
	public static void putDefaultConnectionSettings () {
		String useProxy = BundleManager.getPreferences("SUBS_DOWN_USE_PROXY","0");
		String host = BundleManager.getPreferences("SUBS_DOWN_PROXY_ADDRESS","203.0.113.10");
		String portS = BundleManager.getPreferences("SUBS_DOWN_PROXY_PORT","3128");
		
		if (useProxy.equals("1")) {
			// The stored port text is parsed here; saveSettings writes it only after
			// isProxyPortValid has accepted it.
			ConnectionUtil.setUseProxy(true, host, Integer.parseInt(portS));
		} else {
			ConnectionUtil.setUseProxy(false, null, -1);
		}
	}
	
	private void testConnection () {
		URL url = null;
		boolean error = false;
		
		if (proxyConnectionB.isSelected() == true) {
			if (isProxyAddressValid() == false) {
				JOptionPane.showMessageDialog(new JFrame(), 
						BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_connection_proxy_address_error"));
				return;
			} else {
				if (isProxyPortValid() == false) {
					JOptionPane.showMessageDialog(new JFrame(), 
							BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_connection_proxy_port_error"));
					return;
				} else {
					String host = proxyAddressTF.getText().trim();
					// Cannot fail to parse because isProxyPortValid accepted the same trimmed text
					// just before.
					int port = Integer.parseInt(proxyPortTF.getText().trim());
					
					try {
						url = new URL ("http", host, port, "www.google.com");
					} catch (Exception e) {
						error = true;
					}
				}
			}
		} else {
			try {
				url = new URL("http://www.google.com");
			} catch (MalformedURLException e) {
				error = true;
			}
		}
		
		try {
			// Turns a failed URL build into an exception so the same catch block shows the error
			// message.
			if (error) {
				throw new MalformedURLException ("Eroare adresa de testat!");
			}
			
			URLConnection urlc = url.openConnection();
			// Success means only that a connection opened; any exception, including the forced
			// one, prints a stack trace and shows the test error message.
			urlc.connect();
			
			JOptionPane.showMessageDialog(new JFrame(), 
					BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_connection_test_success"));
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(new JFrame(), 
					BundleManager.getInstance().getBundleValue("main_menu_edit_preferences_connection_test_error"));
		}
	}
}
