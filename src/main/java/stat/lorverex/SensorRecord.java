/*
 * Row object for the sensor table. toMap returns its fields keyed by the table's column names plus
 * id. results holds the JSON text that StatRecords builds from a report's items.
 */
package stat.lorverex;

import java.util.HashMap;
import java.util.Map;

public class SensorRecord implements StatRecord {
	public long id = -1;
	public String appSession;
	public long windowSession;
	public String page;
	public int eventId;
	public String arg1;
	public String params;
	public String results;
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
		m.put("page", page);
		m.put("event_id", eventId);
		m.put("arg1", arg1);
		m.put("params", params);
		m.put("results", results);
		m.put("create_time", createTime);
		m.put("ds", ds);
		m.put("hh", hh);
		m.put("ext1", ext1);
		return m;
	}
}
