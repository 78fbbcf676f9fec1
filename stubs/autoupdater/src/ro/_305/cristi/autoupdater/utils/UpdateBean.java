package ro._305.cristi.autoupdater.utils;

// SKELETON: to be written (issue 3)
public class UpdateBean {
	public long getTotalSoFar() { return 0; }
	public long getTotalSize() { return 0; }
	public String getFileName() { return null; }
	public UpdateBeanState getCurrentState() { return null; }
}
