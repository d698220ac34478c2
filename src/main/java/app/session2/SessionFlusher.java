/*
 * Moves the buffered entries out under the list's lock, turning each into a record, and reports
 * them as SENSOR data with biz 0 through the listener, cast to SessionManager. Without a listener
 * the buffer is just cleared. The sensor monitor is flushed in both cases.
 */
package app.session2;

import app.model6.EventDataItem;
import app.model6.EventEntry;
import app.sensor.SensorMonitor;
import app.session.ReportListener;
import com.uc.anticheat.lorverex.model.StructKeyEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 把缓存的传感器节点交给监听器上报, 然后清空缓存
 */
public class SessionFlusher {
	
	ReportListener listener;
	
	List<EventEntry> nodes = Collections.synchronizedList(new ArrayList<EventEntry>());

	public void flush(String sessionName) {
		if (listener != null) {
			StructKeyEnum key = StructKeyEnum.SENSOR;
			int biz = 0;
			
			ArrayList<EventDataItem> itemRecords = new ArrayList<EventDataItem>();
			synchronized (nodes) {
				for(EventEntry item: nodes) {
					itemRecords.add(item.createRecord());
				}
				nodes.clear();
			}
			((SessionManager) listener).reportSession(key, sessionName, biz, itemRecords);
		} else {
			nodes.clear();
		}
		SensorMonitor.getInstance().flush();
	}
	
}
