package analytics.runtime;

import android.text.TextUtils;

import com.alibaba.analytics.core.config.RealtimeConfigListener;
import com.alibaba.analytics.core.model.LogField;
import com.alibaba.analytics.core.store.LogStoreMgr;
import com.alibaba.analytics.core.sync.g_2;

import java.util.Map;

import device2.ConfigCenter;
import event.AnalyticsEvent;

public class LogRecordPreparer {

  private static final String OVERRIDE_PRIORITY = "_priority";
  private static final String SLS_UPLOAD_FLAG = "_sls";

  public static void prepare(Map<String, String> fields) {
    if (fields != null) {
      String eventId = fields.get(LogField.EVENTID.toString());
      if (!fields.containsKey(OVERRIDE_PRIORITY)) {
        if ("2201".equalsIgnoreCase(eventId) || "2202".equalsIgnoreCase(eventId)) {
          fields.put(OVERRIDE_PRIORITY, "4");
        }
      }
      // The key is removed from the map so it does not become a stored field of the event.
      String priority = fields.containsKey(OVERRIDE_PRIORITY)
          ? fields.remove(OVERRIDE_PRIORITY) : "3";
      String priorityConfig = ConfigCenter.getInstance().getPriority(eventId);
      if (!TextUtils.isEmpty(priorityConfig)) {
        priority = priorityConfig;
      }
      // Only the key's presence counts; its value is ignored, and the key is dropped from the map.
      boolean uploadImmediate = fields.containsKey(SLS_UPLOAD_FLAG);
      if (uploadImmediate) {
        fields.remove(SLS_UPLOAD_FLAG);
      }

      // A limit of 0 means the event gets no upper limit and skips the g_2 call below.
      int upperLimit = 0;
      if (RealtimeConfigListener.getInstance().isSampled()) {
        upperLimit = RealtimeConfigListener.getInstance().getRuleValue(fields);
      }
      AnalyticsEvent event = new AnalyticsEvent(priority, null, eventId, fields);
      if (upperLimit > 0) {
        event.setUpperLimit(upperLimit);
        g_2.d().c(event);
      }
      if (uploadImmediate) {
        LogStoreMgr instance = LogStoreMgr.g();
        instance.d(event);
        instance.i();
      } else {
        LogStoreMgr.g().d(event);
      }
    }
  }
}
