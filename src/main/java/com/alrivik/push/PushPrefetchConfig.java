/*
 * Stores push prefetch switches from CMS callbacks in the push_prefetch_switch_new preference
 * file. It answers whether client optimization and CSR-to-SSR URL prefix replacement are on. The
 * deep and main-document prefetch switches are stored as booleans that are true only for the value
 * "1". The client optimization value is stored as given and also cached in a static field. An
 * in-memory map records each URL added for prefetch, with the value "1".
 */
package com.alrivik.push;

import android.text.TextUtils;

import java.util.HashMap;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import push2.PrefetchLogger;
import app.util5.StringUtils2;

// 推送预取开关与 URL 管理的配置类
public class PushPrefetchConfig {
  public static int sState;

  private static final HashMap<String, String> prefetchUrlMap = new HashMap<>();

  /**
   * When this cache is empty, isClientOptEnabled reloads it from preferences.
   */
  private static String clientOptValue = "";

  public static final int defaultFlag = 0;

  // CMS 回调处理深度预取开关
  public static void onDeepPrefetchSwitchChanged(String key, String value, boolean changed) {
    if ("cms_push_deep_prefetch_switch".equals(key)) {
      // Only exactly "1" enables; null, empty or any other value stores false.
      boolean enabled = !TextUtils.isEmpty(value) && "1".equals(value);
      PrefetchLogger.logPrefetch("cms: 深度预取开关返回：enable = " + enabled);
      SharedPrefs.putBooleanIn(AppContextHolder.getContext(), "push_prefetch_switch_new", "push_deep_prefetch", enabled);
    }
  }

  // CMS 回调处理主文档预取开关
  public static void onPrefetchSwitchChanged(String key, String value, boolean changed) {
    if ("cms_push_prefetch_switch".equals(key)) {
      boolean enabled = TextUtils.isEmpty(value) ? false : "1".equals(value);
      PrefetchLogger.logPrefetch("cms: 预取主文档开关返回：enable = " + enabled);
      SharedPrefs.putBooleanIn(AppContextHolder.getContext(), "push_prefetch_switch_new", "push_prefetch", enabled);
    }
  }

  // CMS 回调处理客户端链路优化开关
  public static void onClientOptSwitchChanged(String key, String value, boolean changed) {
    if ("cms_push_client_opt_switch".equals(key)) {
      // The value is cached before it is saved, so later checks in this process use it without
      // rereading preferences.
      clientOptValue = value;
      PrefetchLogger.logPrefetch("cms: 获取客户端链路优化开关返回：enable = " + value);
      SharedPrefs.putStringIn(AppContextHolder.getContext(), "push_prefetch_switch_new", "push_client_opt", value);
    }
  }

  // 判断客户端链路优化是否开启
  public static boolean isClientOptEnabled() {
    if (TextUtils.isEmpty(clientOptValue)) {
      // When the cache is empty, the stored value is read with a default of "1", so optimization
      // is on unless a different value was stored.
      clientOptValue = SharedPrefs.getStringIn(AppContextHolder.getContext(), "push_prefetch_switch_new", "push_client_opt", "1");
    }
    return "1".equals(clientOptValue);
  }

  public static boolean isEnabled() {
    return isClientOptEnabled();
  }
  // Notes which client optimisation a push load took, in the prefetch log.
  public static void recordOptTag(String tag) {
    PrefetchLogger.logPrefetch("client opt tag = " + tag);
  }
  // 判断是否需要将 CSR 前缀替换为 SSR 前缀
  public static boolean isSsrPrefixReplaceEnabled() {
    String ssrPrefix = SharedPrefs.getStringIn(AppContextHolder.getContext(), "push_prefetch_switch_new", "ssr_prefix", "");
    String csrPrefix = SharedPrefs.getStringIn(AppContextHolder.getContext(), "push_prefetch_switch_new", "csr_prefix", "");
    PrefetchLogger.logPrefetch("enableSsrPrefixReplace，ssrPrefix = " + ssrPrefix + " , csrPrefix = " + csrPrefix);
    // Both prefixes must be non-blank. This only reports whether replacement is configured and
    // does not test any URL.
    boolean enabled = StringUtils2.isNotBlank(ssrPrefix) && StringUtils2.isNotBlank(csrPrefix);
    PrefetchLogger.logPrefetch("enableSsrPrefixReplace = " + enabled);
    return enabled;
  }

  // 获取预取 URL 映射表
  public static HashMap<String, String> getPrefetchMap() {
    return prefetchUrlMap;
  }

  // 添加预取 URL
  public static void addPrefetchUrl(String url) {
    // Adding the same URL again keeps a single entry.
    prefetchUrlMap.put(url, "1");
  }

  // 如有需要，将 CSR 前缀替换为 SSR 前缀
  public static String replaceCsrPrefixIfNeeded(String url) {
    // A blank URL, or one without the configured prefixes, is returned unchanged.
    if (StringUtils2.isNotBlank(url)) {
      String csrPrefix = SharedPrefs.getStringIn(AppContextHolder.getContext(), "push_prefetch_switch_new", "csr_prefix", "");
      String ssrPrefix = SharedPrefs.getStringIn(AppContextHolder.getContext(), "push_prefetch_switch_new", "ssr_prefix", "");
      if (StringUtils2.isNotBlank(csrPrefix) && url.startsWith(csrPrefix) && StringUtils2.isNotBlank(ssrPrefix)) {
        // The replacement happens only when the URL starts with the CSR prefix, and only that
        // leading copy is swapped. For example, csr "/a" and ssr "/b" turn "/a/x/a" into "/b/x/a".
        url = ssrPrefix + url.substring(csrPrefix.length());
        PrefetchLogger.logPrefetch("replaceCsrPrefixIfNeed pushMsg.openUrl = " + url);
      }
    }
    return url;
  }
}
