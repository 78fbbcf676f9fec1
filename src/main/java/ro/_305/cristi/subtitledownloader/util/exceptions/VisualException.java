/*
 * Shows a modal error dialog as soon as the exception is constructed; its message and title are
 * localized text looked up by key.
 */
package ro._305.cristi.subtitledownloader.util.exceptions;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import ro._305.cristi.subtitledownloader.util.BundleManager;

public class VisualException extends Exception {

    public VisualException(String messageBundleKey) {
        // This frame only parents the blocking dialog and is disposed once the dialog closes.
        JFrame errorFrame = new JFrame();
        errorFrame.setMaximumSize(new Dimension(400, 400));
        JOptionPane.showMessageDialog(errorFrame, BundleManager.getInstance().getBundleValue(messageBundleKey), BundleManager.getInstance().getBundleValue("parser_error"), JOptionPane.ERROR_MESSAGE);
        errorFrame.dispose();
    }
}
