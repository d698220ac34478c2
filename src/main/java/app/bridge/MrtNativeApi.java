package app.bridge;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.mrt.NativeApiHandler;
import com.uc.sdk.cms.CMSService;
import com.uc.wamafeature.remotefeature.EdgeCmsFeatureManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.services.location.LocationService2;
import com.ucweb.common.util.network.NetworkUtil;

import app.context2.AppContextHolder;
import parser.AgentTaskParser;
import app.prefs2.PrefsUtil;
import privacy.PrivacyUtil;
import settings.SettingsManager;
import app.sysinfo.ScreenUtil;
import app.ulog.UlogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

public class MrtNativeApi implements NativeApiHandler {

  private Map<String, Object> callbackMap = new HashMap<>();

  /**
   * Both "tag" and "log" must be present when data is non-null, or requireNonNull throws; nothing
   * is returned to the caller.
   */
  private Map<String, Object> logFromJs(Map<String, Object> data) {
    if (data != null) {
      String tag = Objects.requireNonNull(data.get("tag")).toString();
      String log = Objects.requireNonNull(data.get("log")).toString();
      UlogManager.runWhenReady(() -> Log.e(tag, log));
    }
    return null;
  }

  @Override
  public Map<String, Object> handle(String apiName, Map<String, Object> data) {
    // Throws on null data, so every branch below can assume data is non-null.
    data.toString();
    if (TextUtils.equals(apiName, "getcms")) {
      // 获取策略接⼝
      Map<String, Object> resultMap = new HashMap<>();
      Object key = data.get("key");
      if (key != null) {
        String keyString = key.toString();
        String configString = CMSService.getInstance().getDataConfigJson(keyString);
        // State is "1" only for a non-empty config string; "data" is added only when that string
        // parses, so an empty or bad config gives state without data.
        resultMap.put("state", TextUtils.isEmpty(configString) ? "0" : "1");
        try {
          Map<String, Object> object = AgentTaskParser.parse(configString);
          List<Object> dataList = new ArrayList<>();
          dataList.add(object);
          resultMap.put("data", dataList);
        } catch (JSONException jsonException) {
        }
      }
      return resultMap;
    } else if (TextUtils.equals(apiName, "ut")) {
      // Fields are required and event_id must be a decimal integer string, else parseInt throws;
      // args is cast unchecked and may be null.
      String eventId = Objects.requireNonNull(data.get("event_id")).toString();
      String arg1 = Objects.requireNonNull(data.get("arg1")).toString();
      Map<String, String> args = (Map<String, String>) data.get("args");
      StatAgent.onEvent(null, Integer.parseInt(eventId), arg1, "", null, null, args);
    } else if (TextUtils.equals(apiName, "ulog")) {
      logFromJs(data);
    } else if (TextUtils.equals(apiName, "ulog")) {
      logFromJs(data);
    } else if (TextUtils.equals(apiName, "appstate")) {
      // 获取app状态码
      Map<String, Object> resultMap = new HashMap<>();
      resultMap.put("network_type", NetworkUtil.getNetworkType());
      resultMap.put("brand", Build.BRAND);
      resultMap.put("model", Build.MODEL);
      resultMap.put("os", "android");
      resultMap.put("os_version", Build.VERSION.RELEASE);
      resultMap.put("app_version", "10.0.0.141");
      // Privacy mode reports the stored "xs" setting instead of the city, so location is never
      // read in that mode.
      if (PrivacyUtil.isPrivacyMode()) {
        String xs = SettingsManager.getInstance().getString("UBIXsParam", "");
        resultMap.put("xs", xs);
      } else {
        String city = LocationService2.getInstance().getLocation().getCity();
        // An empty or null city is reported as "unknown".
        resultMap.put("city", TextUtils.isEmpty(city) ? "unknown" : city);
      }
      resultMap.put("total_ram", ScreenUtil.getTotalRam());
      resultMap.toString();
      return resultMap;
    } else if (TextUtils.equals(apiName, "meminfo")) {
      // 获取内存信息
      Map<String, Object> resultMap = new HashMap<>();
      // Any failure leaves the map with whatever keys were filled before it, possibly empty.
      try {
        final ActivityManager am = (ActivityManager) AppContextHolder.getContext()
            .getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        resultMap.put("total_mem", memInfo.totalMem);
        resultMap.put("avail_mem", memInfo.availMem);
        resultMap.put("threshold_mem", memInfo.threshold);
        final Debug.MemoryInfo[] memInfoArr = am.getProcessMemoryInfo(
            new int[]{android.os.Process.myPid()});
        Debug.getMemoryInfo(memInfoArr[0]);
        // getTotalPss is in kilobytes; multiplying by 1024 gives bytes, e.g. 2048 KB becomes
        // 2097152.
        resultMap.put("total_pss", memInfoArr[0].getTotalPss() * 1024L);
      } catch (Throwable t) {
      }
      return resultMap;
    } else if (TextUtils.equals(apiName, "getFeatureDBValue")) {
      // Lookup key is namespace, underscore, key; "a" and "b" read "a_b", matching the key written
      // by saveFeatureDBValue. A missing value reads as an empty string.
      String namespace = Objects.requireNonNull(data.get("namespace")).toString();
      String key = Objects.requireNonNull(data.get("key")).toString();
      String value = PrefsUtil.getStringIn(AppContextHolder.getContext(),
          "86a093d845058d365e8b0417e2d650d4", namespace + "_" + key, "");
      Map<String, Object> resultMap = new HashMap<>();
      resultMap.put("value", value);
      return resultMap;
    } else if (TextUtils.equals(apiName, "saveFeatureDBValue")) {
      String namespace = Objects.requireNonNull(data.get("namespace")).toString();
      String key = Objects.requireNonNull(data.get("key")).toString();
      String value = Objects.requireNonNull(data.get("value")).toString();
      String realKey = namespace + "_" + key;
      PrefsUtil.putStringIn(AppContextHolder.getContext(), "86a093d845058d365e8b0417e2d650d4", realKey,
          value);
      // Listeners are told the same combined key that was stored.
      EdgeCmsFeatureManager.instance.onConfigUpdate(realKey, value);
    }
    return null;
  }
}
