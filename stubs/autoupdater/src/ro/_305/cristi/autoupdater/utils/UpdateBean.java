// Stand-in for the maker's autoupdater library, written for this project (see README).
package ro._305.cristi.autoupdater.utils;

/**
 * A progress notice of an update run: bytes downloaded so far and in all, the file being written
 * and the state.
 */
public class UpdateBean {
	private final long totalSoFar;
	private final long totalSize;
	private final String fileName;
	private final UpdateBeanState currentState;

	public UpdateBean(long totalSoFar, long totalSize, String fileName, UpdateBeanState currentState) {
		this.totalSoFar = totalSoFar;
		this.totalSize = totalSize;
		this.fileName = fileName;
		this.currentState = currentState;
	}

	public long getTotalSoFar() {
		return totalSoFar;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public String getFileName() {
		return fileName;
	}

	public UpdateBeanState getCurrentState() {
		return currentState;
	}
}
