/*
 * Java side of a native traffic hook. Static wrappers pass network type, foreground state and tags
 * to native methods. The @CalledByNative factories let native code build results in Java: a
 * LinkedList, Traffic records with their URL entries, tags and summaries, which are then passed to
 * a QueryCallbackInternal through doQueryCallback. The nested classes merge records by unioning
 * sets, summing byte counters and weighting averages by request count. They also serialize to a
 * ByteBuffer in a fixed, length-prefixed order. queryDnsByNative lets native code ask a
 * DnsProvider for addresses and returns them as one comma-joined string.
 */
package com.uc.hook;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TrafficHook {
    /**
     * Receives the finished list that native code built; it is invoked only through
     * doQueryCallback.
     */
    public interface QueryCallbackInternal {
        void onTrafficDataInternal(List<Traffic> traffics);
    }

    public static void setNetworkType(boolean netType) {
        nativeSetNetworkType(netType);
    }

    public static void setAppStatus(boolean isFg) {
        nativeSetAppStatus(isFg);
    }

    public static void addTag(String tag) {
        nativeAddTag(tag);
    }

    public static void removeTag(String tag) {
        nativeRemoveTag(tag);
    }

    @CalledByNative()
    public static void doQueryCallback(QueryCallbackInternal cb, List<Traffic> result) {
        cb.onTrafficDataInternal(result);
    }

    @CalledByNative()
    public static List<Traffic> createResultListByNative() {
        return new LinkedList<>();
    }

    @CalledByNative()
    public static void addTrafficToListByNative(List<Traffic> list, Traffic traffic) {
        list.add(traffic);
    }

    @CalledByNative()
    public static Traffic createTrafficByNative(String hosts, String ip, int port, String libs) {
        Traffic traffic = new Traffic();
        // Hosts arrive joined by "_"; for example, "a.com_b.com" gives {a.com, b.com}, and empty
        // pieces such as the one before a leading "_" are skipped.
        String[] hostList = hosts.split("_");
        if (hostList.length > 0) {
            for (String address : hostList) {
                if (!TextUtils.isEmpty(address)) {
                    traffic.hostsMaybe.add(address);
                }
            }
        }
        // Libraries are separated by "##"; for example, "libx.so##liby.so" gives two entries, and
        // empty pieces are dropped.
        String[] liblist = libs.split("##");
        if (liblist.length > 0) {
            for (String address : liblist) {
                if (!TextUtils.isEmpty(address)) {
                    traffic.libs.add(address);
                }
            }
        }
        traffic.ip = ip;
        traffic.port = port;
        return traffic;
    }

    @CalledByNative()
    public static void addTagByNative(Traffic traffic, TrafficTag tag) {
        traffic.tags.put(tag.tag, tag);
    }

    @CalledByNative()
    public static void addTrafficUrlByNative(Traffic traffic, TrafficUrl url) {
        // The url string is the map key, so entries with a null or empty url are dropped; a
        // repeated url replaces the earlier entry.
        if (TextUtils.isEmpty(url.url)) {
            return;
        }
        traffic.urlsMaybe.put(url.url, url);
    }

    @CalledByNative()
    public static TrafficUrl createTrafficUrlByNative(String url, long avgContentLength, long avgRecvBytes, long avgSendBytes, long totalRecvBytes, long totalSendBytes, int reqCount) {
        TrafficUrl trafficUrl = new TrafficUrl();
        trafficUrl.url = url;
        trafficUrl.avgContentLength = avgContentLength;
        trafficUrl.avgRecvBytes = avgRecvBytes;
        trafficUrl.avgSendBytes = avgSendBytes;
        trafficUrl.totalRecvBytes = totalRecvBytes;
        trafficUrl.totalSendBytes = totalSendBytes;
        trafficUrl.reqCount = reqCount;
        return trafficUrl;
    }

    @CalledByNative()
    public static TrafficTag createTagByNative(String tag, TrafficSummary summary) {
        TrafficTag trafficTag = new TrafficTag();
        trafficTag.tag = tag;
        // The summary is merged into a fresh one rather than stored, so a summary with timeBeginMs
        // <= 0 leaves the tag's summary all zeros.
        trafficTag.summary.merge(summary);
        return trafficTag;
    }

    @CalledByNative()
    public static void setSummaryForTraffic(Traffic traffic, TrafficSummary summary) {
        // Adds onto the existing summary, so calling this twice for one Traffic sums both
        // summaries.
        traffic.summary.merge(summary);
    }

    @CalledByNative()
    public static TrafficSummary createSummaryByNative(long timeBeginMs, long timeLastMs, long recvBytes, long sendBytes, long mobileRecvBytes, long mobileSendBytes, long wifiRecvBytes, long wifiSendBytes, long fgRecvBytes, long fgSendBytes, long bgRecvBytes, long bgSendBytes) {
        TrafficSummary summary = new TrafficSummary();
        summary.timeBeginMs = timeBeginMs;
        summary.timeLastMs = timeLastMs;
        summary.recvBytes = recvBytes;
        summary.sendBytes = sendBytes;
        summary.mobileRecvBytes = mobileRecvBytes;
        summary.mobileSendBytes = mobileSendBytes;
        summary.wifiRecvBytes = wifiRecvBytes;
        summary.wifiSendBytes = wifiSendBytes;
        summary.fgRecvBytes = fgRecvBytes;
        summary.fgSendBytes = fgSendBytes;
        summary.bgRecvBytes = bgRecvBytes;
        summary.bgSendBytes = bgSendBytes;
        return summary;
    }

    /**
     * One connection's record: the endpoint, the host names and libraries seen on it, per-URL
     * stats keyed by url, per-tag summaries keyed by tag name, and a total summary.
     */
    public static class Traffic implements Cloneable, Serializable {
        //ip
        public String ip;
        //port
        public int port;
        public final HashSet<String> libs = new HashSet<>();
        //域名
        public final HashSet<String> hostsMaybe = new HashSet<>();
        //连接上的url
        public final HashMap<String, TrafficUrl> urlsMaybe = new HashMap<>();
        //连接上的标签流量数据
        public final HashMap<String, TrafficTag> tags = new HashMap<>();
        //此连接汇总数据
        public final TrafficSummary summary = new TrafficSummary();

        @Override
        public String toString() {
            return "Traffic{" +
                    "ip='" + ip + '\'' +
                    ", port=" + port +
                    ", libs=" + libs +
                    ", hostsMaybe=" + hostsMaybe +
                    ", urlsMaybe=" + urlsMaybe +
                    ", tags=" + tags +
                    ", summary=" + summary +
                    '}';
        }

        /**
         * Stores the given object itself when the name is new, so later merges change it; merge
         * therefore passes a clone.
         */
        public void mergeTag(TrafficTag tag) {
            TrafficTag target = tags.get(tag.tag);
            if (target == null) {
                tags.put(tag.tag, tag);
            } else {
                target.merge(tag);
            }
        }

        /**
         * The ip and port are overwritten with the other record's values, the host and lib sets
         * are unioned, URLs and tags are copied or combined by key, and the summaries are summed.
         * The other record is never modified.
         */
        public void merge(Traffic traffic) {
            //更新ip port
            ip = traffic.ip;
            port = traffic.port;
            hostsMaybe.addAll(traffic.hostsMaybe);
            libs.addAll(traffic.libs);
            for (Map.Entry<String, TrafficUrl> that : traffic.urlsMaybe.entrySet()) {
                TrafficUrl target = urlsMaybe.get(that.getKey());
                if (target == null) {
                    // The other connection's URL object is copied, so the connections do not
                    // share it.
                    urlsMaybe.put(that.getKey(), that.getValue().clone());
                } else {
                    target.merge(that.getValue());
                }
            }
            for (Map.Entry<String, TrafficTag> that : traffic.tags.entrySet()) {
                // Cloned first, so that merging into this record's tags never changes the other
                // record's tag summaries.
                mergeTag(that.getValue().clone());
            }
            //汇总
            summary.merge(traffic.summary);
        }

        public void removeTagData(String tag) {
            tags.remove(tag);
        }

        /**
         * Must read in the same order that writeToByteBuffer writes. The layout is an int length
         * and the ip bytes, an int port, an int host count followed by a length and bytes for each
         * host, an int URL count followed by each TrafficUrl, and then the summary. libs and tags
         * are not part of the layout, so they are not restored.
         */
        public void readFromByteBuffer(ByteBuffer bb) {
            //读取
            int nmb = bb.getInt();
            byte[] nval = new byte[nmb];
            bb.get(nval);
            // Decoded with the platform default charset, which matches getBytes in
            // writeToByteBuffer.
            ip = new String(nval);
            port = bb.getInt();
            //读取hosts
            int hostLen = bb.getInt();
            for (int i = 0; i < hostLen; i++) {
                int hmb = bb.getInt();
                byte[] hval = new byte[hmb];
                bb.get(hval);
                String host = new String(hval);
                hostsMaybe.add(host);
            }
            //读取链接数据
            int urlLen = bb.getInt();
            for (int i = 0; i < urlLen; i++) {
                TrafficUrl url = new TrafficUrl();
                url.readFromByteBuffer(bb);
                // Keyed by the decoded url, so a repeated url keeps only the last entry read.
                urlsMaybe.put(url.url, url);
            }
            summary.readFromByteBuffer(bb);
        }

        public void writeToByteBuffer(ByteBuffer bb) {
            byte[] nval = ip.getBytes();
            bb.putInt(nval.length);
            bb.put(nval);
            bb.putInt(port);
            //写入hosts
            bb.putInt(hostsMaybe.size());
            for (String host : hostsMaybe) {
                byte[] hval = host.getBytes();
                bb.putInt(hval.length);
                bb.put(hval);
            }
            //写入链接
            bb.putInt(urlsMaybe.size());
            for (TrafficUrl url : urlsMaybe.values()) {
                url.writeToByteBuffer(bb);
            }
            summary.writeToByteBuffer(bb);
        }

        @NonNull
        @Override
        protected Traffic clone() {
            // Built by merging into an empty Traffic, so the URL and tag objects are copies of
            // the source's.
            Traffic traffic = new Traffic();
            traffic.merge(this);
            return traffic;
        }
    }

    /**
     * Stats for one URL on a connection; reqCount starts at 1, so a fresh entry counts as one
     * request.
     */
    public static class TrafficUrl implements Cloneable {
        /**
         * url
         */
        public String url;
        /**
         * 平均一次的content-length
         */
        public long avgContentLength = 0L;
        public long avgRecvBytes = 0L;
        public long avgSendBytes = 0L;
        public long totalRecvBytes = 0L;
        public long totalSendBytes = 0L;
        public int reqCount = 1;

        @NonNull
        @Override
        protected TrafficUrl clone() {
            TrafficUrl trafficUrl = new TrafficUrl();
            trafficUrl.url = this.url;
            trafficUrl.avgContentLength = this.avgContentLength;
            trafficUrl.avgRecvBytes = this.avgRecvBytes;
            trafficUrl.avgSendBytes = this.avgSendBytes;
            trafficUrl.totalRecvBytes = this.totalRecvBytes;
            trafficUrl.totalSendBytes = this.totalSendBytes;
            trafficUrl.reqCount = this.reqCount;
            return trafficUrl;
        }

        /**
         * If either side has reqCount 0, nothing is merged, totals included. Otherwise the totals
         * are summed and each average is weighted by request count with truncating long division.
         * Example: 1 request averaging 100 sent merged with 3 averaging 200 gives (100*1 + 200*3)
         * / 4 = 175 and reqCount 4.
         */
        public void merge(TrafficUrl that) {
            if (that.reqCount == 0 || this.reqCount == 0) {
                return;
            }
            this.totalSendBytes += that.totalSendBytes;
            this.totalRecvBytes += that.totalRecvBytes;
            this.avgSendBytes = (this.avgSendBytes * (long) this.reqCount + that.avgSendBytes * (long) that.reqCount) / (long) (this.reqCount + that.reqCount);
            this.avgRecvBytes = (this.avgRecvBytes * (long) this.reqCount + that.avgRecvBytes * (long) that.reqCount) / (long) (this.reqCount + that.reqCount);
            this.avgContentLength = (this.avgContentLength * (long) this.reqCount + that.avgContentLength * (long) that.reqCount) / (long) (this.reqCount + that.reqCount);
            this.reqCount += that.reqCount;
        }

        /**
         * Takes 4 + url bytes + 5*8 + 4 bytes, and the read order must match; url must be
         * non-null.
         */
        public void writeToByteBuffer(ByteBuffer bb) {
            byte[] hval = this.url.getBytes();
            bb.putInt(hval.length);
            bb.put(hval);
            bb.putLong(this.avgContentLength);
            bb.putLong(this.avgRecvBytes);
            bb.putLong(this.avgSendBytes);
            bb.putLong(this.totalRecvBytes);
            bb.putLong(this.totalSendBytes);
            bb.putInt(this.reqCount);
        }

        public void readFromByteBuffer(ByteBuffer bb) {
            int hml = bb.getInt();
            byte[] hval = new byte[hml];
            bb.get(hval);
            this.url = new String(hval);
            this.avgContentLength = bb.getLong();
            this.avgRecvBytes = bb.getLong();
            this.avgSendBytes = bb.getLong();
            this.totalRecvBytes = bb.getLong();
            this.totalSendBytes = bb.getLong();
            this.reqCount = bb.getInt();
        }

        @Override
        public String toString() {
            return "TrafficUrl{" +
                    "url='" + url + '\'' +
                    ", avgContentLength=" + avgContentLength +
                    ", avgRecvBytes=" + avgRecvBytes +
                    ", avgSendBytes=" + avgSendBytes +
                    ", totalRecvBytes=" + totalRecvBytes +
                    ", totalSendBytes=" + totalSendBytes +
                    ", reqCount=" + reqCount +
                    '}';
        }
    }

    /**
     * A named summary; the name is the key in Traffic.tags.
     */
    public static class TrafficTag implements Cloneable {
        /**
         * 标签
         */
        public String tag;
        /**
         * 标签汇总
         */
        public final TrafficSummary summary = new TrafficSummary();

        /**
         * Only the summary is combined; this tag's name is kept as it is.
         */
        public void merge(TrafficTag that) {
            this.summary.merge(that.summary);
        }

        @NonNull
        @Override
        protected TrafficTag clone() {
            TrafficTag tag = new TrafficTag();
            tag.tag = this.tag;
            // Copied through merge, so a source whose timeBeginMs is <= 0 yields a clone with an
            // all-zero summary.
            tag.summary.merge(this.summary);
            return tag;
        }

        @Override
        public String toString() {
            return "TrafficTag{" +
                    "tag='" + tag + '\'' +
                    ", summary=" + summary +
                    '}';
        }
    }

    /**
     * 流量信息汇总
     */
    public static class TrafficSummary implements Cloneable, Serializable {
        /**
         * 第一次采集时间
         */
        public long timeBeginMs = 0L;
        /**
         * 最后一次采集时间
         */
        public long timeLastMs = 0L;
        /**
         * 所有流量，包括移动和wifi
         */
        public long recvBytes = 0L;
        public long sendBytes = 0L;
        public long mobileRecvBytes = 0L;
        public long mobileSendBytes = 0L;
        public long wifiRecvBytes = 0L;
        public long wifiSendBytes = 0L;
        /**
         * fg
         */
        public long fgRecvBytes = 0L;
        public long fgSendBytes = 0L;
        /**
         * bg
         */
        public long bgRecvBytes = 0L;
        public long bgSendBytes = 0L;

        @Override
        public String toString() {
            return "TrafficSummary{" +
                    "timeBeginMs=" + timeBeginMs +
                    ", timeLastMs=" + timeLastMs +
                    ", recvBytes=" + recvBytes +
                    ", sendBytes=" + sendBytes +
                    ", mobileRecvBytes=" + mobileRecvBytes +
                    ", mobileSendBytes=" + mobileSendBytes +
                    ", wifiRecvBytes=" + wifiRecvBytes +
                    ", wifiSendBytes=" + wifiSendBytes +
                    ", fgRecvBytes=" + fgRecvBytes +
                    ", fgSendBytes=" + fgSendBytes +
                    ", bgRecvBytes=" + bgRecvBytes +
                    ", bgSendBytes=" + bgSendBytes +
                    '}';
        }

        /**
         * Adds nothing when that is null or its timeBeginMs is <= 0. Otherwise timeBeginMs becomes
         * the earliest positive start, timeLastMs the latest, and each byte counter is summed.
         * Example: an empty summary (begin 0) merged with begin 1000 gets 1000; begins of 1000 and
         * 500 give 500.
         */
        public void merge(TrafficSummary that) {
            if (that == null || that.timeBeginMs <= 0) {
                //对方没有有效数据，无需合并
                Objects.toString(that);
                return;
            }
            if (this.timeBeginMs > 0) {
                this.timeBeginMs = Math.min(this.timeBeginMs, that.timeBeginMs);
            } else {
                this.timeBeginMs = that.timeBeginMs;
            }
            this.timeLastMs = Math.max(this.timeLastMs, that.timeLastMs);
            this.recvBytes += that.recvBytes;
            this.sendBytes += that.sendBytes;
            this.mobileRecvBytes += that.mobileRecvBytes;
            this.mobileSendBytes += that.mobileSendBytes;
            this.wifiRecvBytes += that.wifiRecvBytes;
            this.wifiSendBytes += that.wifiSendBytes;
            this.fgRecvBytes += that.fgRecvBytes;
            this.fgSendBytes += that.fgSendBytes;
            this.bgRecvBytes += that.bgRecvBytes;
            this.bgSendBytes += that.bgSendBytes;
        }

        /**
         * Reads twelve longs (96 bytes) in exactly the order writeToByteBuffer writes them.
         */
        public void readFromByteBuffer(ByteBuffer bb) {
            this.timeBeginMs = bb.getLong();
            this.timeLastMs = bb.getLong();
            this.recvBytes = bb.getLong();
            this.sendBytes = bb.getLong();
            this.mobileRecvBytes = bb.getLong();
            this.mobileSendBytes = bb.getLong();
            this.wifiRecvBytes = bb.getLong();
            this.wifiSendBytes = bb.getLong();
            this.fgRecvBytes = bb.getLong();
            this.fgSendBytes = bb.getLong();
            this.bgRecvBytes = bb.getLong();
            this.bgSendBytes = bb.getLong();
        }

        public void writeToByteBuffer(ByteBuffer bb) {
            bb.putLong(timeBeginMs);
            bb.putLong(timeLastMs);
            bb.putLong(recvBytes);
            bb.putLong(sendBytes);
            bb.putLong(mobileRecvBytes);
            bb.putLong(mobileSendBytes);
            bb.putLong(wifiRecvBytes);
            bb.putLong(wifiSendBytes);
            bb.putLong(fgRecvBytes);
            bb.putLong(fgSendBytes);
            bb.putLong(bgRecvBytes);
            bb.putLong(bgSendBytes);
        }


        @NonNull
        @Override
        protected TrafficSummary clone() {
            // Copied through merge, so only a summary with timeBeginMs > 0 is copied; any other
            // gives all zeros.
            TrafficSummary summary = new TrafficSummary();
            summary.merge(this);
            return summary;
        }
    }

    /**
     * Handed to native code by nativeSetDnsProvider, which queries it back through
     * queryDnsByNative.
     */
    public interface DnsProvider {
        List<String> queryHosts(String host);
    }

    /**
     * DNS 拦截接口
     */
    private static native void nativeSetDnsProvider(DnsProvider provider);

    private static native void nativeHookTraffic(boolean sigsegv, boolean debug);

    private static native void nativeUnhookTraffic();

    private static native void nativeQueryTraffic(QueryCallbackInternal cb);

    private static native void nativeSetNetworkType(boolean netType);

    private static native void nativeSetAppStatus(boolean isFg);

    private static native void nativeAddTag(String tag);

    private static native void nativeRemoveTag(String tag);

    private static native void nativeSetRequestInfo(
            int protocol,
            String hostname,
            int port,
            String url,
            long contentLength,
            long sendSize,
            long recvSize);

    private static native void nativeAddUnhookTrafficLibraryName(String libraryName);

    @CalledByNative()
    public static String queryDnsByNative(Object object, String host) {
        if (object instanceof DnsProvider) {
            DnsProvider provider = (DnsProvider) object;
            List<String> hosts = provider.queryHosts(host);
            if (hosts == null || hosts.size() == 0) {
                return "";
            }
            StringBuilder buffer = new StringBuilder();
            for (int index = 0; index < hosts.size(); index++) {
                if (index != 0) {
                    buffer.append(",");
                }
                buffer.append(hosts.get(index));
            }
            return buffer.toString();
        }
        return "";
    }

}
