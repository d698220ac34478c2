// Stand-in for the video engine's media downloader (its native library is not part of this program): a plain
// HTTP downloader on the platform's HttpURLConnection, reporting through the engine's listener codes.
package com.MelvaLor.Apollo;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads one URL into a file. State codes sent to onStateToggle: 1 downloading, 3 error (extra = error code),
 * 4 stopped, 7 complete. Info codes sent to onDownloadInfo: 100 HTTP status, 108 start offset, 103 file size,
 * 102 bytes written so far. Redirects are always followed.
 * Options are kept by key; "rw.instance.update_headers" and "rw.instance.switch_same_source" (values made by
 * StringUtil) change the headers / source of the next request. Global options are the engine's: with no
 * engine loaded they are only stored.
 */
public class MediaDownloader {

    public interface IMediaDownloadListener {
        void onStateToggle(int type, int extra);

        void onDownloadInfo(int type, long oldInfo, long newInfo, String message, HashMap<String, String> resources);

        void onPlayableRanges(int[] startPos, int[] endPos);

        void onFileAttribute(int key, String value);
    }

    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_ERROR = 3;
    private static final int STATE_STOPPED = 4;
    private static final int STATE_COMPLETE = 7;
    private static final int INFO_STATUS_CODE = 100;
    private static final int INFO_CURRENT_SIZE = 102;
    private static final int INFO_TOTAL_SIZE = 103;
    private static final int INFO_START_OFFSET = 108;

    private static final Map<String, String> sGlobalOptions = new ConcurrentHashMap<>();

    private final Map<String, String> options = new ConcurrentHashMap<>();
    private final Map<String, String> headers = new ConcurrentHashMap<>();
    private volatile String url;
    private volatile String alternativeUrl;
    private volatile File saveFile;
    private volatile IMediaDownloadListener listener;
    private volatile IVideoStatistic statistic;
    private volatile Thread worker;
    private volatile boolean stopRequested;

    private MediaDownloader(String url, Map<String, String> headerMap, boolean checkRedirect) {
        this.url = url;
        if (headerMap != null) {
            putHeaders(headerMap);
        }
    }

    public static MediaDownloader create(Context context, String url, Map<String, String> headerMap,
                                         Map<String, String> extraOptions, boolean checkRedirect) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        MediaDownloader downloader = new MediaDownloader(url, headerMap, checkRedirect);
        if (extraOptions != null) {
            for (Map.Entry<String, String> e : extraOptions.entrySet()) {
                downloader.setOption(e.getKey(), e.getValue());
            }
        }
        return downloader;
    }

    /** Plain HTTP(S) downloads are supported by this stand-in. */
    public static boolean isSupportDownload() {
        return true;
    }

    public static String getGlobalOption(Context context, String key) {
        return key == null ? null : sGlobalOptions.get(key);
    }

    public static int setGlobalOption(Context context, String key, String value) {
        if (key == null) {
            return -1;
        }
        if (value == null) {
            sGlobalOptions.remove(key);
        } else {
            sGlobalOptions.put(key, value);
        }
        return 0;
    }

    public void setDownloadListener(IMediaDownloadListener listener) {
        this.listener = listener;
    }

    public void setStatisticHelper(IVideoStatistic statistic) {
        this.statistic = statistic;
    }

    public String getOption(String key) {
        return key == null ? null : options.get(key);
    }

    public int setOption(String key, String value) {
        if (key == null) {
            return -1;
        }
        if (value == null) {
            options.remove(key);
            return 0;
        }
        options.put(key, value);
        if ("rw.instance.update_headers".equals(key) || "rw.instance.switch_same_source".equals(key)) {
            try {
                JSONObject json = new JSONObject(value);
                JSONObject h = json.optJSONObject("headers");
                if (h != null) {
                    Map<String, String> map = new HashMap<>();
                    for (Iterator<String> it = h.keys(); it.hasNext(); ) {
                        String k = it.next();
                        map.put(k, h.optString(k));
                    }
                    putHeaders(map);
                }
                String newUrl = json.optString("url", "");
                if (!TextUtils.isEmpty(newUrl)) {
                    url = newUrl;
                }
            } catch (Exception e) {
                return -1;
            }
        }
        return 0;
    }

    public void setAlternativeURL(String url) {
        this.alternativeUrl = url;
    }

    public void setDownloadMode(int mode) {
        options.put("download_mode", String.valueOf(mode));
    }

    public boolean setSaveFilePath(String path, String fileName) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        saveFile = new File(path, fileName);
        return true;
    }

    public synchronized boolean start() {
        if (saveFile == null) {
            return false;
        }
        if (worker != null && worker.isAlive() && !stopRequested) {
            return true;
        }
        Thread previous = worker;
        stopRequested = false;
        worker = new Thread(() -> {
            if (previous != null) {
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            download();
        }, "MediaDownloader");
        worker.start();
        return true;
    }

    public boolean pause() {
        return stop();
    }

    public synchronized boolean stop() {
        stopRequested = true;
        Thread t = worker;
        if (t != null) {
            t.interrupt();
        }
        return true;
    }

    /** Stops and drops what was written, so the next start begins again from the first byte. */
    public boolean reset() {
        stop();
        File f = saveFile;
        return f == null || !f.exists() || f.delete();
    }

    public boolean deleteFile() {
        File f = saveFile;
        return f == null || !f.exists() || f.delete();
    }

    private void putHeaders(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            if (e.getValue() == null) {
                headers.remove(e.getKey());
            } else {
                headers.put(e.getKey(), e.getValue());
            }
        }
    }

    private void download() {
        long startTime = System.currentTimeMillis();
        File file = saveFile;
        long written = file.exists() ? file.length() : 0;
        long total = -1;
        int errorCode = 0;
        String source = url;
        HttpURLConnection conn = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            conn = open(source, written);
            int code = conn.getResponseCode();
            notifyInfo(INFO_STATUS_CODE, code);
            if (code >= 400 && !TextUtils.isEmpty(alternativeUrl)) {
                conn.disconnect();
                source = alternativeUrl;
                conn = open(source, written);
                code = conn.getResponseCode();
            }
            if (code == 416) {
                // the file is already whole
                total = written;
            } else if (code >= 400) {
                errorCode = -code;
            } else {
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    written = 0;
                }
                notifyInfo(INFO_START_OFFSET, written);
                long length = conn.getContentLengthLong();
                total = length > 0 ? written + length : -1;
                notifyInfo(INFO_TOTAL_SIZE, total);
                IMediaDownloadListener started = listener;
                if (started != null) {
                    started.onStateToggle(STATE_DOWNLOADING, 0);
                }
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(file, written > 0)) {
                    byte[] buf = new byte[64 * 1024];
                    int n;
                    while (!isStopped() && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        written += n;
                        notifyInfo(INFO_CURRENT_SIZE, written);
                    }
                }
            }
        } catch (Exception e) {
            if (!isStopped()) {
                errorCode = -1;
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        uploadStat(source, written, total, errorCode, System.currentTimeMillis() - startTime);
        IMediaDownloadListener l = listener;
        if (l == null || worker != Thread.currentThread()) {
            return;
        }
        if (errorCode != 0) {
            l.onStateToggle(STATE_ERROR, errorCode);
        } else if (stopRequested) {
            l.onStateToggle(STATE_STOPPED, 0);
        } else {
            l.onStateToggle(STATE_COMPLETE, 0);
        }
    }

    private boolean isStopped() {
        return stopRequested || worker != Thread.currentThread();
    }

    private HttpURLConnection open(String source, long offset) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
        conn.setInstanceFollowRedirects(true);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
        if (offset > 0) {
            conn.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        return conn;
    }

    private void notifyInfo(int type, long value) {
        IMediaDownloadListener l = listener;
        if (l != null) {
            l.onDownloadInfo(type, value, 0, null, null);
        }
    }

    private void uploadStat(String source, long written, long total, int errorCode, long costMs) {
        IVideoStatistic s = statistic;
        if (s == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("url", source);
        map.put("downloaded", String.valueOf(written));
        map.put("total", String.valueOf(total));
        map.put("error", String.valueOf(errorCode));
        map.put("cost", String.valueOf(costMs));
        s.upload(map);
    }
}
