/*
 * Fans one SelfMonitorEvent out to every registered SelfMonitorListener. addListener appends to a
 * synchronized list and onEvent walks it by index, so listeners run in registration order. A
 * listener added twice gets each event twice.
 */
package app.monitor;

import com.alibaba.analytics.core.selfmonitor.SelfMonitorEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelfMonitorDispatcher {

    /**
     * The synchronized wrapper makes each add, size and get atomic on its own, but the index walk
     * as a whole holds no lock.
     */
    private List<SelfMonitorListener> listeners = Collections
            .synchronizedList(new ArrayList<SelfMonitorListener>());

    public void addListener(SelfMonitorListener listener) {
        // Any exception from the add is swallowed, so registration never throws to the caller.
        try {
            listeners.add(listener);
        } catch (Exception e) {
        }
    }

    public void onEvent(SelfMonitorEvent event) {
        try {
            // An exception from one listener is swallowed and does not stop delivery to the
            // listeners after it.
            for (int i = 0; i < listeners.size(); ++i) {
                SelfMonitorListener listener = listeners.get(i);
                try {
                    listener.onEvent(event);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {

        }
    }

}
