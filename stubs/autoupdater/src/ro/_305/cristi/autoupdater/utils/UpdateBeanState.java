// Stand-in for the maker's autoupdater library, written for this project (see README).
package ro._305.cristi.autoupdater.utils;

/**
 * States told to the observer: DOWNLOADING while bytes arrive, FINISHED_LOCAL_DOWNLOAD when every
 * file is in place, ERROR when the update failed (the observer may restore), and
 * FINISHED_UPDATE_OPERATION as the last notice of every run.
 */
public enum UpdateBeanState {
	DOWNLOADING, FINISHED_LOCAL_DOWNLOAD, ERROR, FINISHED_UPDATE_OPERATION
}
