package statimpl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.stat.wa.WaParamBuilder;
import app.stats6.WaStatsDelegate;

import com.alrivik.business.stat.RemoteStatService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.SoftInfo;
import com.uc.base.wa.WaEntry;
import com.uc.base.wa.WaEvent;
import com.uc.base.wa.component.WaStatService;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * The app's stats delegate: supplies the product's headers and channel, keeps the stat files, and uploads
 * the collected stats to the endpoint named by the setting "wa.upload.url" (a system property, default
 * http://localhost:8080/wa).
 */
public class AbTestReporter extends WaStatsDelegate {
    private static final String TAG = "AbTestReporter";
    public static final String UPLOAD_URL_PROPERTY = "wa.upload.url";
    private static final String DEFAULT_UPLOAD_URL = "http://localhost:8080/wa";
    /** Extra header values (the a/b test ids) sent along with every stat upload. */
    private static final java.util.concurrent.ConcurrentHashMap<String, String> sExtraParams = new java.util.concurrent.ConcurrentHashMap<>();

    public static void putParams(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                sExtraParams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static void removeParam(String key) {
        if (key != null) {
            sExtraParams.remove(key);
        }
    }

    /**
     * Sends what was collected before start, once the stats entry is ready.
     */
    @Override
    public void flush() {
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> WaEntry.send(WaEntry.DEFAULT_TYPE, 0));
    }

    @Override
    public String getChannel() {
        return SoftInfo.getCh();
    }

    /**
     * Stat files are kept as written: no cipher is applied, so decrypt returns what encrypt was given.
     */
    @Override
    public byte[] decrypt(byte[] bArr) {
        return bArr == null ? null : bArr.clone();
    }

    @Override
    public byte[] encrypt(byte[] bArr) {
        return bArr == null ? null : bArr.clone();
    }

    @Override
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("prd", SoftInfo.PRD);
        headers.put("pver", SoftInfo.PVER);
        headers.put("pfid", SoftInfo.PFID);
        headers.put("ver", SoftInfo.VERSION_NAME);
        headers.put("sver", SoftInfo.SUB_VERSION);
        headers.put("seq", SoftInfo.BUILD_SEQ);
        headers.put("os", SoftInfo.PLATFORM);
        headers.put("ch", getChannel());
        headers.put("bid", SoftInfo.getBid());
        headers.putAll(sExtraParams);
        return headers;
    }

    @Override
    public String getProductId() {
        return SoftInfo.PRD;
    }

    @Override
    public Class<? extends WaStatService> getServiceClass() {
        return RemoteStatService.class;
    }

    @Override
    public String[] getTopics() {
        return new String[0];
    }

    @Override
    public String getUrl() {
        return System.getProperty(UPLOAD_URL_PROPERTY, DEFAULT_UPLOAD_URL);
    }

    @Override
    public boolean isDebug() {
        return ReleaseConfig.isDEBUG();
    }

    /**
     * True on a connected Wi-Fi network: stats are uploaded freely only there.
     */
    @Override
    public boolean isEnabled() {
        Context context = getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void log(String str) {
        Log.d(TAG, String.valueOf(str));
    }

    @Override
    public byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            log(e.toString());
            return null;
        }
    }

    @Override
    public void sendStat(String str, WaEntry.SendOptions sendOptions, WaEvent waEvent, WaParamBuilder waParamBuilder, String... strArr) {
        WaEntry.logInternal(str, sendOptions, waEvent, waParamBuilder, false, strArr);
    }

    @Override
    public SendResult upload(String str, byte[] bArr) {
        SendResult result = new SendResult();
        HttpURLConnection conn = null;
        try {
            String url = str != null ? str : getUrl();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            for (java.util.Map.Entry<String, String> header : getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    conn.setRequestProperty("x-wa-" + header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = conn.getOutputStream()) {
                if (bArr != null) {
                    out.write(bArr);
                }
            }
            result.code = conn.getResponseCode();
            InputStream in = result.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                try (InputStream body = in) {
                    result.data = readAll(body);
                }
            }
        } catch (IOException e) {
            log(e.toString());
            result.code = -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    @Override
    public boolean writeFile(byte[] bArr, File file) {
        if (bArr == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bArr);
            return true;
        } catch (IOException e) {
            log(e.toString());
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
