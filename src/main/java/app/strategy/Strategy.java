/*
 * Holds the settings of one strategy: a repeat switch, a delay, an interval, a tag, a list of
 * conditions, a maximum report count and a condition-type code. Instances are made through
 * Builder2, whose setters each return the builder so that calls can be chained before build. The
 * fields are private and have no getters here, so toString is the only shown way to read them.
 */
package app.strategy;

import java.util.List;

public class Strategy {
    private boolean repeat;
    private long delay;
    private long interval;
    private String tag;

    private List<Condition> conditions;
    private int maxReport;
    private int condType;

    /**
     * Every field starts at its Java default of false, 0 or null unless a setter changes it, so
     * build can run with no setter called.
     */
    public static class Builder2 {
        private boolean repeat;
        private long delay;
        private long interval;
        private String tag;
        private List<Condition> conditions;
        private Marker marker;
        private int maxReport;
        private int condType;
        private long window = 0L;

        public Builder2() {
        }

        public Builder2 setRepeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        public Builder2 setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder2 setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder2 setCondType(int condType) {
            this.condType = condType;
            return this;
        }

        public Builder2 setWindow(long window) {
            this.window = window;
            return this;
        }

        public Builder2 setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Keeps the caller's list object rather than a copy, and the constructor does the same, so
         * later changes to that list show in the built Strategy.
         */
        public Builder2 setConditions(List<Condition> conditions) {
            this.conditions = conditions;
            return this;
        }

        public Builder2 setMarker(Marker marker) {
            this.marker = marker;
            return this;
        }

        public Builder2 setMaxReport(int maxReport) {
            this.maxReport = maxReport;
            return this;
        }

        /**
         * Each call makes a new Strategy from the current builder values, so one builder can be
         * reused and changed between builds.
         */
        public Strategy build() {
            return new Strategy(repeat, tag, delay, interval, maxReport, condType, window, conditions, marker);
        }
    }

    /**
     * Package-private, so code outside app.strategy must create instances through Builder2.
     */
    Strategy(boolean repeat, String tag, long delay, long interval, int maxReport, int condType, long window,
             List<Condition> conditions,
             Marker marker) {
        this.repeat = repeat;
        this.delay = delay;
        this.interval = interval;
        this.tag = tag;
        this.conditions = conditions;
        this.maxReport = maxReport;
        this.condType = condType;
    }

    @Override
    public String toString() {
        final String condTypeStr;
        // Codes 0, 1 and 2 print as ALL, DIFF and HISTORY; any other value prints unknown.
        switch (condType) {
            case 0:
                condTypeStr = "ALL";
                break;
            case 1:
                condTypeStr = "DIFF";
                break;
            case 2:
                condTypeStr = "HISTORY";
                break;
            default:
                condTypeStr = "unknown";
                break;

        }
        // conditions prints through List.toString, which calls each Condition.toString, and prints
        // null if no list was set.
        return "Strategy{" +
                "repeat=" + repeat +
                ", delay=" + delay +
                ", interval=" + interval +
                ", tag='" + tag + '\'' +
                ", conditions=" + conditions +
                ", maxReport=" + maxReport +
                ", condType=" + condTypeStr +
                '}';
    }

}
