/*
 * Row object for the event table. toMap returns its fields under the table's column names,
 * including id.
 */
package stat.lorverex;

import java.util.HashMap;
import java.util.Map;

public class EventRecord implements StatRecord {
	/**
	 * Stays -1 unless set; StatRecords.buildRecords never assigns it.
	 */
	public long id = -1;
	public String appSession;
	public long windowSession;
	public String eventCode;
	public String params;
	public long createTime;
	public String ext1;
	public int ds;
	public int hh;

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> m = new HashMap<>();
		m.put("id", id);
		m.put("app_session", appSession);
		m.put("window_session", windowSession);
		m.put("event_code", eventCode);
		m.put("params", params);
		m.put("create_time", createTime);
		m.put("ds", ds);
		m.put("hh", hh);
		m.put("ext1", ext1);
		return m;
	}
}
