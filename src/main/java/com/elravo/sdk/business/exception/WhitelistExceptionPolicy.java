/*
 * Reports a throwable only when it matches one of the JSON rules stored under the server config
 * key nhlog_excep_whitelist. shouldHandle first tries the locally cached value. If nothing matches
 * and no fetch has run yet, it blocks for up to two seconds waiting for a config update, then
 * matches once more against the fetched value. After the first fetch attempt sets
 * whitelistFetched, later misses rely on the cached value alone. handle sends the throwable and
 * returns true.
 */
package com.elravo.sdk.business.exception;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.NHLogger;
import com.elravo.logger.excptionpolicy.AbsExceptionHandlePolicy;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.ServerConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常堆栈上报白名单 <br/>
 * 通过 CMS 配置 key=nhlog_excep_whitelist，命中以下任一规则的异常会被上报 <br/>
 * <ul>
 * <li>mode=0: 参考 {@link WhitelistExceptionPolicy#matchesRule(WhitelistRule, Throwable)}
 * 将根因异常堆栈第 frame_index 层的帧与 elements 中的帧逐一比较，全部一致则命中</li>
 * <li>mode=1: 参考 {@link WhitelistExceptionPolicy#containsFrames(WhitelistRule, Throwable)}
 * 按顺序在前 max_index 层内查找 elements 中的帧，下一次查找从上一次命中的下一层开始，有帧命中则命中</li>
 * <li>mode=2: 参考 {@link WhitelistExceptionPolicy#matchesPattern(WhitelistRule, String)}
 * 对整个堆栈字符串进行正则匹配</li>
 * <li>mode=3: 参考 {@link WhitelistExceptionPolicy#containsText(WhitelistRule, String)}
 * 整个堆栈字符串包含 contains 且不包含 not_contains 时命中</li>
 * </ul>
 */
public class WhitelistExceptionPolicy extends AbsExceptionHandlePolicy {
  private static final String TAG = "nh-exception-white";

  private static final String WHITELIST_KEY = "nhlog_excep_whitelist";
  private static final int WAIT_TIMEOUT_MS = 2000;

  private static final int MODE_RULE = 0;
  private static final int MODE_FRAMES = 1;
  private static final int MODE_PATTERN = 2;
  private static final int MODE_TEXT = 3;

  /**
   * Set after the first CMS wait finishes, whether or not a value arrived, so each later miss
   * skips the blocking fetch.
   */
  private boolean whitelistFetched = false;

  @Override
  protected boolean handle(Thread t, Throwable e) {
    NHLogger.sendException(e);
    return true;
  }

  @Override
  public String policyName() {
    return "WhitelistPolicy";
  }

  @Override
  protected boolean shouldHandle(Thread t, Throwable e) {
    try {
      // When the key is absent, the empty default matches nothing and leads to the fetch below.
      String whitelist = ServerConfigManager.getInstance().get(WHITELIST_KEY, "");
      boolean matched = matchesWhitelist(e, whitelist);

      if (!matched && !whitelistFetched) {
        whitelist = fetchWhitelistFromCms();
        matched = matchesWhitelist(e, whitelist);
      }

      return matched;
    } catch (Throwable th) {
      Log.e(TAG, "shouldHandle: exception", th);
    }
    return false;
  }

  @Override
  protected boolean shouldThreadHandle(String threadName) {
    return true;
  }

  /**
   * Rules are reparsed on each call. The stack string is built once and shared by modes 2 and 3.
   * The first matching rule wins, and rules with an unknown mode, including -1 when mode is
   * missing, are skipped.
   */
  private boolean matchesWhitelist(Throwable th, String whitelist) throws JSONException {
    if (th == null || StringUtils2.isEmpty(whitelist)) {
      return false;
    }
    List<WhitelistRule> whitelistRules = parseRules(whitelist);
    String stackTrace = stackTraceToString(th);
    for (WhitelistRule rule : whitelistRules) {
      boolean matched;
      switch (rule.mode) {
        case MODE_RULE:
          matched = matchesRule(rule, th);
          break;
        case MODE_FRAMES:
          matched = containsFrames(rule, th);
          break;
        case MODE_PATTERN:
          matched = matchesPattern(rule, stackTrace);
          break;
        case MODE_TEXT:
          matched = containsText(rule, stackTrace);
          break;
        default:
          continue;
      }
      if (matched) {
        return true;
      }
    }
    return false;
  }

  /**
   * Walks the cause chain recursively to its last link, stopping when a cause is null or is the
   * throwable itself.
   */
  private Throwable rootCause(Throwable th) {
    Throwable cause = th.getCause();
    if ((cause != null) && cause != th) {
      return rootCause(cause);
    }
    return th;
  }

  // elements: [{clz_name, method_name, frame_index}]
  private boolean matchesRule(WhitelistRule rule, Throwable th) {
    if (rule == null || th == null) {
      return false;
    }
    // Stays -1 when the rule has no elements, so the frameCount > 0 check below rejects such
    // rules.
    int frameCount = -1;
    if (rule.frameElements != null) {
      frameCount = rule.frameElements.size();
    }
    Throwable throwable = rootCause(th);
    // Each key in frameElements is the stack index its frame must occupy in the root cause. For
    // example, keys 0 and 2 require frames 0 and 2 to have the listed class and method names. Any
    // key beyond the stack's end fails the rule.
    if (frameCount > 0 && throwable.getStackTrace() != null && throwable.getStackTrace().length >= frameCount) {
      for (int i = 0; i < frameCount; ++i) {
        int frameIndex = rule.frameElements.keyAt(i);
        if (frameIndex >= throwable.getStackTrace().length) {
          return false;
        }
        StackTraceElement element = rule.frameElements.valueAt(i);
        StackTraceElement thStackFrame = throwable.getStackTrace()[frameIndex];
        if (!sameFrame(element, thStackFrame)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Only class and method names are compared; file and line are ignored, which fits the frames
   * built by parseRules with no file and line -1.
   */
  private boolean sameFrame(StackTraceElement first, StackTraceElement second) {
    if (first == null || second == null) {
      return false;
    }
    return TextUtils.equals(first.getClassName(), second.getClassName())
        && TextUtils.equals(first.getMethodName(), second.getMethodName());
  }

  // max_index + elements: [{clz_name, method_name}]
  private boolean containsFrames(WhitelistRule rule, Throwable th) {
    if (rule == null || th == null) {
      return false;
    }
    // Unlike mode 0, this reads the throwable's own stack rather than the root cause.
    int frameCount = -1;
    if (rule.frameElements != null) {
      frameCount = rule.frameElements.size();
    }
    if (frameCount > 0 && th.getStackTrace() != null && th.getStackTrace().length >= frameCount) {
      boolean matched = false;
      int nextStartIndexInFrame = 0;
      // Elements are taken in ascending key order. Each is searched from just past the previous
      // hit up to min(stack length, max_index), and a miss leaves the start unchanged. For
      // elements A, B with max_index 5 on stack [x, A, y, z, B], A hits at 1 and B at 4. A single
      // hit already sets matched. With max_index missing (-1) the range is empty and nothing
      // matches.
      for (int i = 0; i < frameCount; ++i) {
        StackTraceElement whitelistElement = rule.frameElements.valueAt(i);
        StackTraceElement[] thStackFrames = th.getStackTrace();
        for (int j = nextStartIndexInFrame; j < Math.min(thStackFrames.length, rule.maxFrameIndex); ++j) {
          StackTraceElement thStackFrame = thStackFrames[j];
          if (sameFrame(whitelistElement, thStackFrame)) {
            matched = true;
            nextStartIndexInFrame = j + 1;
            break;
          }
        }
      }
      return matched;
    }
    return false;
  }

  private boolean matchesPattern(WhitelistRule rule, String stackTrace) {
    if (rule == null || StringUtils2.isEmpty(stackTrace)) {
      return false;
    }
    if (StringUtils2.isEmpty(rule.pattern)) {
      return false;
    }
    // Pattern.matches must match the whole stack string, so a rule that targets part of the trace
    // needs a pattern such as (?s).*Foo.* to span line breaks.
    return Pattern.matches(rule.pattern, stackTrace);
  }

  private boolean containsText(WhitelistRule rule, String stackTrace) {
    if (rule == null || StringUtils2.isEmpty(stackTrace)) {
      return false;
    }
    if (StringUtils2.isEmpty(rule.contains)) {
      return false;
    }
    // With contains "Foo" and not_contains "Bar", a trace holding only Foo matches and one holding
    // both does not. An empty not_contains adds no restriction.
    boolean matched = stackTrace.contains(rule.contains);
    if (matched && !StringUtils2.isEmpty(rule.notContains) && stackTrace.contains(rule.notContains)) {
      matched = false;
    }
    return matched;
  }

  private List<WhitelistRule> parseRules(String jsonStr) throws JSONException {
    List<WhitelistRule> whitelistRules = new ArrayList<>();
    if (StringUtils2.isEmpty(jsonStr)) {
      return whitelistRules;
    }
    // Throws JSONException when the value isn't a JSON array; entries that aren't objects are
    // skipped.
    JSONArray ruleJsons = new JSONArray(jsonStr);
    for (int i = 0; i < ruleJsons.length(); ++i) {
      JSONObject ruleJson = ruleJsons.optJSONObject(i);
      if (ruleJson != null) {
        WhitelistRule whitelistRule = new WhitelistRule();
        whitelistRule.mode = ruleJson.optInt("mode", -1);
        whitelistRule.maxFrameIndex = ruleJson.optInt("max_index", -1);
        JSONArray elements = ruleJson.optJSONArray("elements");
        if (elements != null) {
          int length = elements.length();
          whitelistRule.frameElements = new SparseArray<>(length);
          for (int j = 0; j < length; ++j) {
            JSONObject element = elements.optJSONObject(j);
            if (element != null) {
              String clzName = element.optString("clz_name");
              String methodName = element.optString("method_name");
              // frame_index defaults to 0 when absent. put replaces an entry with the same key, so
              // of several elements sharing an index only the last one remains.
              int frameIndex = element.optInt("frame_index");
              StackTraceElement frame = new StackTraceElement(clzName, methodName, null, -1);
              whitelistRule.frameElements.put(frameIndex, frame);
            }
          }
        }
        // Missing string fields become empty strings, which matchesPattern and containsText treat
        // as no match for pattern and contains.
        whitelistRule.pattern = ruleJson.optString("pattern");
        whitelistRule.contains = ruleJson.optString("contains");
        whitelistRule.notContains = ruleJson.optString("not_contains");
        whitelistRules.add(whitelistRule);
      }
    }
    return whitelistRules;
  }

  /**
   * printStackTrace output includes the Caused by sections, so modes 2 and 3 search the whole
   * cause chain.
   */
  private String stackTraceToString(Throwable th) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stream = new PrintStream(out);
    try {
      th.printStackTrace(stream);
      return out.toString();
    } finally {
      stream.close();
    }
  }

  /**
   * The listener sets updated before calling notifyAll on this policy's monitor. The wait checks
   * updated inside the same monitor, so an update that lands before the wait begins isn't missed.
   * On timeout, interruption or a failed update the result stays empty. The calling thread, often
   * the one that threw, is blocked for the whole wait.
   */
  private String fetchWhitelistFromCms() {
    final AtomicReference<String> result = new AtomicReference<String>("");
    final AtomicBoolean updated = new AtomicBoolean(false);
    ServerConfigManager.getInstance().addKeyListener(WHITELIST_KEY, new ServerConfigManager.KeyListener() {
      @Override
      public void onUpdate(boolean success, String key, String value) {
        if (success && StringUtils2.equals(key, WHITELIST_KEY)) {
          result.set(value);
          updated.set(true);
          synchronized (WhitelistExceptionPolicy.this) {
            WhitelistExceptionPolicy.this.notifyAll();
          }
        }
      }
    });
    synchronized (WhitelistExceptionPolicy.this) {
      try {
        RunLog.e(TAG, "wait start: " + Thread.currentThread().getName());
        if (!updated.get()) {
          WhitelistExceptionPolicy.this.wait(WAIT_TIMEOUT_MS);
        }
        RunLog.e(TAG, "wait end: " + Thread.currentThread().getName());
      } catch (InterruptedException e) {
        RunLog.e(TAG, "CmsUpdatePolicy update cms timeout");
      }
    }
    whitelistFetched = true;
    return result.get();
  }

  /**
   * Parsed form of one JSON rule; which fields are read depends on mode.
   */
  private static class WhitelistRule {
    private int mode;
    private SparseArray<StackTraceElement> frameElements;
    private int maxFrameIndex;
    private String pattern;
    private String contains;
    private String notContains;
  }
}
