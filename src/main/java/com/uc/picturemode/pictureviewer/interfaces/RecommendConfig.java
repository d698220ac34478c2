/*
 * Holds item spacing and size values for the recommendation area and a static hook that supplies
 * common request parameters. It also provides a blocking HTTP GET helper and a statistics
 * collector. Callers accumulate counters per code, and a group becomes sendable once it holds a
 * "COMMIT" key. flush hands each sendable group to a background thread. That thread adds the
 * common fields, turns each group into a query URL and requests it with the GET helper.
 */
package com.uc.picturemode.pictureviewer.interfaces;

import android.webkit.ValueCallback;

import com.uc.picturemode.webview.export.annotations.Api;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@Api
public class RecommendConfig {

    public int spacing = 12;
    public int itemHeight = 12;
    public int itemWidth = 12;
    /**
     * StatRun hands this callback a map holding only "dn" mapped to an empty string and reads "dn"
     * back right after the call returns, so the callback must fill the map synchronously; if it
     * removes the key, dn becomes null and is sent as an empty value.
     */
    public static ValueCallback<Map<String, String>> commonParamsCallback;

    /**
     * 推荐模块布局样式
     */
    @Api
    public enum LayoutStyle {
        FlatLayout,
        FullLayout
    }

    @Api
    public static class UrlFetcher {
        public static final int[][] codePairs = {{153, 155}, {154, 156}};

        /** 以 GET 方式请求 url，返回响应文本 */
        public static String fetchText(String url) throws Throwable {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Connect and read each have their own 10 second limit, so a stalled server makes
                // fetchText throw instead of blocking the calling thread indefinitely.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod("GET");
                connection.connect();
                int responseCode = connection.getResponseCode();
                // Every code from 200 through 303 counts as success and its body is read; any
                // other code throws a RuntimeException that carries the code.
                if (responseCode >= 200 && responseCode <= 303) {
                    inputStream = connection.getInputStream();
                    // No charset is given, so the body is decoded with the platform default
                    // charset.
                    inputStreamReader = new InputStreamReader(inputStream);
                    bufferedReader = new BufferedReader(inputStreamReader);
                    String line = null;
                    StringBuilder sb = new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        // readLine strips each line terminator and a '\n' is appended in its
                        // place, so the result always ends with a newline when the body is not
                        // empty, and "\r\n" becomes "\n".
                        sb.append(line).append('\n');
                    }
                    return sb.toString();
                }
                throw new RuntimeException("Http-Code:" + responseCode + " not correct.");
            } finally {
                // Streams are closed in reverse order of opening and every close error is
                // swallowed, so cleanup cannot replace the returned text or the HTTP-code
                // exception; the error stream is closed too before disconnecting.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {}
                }
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (Exception e) {}
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {}
                }
                if (connection != null) {
                    try {
                        InputStream errorStream = connection.getErrorStream();
                        if (errorStream != null) {
                            errorStream.close();
                        }
                    } catch (Exception e) {}
                    connection.disconnect();
                }
            }
        }
    }

    @Api
    public static class ULiangStat {
        /**
         * Maps a stat code to that code's key/value strings; every read and write happens inside
         * synchronized blocks on this map, so accumulate and flush may be called from different
         * threads.
         */
        private static final HashMap<Integer, HashMap<String, String>> pendingStats = new HashMap<>();
        public static final int defaultCode = 0;

        /** 汇总信息 */
        public static void accumulate(Integer code, String key, Integer intValue, String strValue) {
            // 线程同步块
            synchronized (pendingStats) {
                HashMap<String, String> stats = pendingStats.get(code);
                if (stats == null) { // 若无，在 pendingStats 中新增一份
                    stats = new HashMap<>();
                    pendingStats.put(code, stats);
                }
                // Worked example: accumulate(7, "clk", 1, null) twice stores "1" and then "2";
                // with a null intValue the given strValue simply overwrites, and adding to a
                // stored value that is not an integer throws NumberFormatException.
                String value = stats.get(key);
                if (value == null) { // 若无，设置
                    if (intValue != null) {
                        strValue = String.valueOf(intValue);
                    }
                } else if (intValue != null) { // 若有，累加
                    strValue = String.valueOf(Integer.parseInt(value) + intValue);
                }
                stats.put(key, strValue); // 设置覆盖
            }
        }

        /** 转urlString */
        public static String buildUrl(HashMap<String, String> stats) {
            String url = "https://collector.example/api/collect?";
            // Each pair is appended as "&key=value" in HashMap iteration order, which is not
            // fixed; keys are appended as they are and only values are URL-encoded.
            for (Map.Entry<String, String> entry : stats.entrySet()) {
                url = url + "&" + entry.getKey() + "=";
                String value = entry.getValue();
                String encoded = "";
                // A null or empty value leaves encoded as "", so the key is still sent with
                // nothing after "=".
                if (value != null && !value.equals("")) {
                    try {
                        // The value goes through its default-charset bytes back into a String
                        // before UTF-8 encoding; if that throws, it retries with plain UTF-8
                        // encoding, then with the one-argument encode, and if every attempt fails
                        // the value stays empty.
                        encoded = URLEncoder.encode(new String(value.getBytes(), "utf-8"), "utf-8");
                    } catch (Exception e2) {
                        try {
                            encoded = URLEncoder.encode(value, "utf-8");
                        } catch (UnsupportedEncodingException e3) {
                            try {
                                encoded = URLEncoder.encode(value);
                            } catch (Throwable th2) {
                            }
                        }
                    }
                }
                url = url + encoded;
            }
            return url;
        }

        /** 执行 */
        public static void flush() {
            // Groups are moved out under the lock and sent after it is released, so network time
            // never blocks accumulate.
            HashMap<Integer, HashMap<String, String>> stats_needStat = new HashMap<>();
            // 线程同步块
            synchronized (pendingStats) {
                if (!pendingStats.isEmpty()) {
                    // 遍历 pendingStats
                    for (Map.Entry<Integer, HashMap<String, String>> entry : pendingStats.entrySet()) {
                        // Only groups that hold a "COMMIT" key leave; the group map itself moves
                        // to the batch and a fresh empty map takes its place, so later counts for
                        // that code start from zero, while groups without COMMIT keep
                        // accumulating.
                        if (entry.getValue() != null && entry.getValue().containsKey("COMMIT")) {
                            // 有 COMMIT 的才保存进 stats_needStat，准备发出
                            stats_needStat.put(entry.getKey(), entry.getValue());
                            // 重置为空，因为统计完了嘛
                            entry.setValue(new HashMap<>());
                        }
                    }
                }
            }
            // 若有需发送的统计信息，新开子线程
            if (!stats_needStat.isEmpty()) {
                // Starts one new thread per flush that found work; nothing is sent on the caller's
                // thread.
                new Thread(new StatRun(stats_needStat)).start();
            }
        }

        /** 发送统计信息的任务 */
        private static class StatRun implements Runnable {
            /**
             * After hand-off this task is the only holder of these group maps, so it adds its
             * fields without locking.
             */
            private HashMap<Integer, HashMap<String, String>> stats;

            public StatRun(HashMap<Integer, HashMap<String, String>> stats) {
                this.stats = stats;
            }

            @Override
            public void run() {
                try {
                    // 1. 获取公共参数 dn
                    String dn = "";
                    if (RecommendConfig.commonParamsCallback != null) {
                        HashMap<String, String> tmp = new HashMap<>();
                        tmp.put("dn", "");
                        RecommendConfig.commonParamsCallback.onReceiveValue(tmp);
                        dn = tmp.get("dn");
                    }
                    // 2. 遍历需发出的 stats，逐个发出进行统计
                    for (Map.Entry<Integer, HashMap<String, String>> entry : this.stats.entrySet()) {
                        // Each group is sent in its own try block, so one failed request does not
                        // stop the rest; failed groups are dropped, because flush has already
                        // removed them from pendingStats.
                        try {
                            Integer code = entry.getKey();
                            HashMap<String, String> stat = entry.getValue();
                            // (1) 添加公共参数
                            stat.put("appid", "YOUR_APP_ID");
                            stat.put("c_id", String.valueOf(code));
                            stat.put("ev_ct", "u4");
                            stat.put("dn", dn);
                            stat.put("b_id", "YOUR_BUSINESS_ID");
                            // Seconds since the epoch, truncated: 12999 ms gives "12".
                            stat.put("tm", String.valueOf(System.currentTimeMillis() / 1000));
                            // (2) 转 url
                            String urlString = ULiangStat.buildUrl(stat);
                            // (3) 发出
                            UrlFetcher.fetchText(urlString);
                        } catch (Throwable th) {
                            th.getMessage();
                            int defaultCode = ULiangStat.defaultCode;
                        }
                    }
                } catch (Throwable th2) {
                }
            }
        }
    }
}
