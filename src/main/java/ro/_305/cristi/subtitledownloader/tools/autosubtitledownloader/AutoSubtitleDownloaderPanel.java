package ro._305.cristi.subtitledownloader.tools.autosubtitledownloader;

import java.io.File;
import java.util.List;

import javax.swing.JPanel;

import ro._305.cristi.subtitledownloader.dnd.FileDropable;

// SKELETON: to be written (issue 5)
public class AutoSubtitleDownloaderPanel extends JPanel implements FileDropable {
	public void initPanel() {}
	public void importFiles(List<File> files) {}
}
