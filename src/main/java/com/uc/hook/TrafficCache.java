package com.uc.hook;

import com.uc.hook.TrafficHook.Traffic;
import com.uc.hook.TrafficHook.TrafficSummary;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * Groups the nested types that callers name as TrafficCache.*.
 */
public final class TrafficCache {

    /**
     * Serialized cache of one app-wide summary followed by the per-connection list.
     */
    public static class CacheData implements Serializable {
        /**
         * 程序运行期间汇总
         */
        public TrafficSummary summary;
        /**
         * 链接列表
         */
        public List<Traffic> traffics;

        public CacheData(TrafficSummary summary, List<Traffic> traffics) {
            this.summary = summary;
            this.traffics = traffics;
        }

        /**
         * Layout must mirror writeToByteBuffer: summary, then an int count, then that many Traffic
         * records.
         */
        public void readFromByteBuffer(ByteBuffer bb) {
            summary = new TrafficSummary();
            summary.readFromByteBuffer(bb);
            // A negative count reads no records.
            int size = bb.getInt();
            traffics = new LinkedList<>();
            for (int i = 0; i < size; i++) {
                Traffic traffic = new Traffic();
                traffic.readFromByteBuffer(bb);
                traffics.add(traffic);
            }
        }

        public void writeToByteBuffer(ByteBuffer bb) {
            summary.writeToByteBuffer(bb);
            bb.putInt(traffics.size());
            for (Traffic traffic : traffics) {
                traffic.writeToByteBuffer(bb);
            }
        }
    }
}
