package app.session2;

import app.model6.EventEntry;
import app.session.ReportListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the nodes of a session together with its report listener
 */
public class SessionBuffer {
	
	/**
	 * A synchronized list, so single add and remove calls are atomic; iterating it still needs a
	 * lock on the list.
	 */
	List<EventEntry> nodes = Collections.synchronizedList(new ArrayList<EventEntry>());
	ReportListener listener;
	
}
