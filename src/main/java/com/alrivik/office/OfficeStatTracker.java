/*
 * Holds the statistics page info for the document viewer. The page name and spm are fixed. The
 * extras map is seeded with the documents category and sub-category, and putExtras adds to it. One
 * instance is reached through StatTrackerHolder. Separately, recordStep builds a string of
 * durations measured between its successive calls.
 */
package com.alrivik.office;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import app.stat4.ExtraPageInfo;
import app.stat4.StatParamsBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OfficeStatTracker implements ExtraPageInfo {

    /**
     * elapsedRealtime of the previous recordStep call.
     */
    private long lastTickMs;
    /**
     * Step timings as "step:ms|" entries; null until the first recordStep call.
     */
    private StringBuilder timings;

    /**
     * The holder class creates the instance when it is first accessed, and class initialization
     * makes it a single instance.
     */
    static class StatTrackerHolder {
        private final static OfficeStatTracker instance = new OfficeStatTracker();

        static OfficeStatTracker getInstance() {
            return instance;
        }
    }

    /**
     * Starts as the params map from StatParamsBuilder. putExtras adds into this same map, and
     * getExtras returns it directly, so callers see later additions.
     */
    private Map extras;
    private static class PageKey {
        String key;
        /**
         * Only module and page form the key, e.g. ("et", "sort", ...) gives "et_sort". The other
         * arguments are not stored, so entries with the same module and page compare equal.
         */
        static PageKey create(String module, String page, String eventName, String fileType, String eventValue) {
            PageKey pair = new PageKey();
            pair.key = module + "_" + page;
            return pair;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Two PageKeys are equal when their joined module_page strings match.
            if (obj instanceof PageKey) {
                return key.equals(((PageKey) obj).key);
            }
            return super.equals(obj);
        }
    }

    /**
     * One entry per feature page of the writer, et, ppt and pdf modules.
     */
    private final List<PageKey> pageConfigs = Arrays.asList(
            PageKey.create("writer", "wordcount", "count", "doc", "count"),
            PageKey.create("writer", "content", "content", "doc", "content"),
            PageKey.create("writer", "mobileview", "zoom", "doc", "zoom"),
            PageKey.create("writer", "edit", "edit", "doc", "edit"),
            PageKey.create("writer", "search", "search", "doc", "search"),
            PageKey.create("writer", "share", "share", "doc", "share"),

            PageKey.create("et", "filter", "filter", "xls", "filter"),
            PageKey.create("et", "sort", "rank", "xls", "rank"),
            PageKey.create("et", "freeze", "freeze", "xls", "freeze"),
            PageKey.create("et", "edit", "edit", "xls", "edit"),
            PageKey.create("et", "search", "search", "xls", "search"),
            PageKey.create("et", "share", "share", "xls", "share"),

            PageKey.create("ppt", "play", "play", "ppt", "play"),
            PageKey.create("ppt", "note", "memo", "ppt", "memo"),
            PageKey.create("ppt", "edit", "edit", "ppt", "edit"),
            PageKey.create("ppt", "search", "search", "ppt", "search"),
            PageKey.create("ppt", "share", "share", "ppt", "share"),

            PageKey.create("pdf", "play", "play", "pdf", "play"),
            PageKey.create("pdf", "mobileview", "zoom", "pdf", "zoom"),
            PageKey.create("pdf", "search", "search", "pdf", "search"),
            PageKey.create("pdf", "share", "share", "pdf", "share")
    );

    OfficeStatTracker() {
        StatParamsBuilder builder = new StatParamsBuilder();
        builder.withEventCategory("documents");
        builder.withEventSubCategory("documents_wps");
        this.extras = builder.getParams();
    }

    @Override
    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String getPageName() {
        return "page_documents_wps";
    }

    @Override
    public String getSpm() {
        return "documents.wps";
    }

    /**
     * A null or empty map is ignored. Otherwise each entry is added, replacing any existing value
     * under the same key.
     */
    public void putExtras(Map<String, Object> extras) {
        Objects.toString(extras);
        Boolean bool = OfficeProxy.DEBUG;
        if (extras != null && !extras.isEmpty()) {
            this.extras.putAll(extras);
        }
    }

    /**
     * The first call only starts the clock and creates the buffer, so its step name is not
     * recorded. Each later call appends its step with the milliseconds since the previous call.
     * E.g. calls at 1000, 1250 and 1600 ms, the last two named "load" and "render", give
     * "load:250|render:350|".
     */
    public void recordStep(String step) {
        if (timings == null) {
            lastTickMs = SystemClock.elapsedRealtime();
            timings = new StringBuilder();
        } else {
            long now = SystemClock.elapsedRealtime();
            long delta = now - lastTickMs;
            timings.append(step).append(":").append(delta).append("|");
            lastTickMs = now;
        }
    }
}
