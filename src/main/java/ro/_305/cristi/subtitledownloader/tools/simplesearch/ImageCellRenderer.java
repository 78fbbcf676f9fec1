package ro._305.cristi.subtitledownloader.tools.simplesearch;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;

public class ImageCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	/**
	 * Icons are drawn as images, other values as their text, and null shows as a single space.
	 * The shared renderer is cleared first, so nothing is left over from the cell drawn before.
	 */
	public void setValue(Object value) {
		setIcon(null);
		setText("");
		if (value != null) {
			if (value instanceof ImageIcon) {
				setIcon((ImageIcon) value);
			} else {
				setText(value.toString());
			}
		} else {
			setText(" ");
		}
	}
}
