package com.alrivik.perception.base.stat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IRealTimeStatService {

    void onEvent(StatInfo statInfo);

    /**
     * Event record with a static free list. Nothing shown puts instances back into the pool, so
     * obtain normally allocates new ones.
     */
    class StatInfo {

        private String eventId;
        private String arg1;
        private long time;//单位毫秒
        private HashMap<String, String> params;

        /**
         * Plain ArrayList with no locking, so concurrent obtain calls must not race on it.
         */
        private static final List<StatInfo> pool = new ArrayList<>();

        public static StatInfo obtain() {
            if (pool.size() == 0) {
                return new StatInfo();
            } else {
                // Reused instances keep their old fields; callers must set every field they rely
                // on.
                return pool.remove(0);
            }
        }

        public String getArg1() {
            return arg1;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        public String getEventId() {
            return eventId;
        }

        public long getTime() {
            return time;
        }

        public void setArg1(String arg1) {
            this.arg1 = arg1;
        }

        public void setParams(HashMap<String, String> params) {
            this.params = params;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public String toString() {
            // When params is null the result ends in the literal text "null".
            StringBuilder paramsPrint = params == null ? null : new StringBuilder();
            if (params != null) {
                paramsPrint.append(", ");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    paramsPrint.append(entry.getKey()).append("=").append(entry.getValue()).append(", ");
                }
            }
            return "arg1=" + arg1 +
                    ", event_id='" + eventId +
                    ", time=" + time +
                    (paramsPrint == null ? null : paramsPrint.toString());
        }
    }
}
