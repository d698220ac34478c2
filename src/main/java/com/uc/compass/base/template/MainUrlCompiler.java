/*
 * Replaces each `$name` token in the URL given at construction with a value: a fresh random UUID
 * for `uuid`, otherwise a value from the registered IValueService, memoized per instance, with
 * missing values becoming empty. compile() times this substitution and posts a task that uploads
 * the URL and cost when sampling for "cmp_url_compile" allows it.
 */
package com.uc.compass.base.template;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.compass.base.sampling.StatSampling;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.module.IValueService;
import com.uc.compass.service.ModuleServices;
import com.uc.compass.stat.StatsData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainUrlCompiler {
    /**
     * Group 1 takes the longest run of word characters after `$`, so `$cityId` yields `cityId`,
     * not `city`.
     */
    private static final Pattern variablePattern = Pattern.compile("\\$(\\w+)");
    /**
     * Null results from the service are stored too, so a name repeated in one URL queries the
     * service at most once and resolves to empty each time.
     */
    private final Map<String, String> valueCache = new HashMap();
    private final String url;

    public MainUrlCompiler(String url2) {
        this.url = url2;
    }

    public String compile() {
        String replaceVariables;
        try (TraceEvent scoped = TraceEvent.scoped("MainUrlCompiler.compile, url=" + this.url)) {
            long timeStart = System.currentTimeMillis();
            replaceVariables = replaceVariables(true);
            long cost = System.currentTimeMillis() - timeStart;
            // The stat upload runs in a posted task, so compile returns the substituted URL
            // without waiting on sampling or upload.
            TaskRunner.postTask(() -> {
                if (StatSampling.getInstance().shouldSample("cmp_url_compile")) {
                    HashMap<String, String> values = new HashMap<>();
                    values.put("cost", String.valueOf(cost));
                    values.put("url", this.url);
                    StatsData.upload("cmp_url_compile", values);
                }
            });
            System.currentTimeMillis();
        }
        return replaceVariables;
    }

    private String replaceVariables(boolean encode) {
        String cachedValue;
        String url2 = this.url;
        if (TextUtils.isEmpty(url2)) {
            return url2;
        }
        Matcher matcher = variablePattern.matcher(url2);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String group = matcher.group(1);
            // `uuid` bypasses the cache, so two `$uuid` tokens in one URL receive different
            // values.
            if ("uuid".equals(group)) {
                cachedValue = UUID.randomUUID().toString();
            } else {
                if (this.valueCache.containsKey(group)) {
                    cachedValue = this.valueCache.get(group);
                } else if (ModuleServices.get(IValueService.class) != null) {
                    cachedValue = ModuleServices.get(IValueService.class).getValue(group);
                    this.valueCache.put(group, cachedValue);
                } else {
                    cachedValue = null;
                }
                if (cachedValue == null) {
                    cachedValue = "";
                }
            }
            // Values containing '&' go in raw so they can add several query pairs; e.g. "a b"
            // becomes "a%20b", while "x=1&y=2" stays unchanged.
            if (!TextUtils.isEmpty(cachedValue) && encode && !cachedValue.contains("&")) {
                cachedValue = Uri.encode(cachedValue);
            }
            // appendReplacement treats '$' and '\' in the value as group references, so the value
            // is quoted to be inserted literally.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(cachedValue));
        }
        // Text after the last token is copied here; a URL without tokens comes back unchanged.
        matcher.appendTail(buffer);
        return buffer.toString();
    }
}
