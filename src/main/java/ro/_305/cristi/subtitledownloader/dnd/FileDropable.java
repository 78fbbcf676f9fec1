/*
 * Declares a single callback through which an implementing component receives a list of files.
 */
package ro._305.cristi.subtitledownloader.dnd;

import java.io.File;
import java.util.List;

public interface FileDropable {

  public void importFiles(List<File> files);
  
}
