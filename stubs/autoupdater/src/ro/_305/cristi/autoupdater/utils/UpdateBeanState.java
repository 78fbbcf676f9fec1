package ro._305.cristi.autoupdater.utils;

// SKELETON: to be written (issue 3)
public enum UpdateBeanState {
	FINISHED_LOCAL_DOWNLOAD, ERROR, FINISHED_UPDATE_OPERATION
}
