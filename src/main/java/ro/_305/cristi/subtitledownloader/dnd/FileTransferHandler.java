/*
 * Accepts a drop only when it offers the Java file list flavor, and passes that list as it is to
 * the FileDropable given at construction. Any failure while reading the drop or inside importFiles
 * is logged and reported to Swing as a refused import.
 */
package ro._305.cristi.subtitledownloader.dnd;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

/**
 * Takes files and folders dropped on a component and hands them to a FileDropable.
 */
public class FileTransferHandler extends TransferHandler {

  private static final Logger logger = Logger.getLogger(FileTransferHandler.class);
  private FileDropable fileDropable;

  public FileTransferHandler(FileDropable fileDropable) {
    this.fileDropable = fileDropable;
  }

  @Override
  public boolean canImport(TransferSupport support) {
    return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean importData(TransferSupport support) {
    // Checked again here so that a transfer without a file list is refused before the unchecked
    // cast below.
    if (!canImport(support)) {
      return false;
    }
    try {
      fileDropable.importFiles((List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor));
      return true;
    } catch (Exception e) {
      logger.error("Error importing dropped files", e);
    }
    return false;
  }
}
