/*
 * Records the latest start or end signal: the sending web view, a notification title, and a
 * duration from which an absolute end time is fixed at the moment the duration is set.
 */
package com.alrivik.feature.searchweb.service;

public class SearchSgsSignal {

    public enum Type {
        START("start"),
        END("end");

        private String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * Compares against the wire string rather than the enum, so callers can test a raw type
         * such as "start"; a null argument returns false.
         */
        public boolean equals(String value) {
            return this.value.equals(value);
        }

        public String getValue() {
            return value;
        }
    }


    private int webViewId;
    private String type;
    private long durationMillis;
    private long endTimeMillis;
    private String title;


    public String getTitle() {
        return title;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    /**
     * Falls back to now when no duration was set, so the remaining time works out to zero.
     */
    public long getEndTimeMillis() {
        if (endTimeMillis <= 0) {
            return System.currentTimeMillis();
        }
        return endTimeMillis;
    }
    public String getType() {
        return type;
    }

    public int getWebViewId() {
        return webViewId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The end time is the call time plus the duration; for example, setting 5000 at time 10000
     * gives 15000.
     */
    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
        this.endTimeMillis = System.currentTimeMillis() + durationMillis;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebViewId(int webViewId) {
        this.webViewId = webViewId;
    }
}
