/*
 * Wraps caller fields into a TrackEvent, picks a record class by type and subtype, saves or
 * updates it through that record, notifies registered listeners and returns a status map. Every
 * returned map has "success"; failures also carry "err_code" and "error". A storage result of zero
 * or less is turned into a code by toErrorCode and then into text by toErrorMessage. The shared
 * instance comes from getInstance, and init stores the application context that getContext
 * returns. Failed or non-positive writes are counted through AppMonitor counters.
 */
package app.datacollect;

import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.behavior2.BehaviorRecord;
import app.behavior2.EdgeEventRecord;
import app.behavior2.MapEventRecord;
import app.behavior2.NodeEventRecord;
import app.behavior2.RawEventRecord;

import app.tracking.EventListener2;
import app.track.TrackEvent;

/**
 * 数据收集服务类
 * <p>
 * 功能:数据的插入，更新，监听
 * </p>
 */
public class DataCollector {

  /**
   * Set by the first init call, so later calls return early and the first context is kept.
   */
  private static boolean initialized;
  /**
   * Maps type to subtype to record class; it is filled in the constructor and only read
   * afterwards.
   */
  private HashMap<String, HashMap<String, Class>> behaviorTypes = new HashMap<String, HashMap<String, Class>>();

  private CopyOnWriteArrayList<EventListener2> listeners;
  private static DataCollector instance;
  private static Context appContext;


  /**
   * Builds the instance lazily; the method is synchronized, so concurrent first calls get one
   * instance.
   */
  public static synchronized DataCollector getInstance() {
    if (null == instance) {
      instance = new DataCollector();
    }
    return instance;
  }

  /**
   * 初始化
   *
   * @param context
   */
  public static void init(Context context) {
    if (initialized) {
      return;
    }
    appContext = context;
    initialized = true;
  }

  public Context getContext() {
    return appContext;
  }




  /**
   * Under "userBehavior", "node" and "edge" get their own record classes and the six other
   * subtypes share MapEventRecord.
   */
  public DataCollector() {
    listeners = new CopyOnWriteArrayList<EventListener2>();
    {
      HashMap<String, Class> uBTBinds = new HashMap<String, Class>();
      uBTBinds.put("node", NodeEventRecord.class);
      uBTBinds.put("edge", EdgeEventRecord.class);
      uBTBinds.put("pv_node", MapEventRecord.class);
      uBTBinds.put("expose_node", MapEventRecord.class);
      uBTBinds.put("tap_node", MapEventRecord.class);
      uBTBinds.put("scroll_node", MapEventRecord.class);
      uBTBinds.put("request_node", MapEventRecord.class);
      uBTBinds.put("new_edge", MapEventRecord.class);
      behaviorTypes.put("userBehavior", uBTBinds);
    }
  }

  /**
   * 提交事件
   *
   * @param type     类型
   * @param target   目标
   * @param category 分类
   * @param params   参数
   * @return HashMap<String, Object>
   */
  public HashMap<String, Object> commit(String type, String target, String category,
                                        Map<String, Object> params) {
    TrackEvent trackEvent = new TrackEvent();
    trackEvent.type = type;
    trackEvent.subtype = target;
    trackEvent.category = category;
    trackEvent.data = params;
    // RawEventRecord is kept when the type or subtype has no mapping, e.g. commit("userBehavior",
    // "other", …) is saved as a raw record.
    BehaviorRecord rcd = new RawEventRecord();
    if (null != behaviorTypes.get(type) && null != behaviorTypes.get(type).get(target)) {
      Class actionClass = behaviorTypes.get(type).get(target);
      try {
        // newInstance needs an accessible no-argument constructor; any failure returns err_code
        // 1010 before anything is saved or any listener runs.
        rcd = (BehaviorRecord) actionClass.newInstance();
      } catch (Exception e) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("success", false);
        result.put("error", e.getMessage());
        int errorCode = 1010;
        result.put("err_code", errorCode);

        return result;
      }
    }
    rcd.event = trackEvent;
    long result;
    try {
      // An exception from save skips the listeners, returns err_code 1011 and is counted as
      // "commit fail exception".
      result = rcd.save();
    } catch (Exception e) {
      HashMap<String, Object> failResult = new HashMap<>();
      failResult.put("success", false);
      failResult.put("error", e.getMessage());
      failResult.put("err_code", 1011);
      // 打点
      AppMonitor.Counter.commit("DataCollector",
          "commit fail exception", type + "." + target, 1.0);
      return failResult;
    }

    // A non-positive result is only counted here; listeners are still called and a map is still
    // returned.
    if (result <= 0) {
      // 打点
      AppMonitor.Counter.commit("DataCollector",
          "commit fail", type + "." + target + "." + String.valueOf(result), 1.0);
    }

    // Listeners run on the caller's thread in the order they were added, and an exception from one
    // propagates out of commit.
    for (EventListener2 listener : listeners) {
      if (null == listener) {
        continue;
      }
      // 回调
      listener.onEvent(trackEvent);
    }

    HashMap<String, Object> resParams = new HashMap<String, Object>();

    // Values below -1 are clamped. For example, a save returning -3 gives insertedId -1, success
    // false, err_code 1013 and "db is null", while a return of 0 gives insertedId 0, err_code 1000
    // and "unknow error".
    if (result >= -1) {
      resParams.put("insertedId", result);
    } else {
      resParams.put("insertedId", -1L);
    }
    resParams.put("success", result > 0);
    if (result <= 0) {
      resParams.put("err_code", toErrorCode(result));
      resParams.put("error", toErrorMessage(toErrorCode(result)));
    }
    return resParams;
  }

  /**
   * 添加监听
   *
   * @param listener
   * @return HashMap<String, Object>
   */
  public HashMap<String, Object> addListener(EventListener2 listener) {
    // A null listener is rejected with err_code 1002 and the list is not changed.
    if (null == listener) {
      HashMap<String, Object> result = new HashMap<String, Object>();
      result.put("success", false);
      result.put("error", "listener is null");

      int errorCode = 1002;
      result.put("err_code", errorCode);
      return result;
    }

    // Duplicates are not checked, so a listener added twice is called twice per event.
    listeners.add(listener);

    HashMap<String, Object> resParams = new HashMap<String, Object>();
    resParams.put("success", true);

    return resParams;
  }

  /**
   * 把sql的异常转化为配置中心的错误码
   *
   * @param result
   * @return int
   */
  private int toErrorCode(long result) {
    // The long is narrowed to int; any value other than -1 to -5 maps to 1000, e.g. -1 gives 1017.
    switch ((int) result) {
      case -1:
        // err:db operator exception
        return 1017;
      case -2:
        // err:data is null
        return 1012;
      case -3:
        // err:db is null
        return 1013;
      case -4:
        // err:whereclause is null
        return 1014;
      case -5:
        // err:args is null
        return 1015;
      default:
        // err:unknow error
        return 1000;
    }
  }

  /**
   * 换成错误信息
   *
   * @param errorCode
   * @return String
   */
  private String toErrorMessage(int errorCode) {
    // Code 1000 and any unlisted code give "unknow error".
    switch (errorCode) {
      case 1012:
        return "data is null";
      case 1013:
        return "db is null";
      case 1014:
        return "whereclause is null";
      case 1015:
        return "args is null";
      case 1017:
        return "db operator exception";
      default:
        return "unknow error";
    }
  }


  /**
   * 更新
   *
   * @param type
   * @param target
   * @param category
   * @param whereClause
   * @param args
   * @param params
   * @return HashMap<String, Object>
   */
  public HashMap<String, Object> update(String type, String target,
                                        String category, String whereClause, String[] args, Map<String, Object> params) {
    // 封装事件参数
    TrackEvent trackEvent = new TrackEvent();
    trackEvent.type = type;
    trackEvent.subtype = target;
    trackEvent.category = category;
    trackEvent.data = params;
    // Follows the same steps as commit, but uses err_code 1020 and 1021 and the "update fail"
    // counters.
    BehaviorRecord rcd = new RawEventRecord();
    if (null != behaviorTypes.get(type) && null != behaviorTypes.get(type).get(target)) {
      Class actionClass = behaviorTypes.get(type).get(target);
      try {
        rcd = (BehaviorRecord) actionClass.newInstance();
      } catch (Exception e) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("success", false);
        result.put("error", e.getMessage());
        int errorCode = 1020;
        result.put("err_code", errorCode);

        return result;
      }
    }
    rcd.event = trackEvent;
    int result;
    try {
      // The record is cast to RawEventRecord to call update; the returned row count uses the same
      // negative codes as save.
      result = ((RawEventRecord) rcd).update(whereClause, args);
    } catch (Exception e) {
      HashMap<String, Object> failResult = new HashMap<>();
      failResult.put("success", false);
      failResult.put("error", e.getMessage());
      failResult.put("err_code", 1021);
      // 打点
      AppMonitor.Counter.commit("DataCollector",
          "update fail exception", type + "." + target, 1.0);
      return failResult;
    }

    if (result <= 0) {
      // 打点
      AppMonitor.Counter.commit("DataCollector",
          "update fail", type + "." + target + "." + String.valueOf(result),
          1.0);
    }
    for (EventListener2 listener : listeners) {
      if (null == listener) {
        continue;
      }
      // 回调
      listener.onEvent(trackEvent);
    }
    HashMap<String, Object> resParams = new HashMap<String, Object>();

    if (result >= -1) {
      // The count is widened to long so that it has the same type as the -1 fallback, and values
      // below -1 are clamped as in commit.
      resParams.put("affectedRows", (long) result);
    } else {
      resParams.put("affectedRows", -1L);
    }
    resParams.put("success", result > 0);
    if (result <= 0) {
      resParams.put("err_code", toErrorCode(result));
      resParams.put("error", toErrorMessage(toErrorCode(result)));
    }
    return resParams;
  }

}
