/*
 * Receives lifecycle callbacks that carry event, sensor and user-operation batches. While the
 * smart switch is on, it hands each non-empty batch to the database manager (enqueueInsert for
 * events, enqueueUpdate for sensor data, enqueueDelete for user operations) and reports an
 * empty-insert event for an empty batch. Two atomic flags per data kind decide the retention
 * arguments: the first call of a kind passes the configured keep days, later calls pass 0, and a
 * row limit is requested at most once per kind. After a user-operation batch, onEnd also posts a
 * ModuleComputeTask whose result comes back through reportSmartResult as a stat event.
 */
package app.peldetor;

import android.text.TextUtils;

import com.uc.anticheat.lorverex.model.StructKeyEnum;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.stat.lorverex.database.LorveRexDatabaseManager;

import app.module.ModuleListener;
import app.cyvaria.SmartConfigManager;
import app.cyvaria.LorveRexConfigManager;
import app.model6.EventDataItem;
import app.model6.ReportBuilder;
import stat.lorverex.EventRecord;
import stat.lorverex.SensorRecord;
import stat.lorverex.SessionRecord;
import stat.lorverex.StatRecord;
import stat.lorverex.StatRecords;
import logging.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class LorverexStatManager implements ModuleListener {
  /**
   * One flag per data kind, set by the first lifecycle call of that kind even when its batch is
   * empty; only that call passes the configured keep days.
   */
  private AtomicBoolean uoInsertStarted;
  private AtomicBoolean eventInsertStarted;
  private AtomicBoolean sensorInsertStarted;
  /**
   * Set the first time a call of that kind runs with keepDays 0, so the row limit is requested at
   * most once per kind for this instance.
   */
  private AtomicBoolean uoRowsLimited;
  private AtomicBoolean eventRowsLimited;
  private AtomicBoolean sensorRowsLimited;

  public LorverexStatManager() {
    uoInsertStarted = new AtomicBoolean(false);
    eventInsertStarted = new AtomicBoolean(false);
    sensorInsertStarted = new AtomicBoolean(false);
    uoRowsLimited = new AtomicBoolean(false);
    eventRowsLimited = new AtomicBoolean(false);
    sensorRowsLimited = new AtomicBoolean(false);
  }

  public static LorverexStatManager getInstance() {
    return SingletonHolder.getInstance();
  }

  /**
   * Reports a zero-row event for an empty batch, and returns silently when the session or type is
   * empty. The session key is read as uid, underscore, start millis, split at the last underscore,
   * so "ab_cd_1700" gives uid "ab_cd" and start time 1700. Without an underscore it uses the
   * device utdid and the current time instead.
   */
  private void reportEmptyInsert(String appSession, String type, int callback) {
    String appSessionKey = appSession;
    String statType = type;
    int flag = callback;
    if (TextUtils.isEmpty(appSessionKey) || TextUtils.isEmpty(statType)) {
      return;
    } else {
      int index = appSessionKey.lastIndexOf("_");
      String uid;
      if (index > -1) {
        uid = appSessionKey.substring(0, index);
      } else {
        uid = UtdidProvider.getUtdid();
      }

      long appStartTime;
      if (index > -1) {
        // A suffix that is not a decimal long, as in "ab_x", makes parseLong throw
        // NumberFormatException back to the lifecycle caller.
        appStartTime = Long.parseLong(appSessionKey.substring(index + 1));
      } else {
        appStartTime = System.currentTimeMillis();
      }

      HashMap<String, String> statData = new HashMap<>();
      statData.put("ev_ct", "lorverex_smart");
      statData.put("a_s", uid);
      statData.put("w_s", String.valueOf(appStartTime));
      statData.put("type", statType);
      statData.put("i_i", String.valueOf(flag));
      statData.put("row", String.valueOf(0));
      StatAgent.commitEvent(null,
          19999,
          "db_insert_empty",
          null,
          null,
          null,
          statData);
      return;
    }
  }

  /**
   * Does nothing: pause batches are neither stored nor reported.
   */
  @Override
  public void onPause(
      String appSession,
      int startType,
      List<EventDataItem> eventList) {
  }

  @Override
  public void onResume(String appSession, int startType, List<EventDataItem> eventList) {
    String appSessionKey = appSession;
    int flag = startType;
    List<EventDataItem> events = eventList;
    if (!SmartConfigManager.getInstance().isSwitchOn()) {
      return;
    } else {
      // Check keep days from first event
      boolean isFirstEvents = this.eventInsertStarted.getAndSet(true);
      int keepDays;
      if (!isFirstEvents) {
        keepDays = SmartConfigManager.getInstance().getKeepDays();
      } else {
        keepDays = 0;
      }

      // Check rows limit
      long maxRows = LorveRexConfigManager.getDbConfig().eventRows;
      boolean needRowsLimit = false;
      // The row limit is claimed by the first call with keepDays 0. If the configured keep days
      // are 0, that is the very first call, otherwise the second. The flag is consumed even when
      // rowsLimitSwitch is false, so no later call retries.
      if (keepDays == 0 && !this.eventRowsLimited.get()) {
        this.eventRowsLimited.set(true);
        needRowsLimit = LorveRexConfigManager.getDbConfig().rowsLimitSwitch;
      }

      if (events != null && events.size() > 0) {
        int size = events.size();
        long startTime = System.currentTimeMillis();

        // Create records
        Vector<StatRecord> records = StatRecords.buildRecords(appSessionKey, events, EventRecord.class);

        long insertTimeout = LorveRexConfigManager.getDbConfig().dbInsertTimeout;
        LorveRexDatabaseManager.getInstance().enqueueInsert(
            records,
            keepDays,
            insertTimeout,
            maxRows,
            needRowsLimit,
            new EventInsertCallback(appSessionKey, size, startTime, flag)
        );
        return;
      } else {
        // Empty event batches are always reported, whereas empty sensor batches are reported only
        // when sensors are enabled.
        reportEmptyInsert(appSessionKey, "event", flag);
        return;
      }
    }
  }

  @Override
  public void onStart(String appSession, int startType, List<EventDataItem> sensorList) {
    String appSessionKey = appSession;
    int flag = startType;
    List<EventDataItem> sensorDataList = sensorList;
    if (!SmartConfigManager.getInstance().isSwitchOn()) {
      return;
    } else {
      HashMap statData = new HashMap();

      // Check keep days from first sensor data
      int keepDays;
      boolean isFirst = this.sensorInsertStarted.getAndSet(true);
      if (!isFirst) {
        keepDays = SmartConfigManager.getInstance().getKeepDays();
      } else {
        keepDays = 0;
      }

      // Check rows limit
      long maxRows = LorveRexConfigManager.getDbConfig().sensorRows;
      boolean needRowsLimit = false;
      if (keepDays == 0 && !this.sensorRowsLimited.get()) {
        this.sensorRowsLimited.set(true);
        needRowsLimit = LorveRexConfigManager.getDbConfig().rowsLimitSwitch;
      }

      if (sensorDataList != null && sensorDataList.size() > 0) {
        long startTime = System.currentTimeMillis();

        // Create batch sensor records
        Vector<StatRecord> records = StatRecords.buildRecords(appSessionKey, sensorDataList, SensorRecord.class);

        // Counts samples, not items: two items with 3 and 5 samples give the callback a size of 8.
        // The cast requires every list element to be a ReportBuilder, or it throws
        // ClassCastException.
        int totalSamples = 0;
        Iterator iterator = sensorDataList.iterator();

        // Count total number of samples across all data items
        while (iterator.hasNext()) {
          ReportBuilder sensorData = (ReportBuilder) iterator.next();
          totalSamples += sensorData.getItems().size();
        }

        statData.put(StructKeyEnum.SENSOR.getCode(), StatRecords.toMaps(records));
        long insertTimeout = LorveRexConfigManager.getDbConfig().dbInsertTimeout;
        LorveRexDatabaseManager.getInstance().enqueueUpdate(
            records,
            keepDays,
            insertTimeout,
            maxRows,
            needRowsLimit,
            new SensorInsertCallback(appSessionKey, totalSamples, startTime, flag)
        );
        return;
      } else {
        if (LorveRexConfigManager.isSensorEnabled()) {
          reportEmptyInsert(appSessionKey, "sensor", flag);
        }
        return;
      }
    }
  }

  @Override
  public void onEnd(String appSession, int startType, List<EventDataItem> uoList) {
    String appSessionKey = appSession;
    int flag = startType;
    List<EventDataItem> uoDataList = uoList;
    if (!SmartConfigManager.getInstance().isSwitchOn()) {
      return;
    } else {
      // Holds the user-operation records under the USER_OPERATION key; this map becomes the
      // compute input for the session-finished model run below. It stays empty only when the list
      // is empty, and in that case no run is posted.
      HashMap statData = new HashMap();

      // Check keep days from first UO data
      int keepDays;
      boolean isFirstUO = this.uoInsertStarted.getAndSet(true);
      if (!isFirstUO) {
        keepDays = SmartConfigManager.getInstance().getKeepDays();
      } else {
        keepDays = 0;
      }

      // Check rows limit
      long maxRows = LorveRexConfigManager.getDbConfig().uoRows;
      boolean needRowsLimit = false;
      if (keepDays == 0 && !this.uoRowsLimited.get()) {
        this.uoRowsLimited.set(true);
        needRowsLimit = LorveRexConfigManager.getDbConfig().rowsLimitSwitch;
      }

      if (uoDataList != null && uoDataList.size() > 0) {
        long startTime = System.currentTimeMillis();

        // Create session records
        Vector<StatRecord> records = StatRecords.buildRecords(appSessionKey, uoDataList, SessionRecord.class);

        int size = uoDataList.size();
        statData.put(StructKeyEnum.USER_OPERATION.getCode(), StatRecords.toMaps(records));
        long insertTimeout = LorveRexConfigManager.getDbConfig().dbInsertTimeout;
        LorveRexDatabaseManager.getInstance().enqueueDelete(
            records,
            keepDays,
            insertTimeout,
            maxRows,
            needRowsLimit,
            new UserOpInsertCallback(appSessionKey, size, startTime, flag)
        );
      } else {
        reportEmptyInsert(appSessionKey, "uo", flag);
      }

      // Process session finish callback
      String modelName = SmartConfigManager.getInstance().getConditionModel();
      int eventCount = uoList == null ? 0 : uoList.size();
      // A run is posted only when the user-operation list is non-empty and a condition model name
      // is configured.
      if (eventCount > 0) {
        SessionSmartResult callback = new SessionSmartResult(modelName, startType, eventCount);
        if (!TextUtils.isEmpty(modelName)) {
          ThreadManager.post(1, new ModuleComputeTask(this, "", modelName, "session_finished", statData, callback));
        }
      }
    }
  }

  /**
   * Computes the cost as now minus startTime and wraps the outputs in a StatResult; only when a
   * receiver is given does it build and commit a stat event. Both inputs and outputs must be
   * non-null, because their entry sets are iterated.
   */
  static void reportSmartResult(
      LorverexStatManager lorverexStatManager,
      String modelName,
      String moduleId,
      String eventName,
      boolean isSuccess,
      Map outputs,
      Map inputs,
      long startTime,
      SmartResult callback
  ) {
    long costMs = System.currentTimeMillis() - startTime;
    Iterator inputIterator = inputs.entrySet().iterator();
    while (inputIterator.hasNext()) {
      Map.Entry structItem = (Map.Entry) inputIterator.next();
      String key = (String) structItem.getKey();
      Objects.toString(structItem.getValue());
    }
    Iterator outputIterator = outputs.entrySet().iterator();
    while (outputIterator.hasNext()) {
      Map.Entry structItem = (Map.Entry) outputIterator.next();
      String key = (String) structItem.getKey();
      Objects.toString(structItem.getValue());
    }
    // The value slot receives moduleId (the cid or "unknow"), so the event's "m_n" field carries
    // the model name and "m_v" carries the module id.
    StatResult statResult = new StatResult(modelName, moduleId, isSuccess, costMs, outputs);
    if (callback != null) {
      // Any callback that is not a SessionSmartResult throws ClassCastException here.
      SessionSmartResult welleVex2Callback = (SessionSmartResult) callback;
      Object[] objs = new Object[3];

      objs[0] = welleVex2Callback.modelName;
      objs[1] = isSuccess ? "true" : "false";
      objs[2] = statResult.getExtras().toString();
      Logger2.debug("[smart] model:%s statue:%s result:%s", objs);
      String model = statResult.model;
      String value = statResult.value;
      boolean bSuccess = statResult.success;
      long cost = statResult.getCostMs();
      Map<String, Object> args = statResult.getExtras();
      HashMap<String, String> statData = new HashMap<>();
      String evCt;
      // An "ev_ct" or "arg1" entry in the outputs overrides the event category or event arg,
      // defaulting to "lorverex_smart" and "run_compute". Each is removed so it is not copied
      // again as a field, which mutates the outputs map passed in.
      if (args != null && args.containsKey("ev_ct")) {
        evCt = String.valueOf(args.get("ev_ct"));
        args.remove("ev_ct");
      } else {
        evCt = "lorverex_smart";
      }
      String arg1;
      if (args != null && args.containsKey("arg1")) {
        arg1 = String.valueOf(args.get("arg1"));
        args.remove("arg1");
      } else {
        arg1 = "run_compute";
      }
      statData.put("ev_ct", evCt);
      statData.put("i_i", String.valueOf(welleVex2Callback.flag));
      statData.put("uo_s", String.valueOf(welleVex2Callback.uoSize));
      statData.put("m_n", TextUtils.isEmpty(model) ? "" : model);
      statData.put("m_v", value);
      statData.put("w_suc", bSuccess ? "1" : "0");
      statData.put("o_cost", String.valueOf(cost));
      // The remaining outputs are copied after the fixed fields, so an output key such as "w_suc"
      // or "o_cost" overwrites the fixed value. Non-string values are stored through
      // String.valueOf.
      if (args != null && args.size() > 0) {
        Iterator argIterator = args.entrySet().iterator();

        while (argIterator.hasNext()) {
          Map.Entry<String, Object> arg = (Map.Entry) argIterator.next();
          statData.put(arg.getKey(), String.valueOf(arg.getValue()));
        }
      }

      StatAgent.commitEvent(null,
          19999,
          arg1,
          null,
          null,
          null,
          statData);
    }
  }

  /**
   * Initialization-on-demand holder: INSTANCE is created when this class is first initialized, on
   * the first getInstance call, and the JVM's class initialization makes that creation happen
   * once.
   */
  private static final class SingletonHolder {
    private static final LorverexStatManager INSTANCE;

    static {
      INSTANCE = new LorverexStatManager();
    }

    static LorverexStatManager getInstance() {
      return INSTANCE;
    }
  }
}
