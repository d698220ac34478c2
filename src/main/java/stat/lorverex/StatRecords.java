/*
 * buildRecords splits a record key into app session and window session, then turns each queued
 * item into the row type named by the class argument. Along the way it fills params and results
 * with JSON text and derives ds and hh from the item's timestamp. toMaps then flattens any list of
 * rows into column maps by calling each row's toMap.
 */
package stat.lorverex;

import com.alrivik.business.stat.UtdidProvider;
import com.ucweb.common.util.SystemUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.model6.EventDataItem;
import app.model6.KeyValueRecord;
import app.model6.ReportBuilder;
import app.model6.UploadItemBuilder;

import org.json.JSONObject;

/**
 * Converts queued stat items into table rows and back into column maps for the lorverex history
 * database.
 */
public class StatRecords {
	/**
	 * Keeps input order; an empty list gives an empty Vector.
	 */
	public static Vector<Map<String, Object>> toMaps(List<StatRecord> records) {
		Vector<Map<String, Object>> out = new Vector<>();
		for (StatRecord record : records) {
			out.add(record.toMap());
		}
		return out;
	}

	public static Vector<StatRecord> buildRecords(String recordKey, List<EventDataItem> events, Class clazz) {
		Vector<StatRecord> records = new Vector<>();

		// recordKey is "<app session>_<window session>"; without a separator the current session and time are used
		int splitIndex = recordKey.lastIndexOf("_");
		String appSession = splitIndex > -1 ? recordKey.substring(0, splitIndex) : UtdidProvider.getAppSession();
		// Splits on the last underscore, so "a_b_42" gives app session "a_b" and window 42; a
		// non-numeric suffix throws NumberFormatException.
		long windowSession = splitIndex > -1 ? Long.parseLong(recordKey.substring(splitIndex + 1))
				: System.currentTimeMillis();

		for (EventDataItem evt : events) {
			// Class identity picks both the cast and the row type. A class other than the three
			// row types yields no records, and an item of the wrong subtype throws
			// ClassCastException.
			if (clazz == SessionRecord.class) {
				UploadItemBuilder sessionEvent = (UploadItemBuilder) evt;

				SessionRecord record = new SessionRecord();
				record.appSession = appSession;
				record.windowSession = windowSession;
				record.page = sessionEvent.getName();
				record.eventId = sessionEvent.getLevel();
				record.arg1 = sessionEvent.getMessage();
				// params becomes empty text when the map is null or empty or when JSON conversion
				// fails, so the column never holds null.
				if (sessionEvent.getAttributes() != null) {
					if (sessionEvent.getAttributes().size() != 0) {
						try {
							JSONObject obj = new JSONObject(sessionEvent.getAttributes());
							record.params = obj.toString();
						} catch (Exception e) {
							record.params = "";
						}
					} else {
						record.params = "";
					}
				} else {
					record.params = "";
				}
				record.rank = sessionEvent.getFlags();

				// The item's timestamp feeds create_time and both partition columns.
				record.createTime = sessionEvent.value;
				record.ds = getDayKey(sessionEvent.value);
				record.hh = getHourOfDay(sessionEvent.value);
				record.ext1 = "";

				records.add(record);
			}
			else if (clazz == EventRecord.class){
				KeyValueRecord eventItem = (KeyValueRecord) evt;

				EventRecord record = new EventRecord();
				record.appSession = appSession;
				record.windowSession = windowSession;
				record.eventCode = eventItem.getText();
				if (eventItem.getMap() != null) {
					if (eventItem.getMap().size() != 0) {
						try {
							JSONObject obj = new JSONObject(eventItem.getMap());
							record.params = obj.toString();
						} catch (Exception e) {
							record.params = "";
						}
					} else {
						record.params = "";
					}
				} else {
					record.params = "";
				}

				record.createTime = eventItem.value;
				record.ds = getDayKey(eventItem.value);
				record.hh = getHourOfDay(eventItem.value);
				record.ext1 = "";

				records.add(record);
			}
			else if (clazz == SensorRecord.class){
				ReportBuilder eventItem = (ReportBuilder) evt;
				SensorRecord record = new SensorRecord();
				record.appSession = appSession;
				record.windowSession = windowSession;
				record.page = eventItem.getPath();
				record.eventId = eventItem.getSize();
				record.arg1 = eventItem.getLabel();
				if (eventItem.getAttributes() != null) {
					if (eventItem.getAttributes().size() != 0) {
						try {
							JSONObject obj = new JSONObject(eventItem.getAttributes());
							record.params = obj.toString();
						} catch (Exception e) {
							record.params = "";
						}
					} else {
						record.params = "";
					}
				} else {
					record.params = "";
				}

				// results wraps the list's toString output as a string under the key "data"; for
				// example, a list of 1 and 2 becomes {"data":"[1, 2]"}.
				if (eventItem.getItems() != null) {
					if (eventItem.getItems().size() != 0) {
						try {
							Map<String ,Object> map =new HashMap<>();
							map.put("data",eventItem.getItems().toString());
							JSONObject obj = new JSONObject(map);
							record.results = obj.toString();
						} catch (Exception e) {
							record.results = "";
						}
					} else {
						record.results = "";
					}
				} else {
					record.results = "";
				}

				record.createTime = eventItem.value;
				record.ds = getDayKey(eventItem.value);
				record.hh = getHourOfDay(eventItem.value);
				record.ext1 = "";
				records.add(record);
				}
			}
		return records;
	}

	/**
	 * Formats the time as yyyyMMdd and parses the digits, giving one eight-digit int per calendar
	 * day that sorts in date order.
	 */
	public static int getDayKey(long createTime) {
		return Integer.valueOf(SystemUtil.getDateFormat("yyyyMMdd").format(new Date(createTime)));
	}

	/**
	 * Parses the two-digit hour 00 to 23 to an int, so "07" becomes 7.
	 */
	public static int getHourOfDay(long createTime) {
		return Integer.valueOf(SystemUtil.getDateFormat("HH").format(new Date(createTime)));
	}
}
