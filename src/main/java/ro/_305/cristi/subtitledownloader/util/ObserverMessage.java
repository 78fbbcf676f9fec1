/*
 * Message passed to observers, built only through getInstance: an ObsMessage kind, stored as its
 * name string, plus an arbitrary payload value, with no setters.
 */
package ro._305.cristi.subtitledownloader.util;

public class ObserverMessage {
	
	public enum ObsMessage{
		SEARCH_FINISHED, SEARCH_STARTED, TASK_PROGRESS;
	}
	
	
	private Object value;
	private String message = null;
	
	private ObserverMessage(String messageName, Object value) {
		this.message = messageName;
		this.value = value;
	}
	
	public static ObserverMessage getInstance(ObsMessage mess, Object value){
		return new ObserverMessage(mess.name(), value);
	}	
	
	public String getMessage() {
		return message;
	}
	
	public Object getValue() {
		return value;
	}

}
