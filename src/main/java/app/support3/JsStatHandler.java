/*
 * Handles a statistics call from JavaScript: it parses the JSON parameter, gathers the non-blank
 * values as extra fields and sends a page view when funcId is "2001", or a custom event otherwise.
 * Each result carries a "result" code: "0" on success, "1" for a blank funcId or a missing logkey,
 * and "2" when processing throws. Page views are also recorded in a static list of recent pages
 * shared by all calls.
 */
package app.support3;

import android.text.TextUtils;

import app.stat4.PageIdentity;
import app.util5.StringUtils2;

import com.uc.base.jssdk.JSApiResult;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtStatReporter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import stringutil.StringHelper;

public class JsStatHandler {

  private static final List<String> ignoredKeys = Arrays.asList("functype");


  public static JSApiResult handleJsCall(String strParam) {
    // 1 参数为空
    if (TextUtils.isEmpty(strParam)) {
      return new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
    }
    // 2 参数非法，不是JSONObject类型字符串
    JSONObject statObj;
    try {
      statObj = new JSONObject(strParam);
    } catch (JSONException e) {
      return new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
    }

    try {
      String funcId = statObj.optString("funcId");
      if (StringUtils2.isBlank(funcId)) {
        return new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResult("1"));
      }
      // 3 发送统计
      String pageName = statObj.optString("logkey");
      String url = statObj.optString("url");
      HashMap<String, String> extraFields = new HashMap<>();
      Iterator<String> keys = statObj.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        // Only functype is skipped, so funcId, logkey and url are also forwarded among the extra
        // fields.
        if (ignoredKeys.contains(key)) {
          continue;
        }
        String value = statObj.optString(key);
        if (StringUtils2.isBlank(value)) {
          continue;
        }
        extraFields.put(key, value);
      }
      if ("2001".equals(funcId)) {
        // For page views the url value serves as the page name, and logkey is not used.
        return sendPageStat(url, extraFields);
      } else {
        return sendStat(funcId, pageName, url, extraFields);
      }
    } catch (Exception e) {
      return new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResult("2"));
    }
  }

  private static JSONObject buildResult(String result) {
    JSONObject rlt = new JSONObject();
    try {
      rlt.put("result", result);
    } catch (Exception e) {
      ExceptionReporter.report(e);
    }
    return rlt;
  }

  private static JSApiResult sendStat(String funcId, String pageName, String url, Map<String, String> fields) {
    // logkey is required only for custom events.
    if (StringHelper.isEmpty(pageName)) {
      return new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResult("1"));
    }
    StatAgent.trackCustomEvent(url, StringHelper.parseInt(funcId, 0), pageName, "", "", "", fields);
    return new JSApiResult(JSApiResult.JsResultStatus.OK, buildResult("0"));
  }

  /**
   * Shared across all calls and written only by sendPageStat.
   */
  private static final LinkedList<PageIdentity> recentPages = new LinkedList<>();

  private static JSApiResult sendPageStat(String pageName, Map<String, String> fields) {
    //页面切换和spm设置
    String spmcnt = fields.get("spm-cnt");
    final String spmPrefix;
    if (!StringHelper.isEmpty(spmcnt)) {
      // Keeps the first two dot-separated parts, e.g. "a.b.c.d" gives "a.b"; a value with fewer
      // than two parts gives an empty prefix.
      String[] strSpmCnt = spmcnt.split("\\.");
      if (strSpmCnt != null && strSpmCnt.length >= 2) {
        spmPrefix = strSpmCnt[0] + "." + strSpmCnt[1];
      } else {
        spmPrefix = "";
      }
    } else {
      spmPrefix = "";
    }

    PageIdentity mPage = new PageIdentity() {
      @Override
      public String getSpm() {
        return spmPrefix;
      }

      @Override
      public String getPageName() {
        return pageName;
      }
    };

    //只保留最近的几个页面
    if (recentPages.size() > 4) {
      recentPages.remove(0);
    }
    recentPages.add(mPage);
    // A non-empty _skippage still records the page in recentPages but sends no page show or page
    // event.
    if (StringHelper.isEmpty(fields.get("_skippage"))) {
      UtStatReporter.onPageShow(mPage, false);
      StatAgent.trackPageEvent(mPage, fields);
    }
    return new JSApiResult(JSApiResult.JsResultStatus.OK, buildResult("0"));
  }

}
