/*
 * Builds exception-log requests and hands them to a background task runner instead of uploading on
 * the caller's thread. Both convenience methods funnel into the map-taking commitLog, which wraps
 * every argument in an ExceptionLogTask and posts it through TaskRunner.postTask.
 */
package com.uc.compass.base;

import android.text.TextUtils;

import com.uc.compass.base.task.TaskRunner;

import java.util.HashMap;
import java.util.Map;

public class CustomLoggerUtil {

    /**
     * web 异常日志上传
     *
     * @param tag   异常log tag标志
     * @param funcName 调用该方法的方法名称,例如: methodName1 -> methodName2 -> methodName3,functionName -> methodName3
     * @param trace    异常对象
     * @param moreInfo 附加信息
     */

    public static void commitLog(
            String tag,
            String funcName,
            Throwable trace,
            String... moreInfo) {
        // Passing null custom tags makes this path identical to calling the map overload with no
        // extra fields.
        commitLog(tag, funcName, trace, null, moreInfo);
    }

    /**
     * @param wkCpsCustom wk_cps_custom 字段的值
     */
    public static void commitLogWithCustomTag(String tag,
                                              String funcName,
                                              String wkCpsCustom,
                                              Throwable trace,
                                              String... moreInfo) {
        // The map stays null when wkCpsCustom is null or empty, so no empty tag is sent; otherwise
        // it holds the single key wk_cps_custom.
        Map<String, String> customTags = null;
        if (!TextUtils.isEmpty(wkCpsCustom)) {
            customTags = new HashMap<>();
            customTags.put("wk_cps_custom", wkCpsCustom);
        }
        commitLog(tag, funcName, trace, customTags, moreInfo);
    }

    /**
     * @param customTags 自定义Tags
     */
    public static void commitLog(String tag,
                                 String funcName,
                                 Throwable trace,
                                 Map<String, String> customTags,
                                 String... moreInfo) {
        TaskRunner.postTask(
                new ExceptionLogTask(tag, trace, moreInfo, funcName, customTags));
    }
}
