/*
 * Builds the encrypted cookies and the Referer header that cloud-drive requests carry, and keeps a
 * server clock for their timestamps. init registers for the host whitelist config and starts an
 * asynchronous server time fetch. getServerTime then extends the fetched time with the monotonic
 * clock, and returns local seconds until a fetch succeeds. buildCookie and buildServiceCookie read
 * the logged-in account, format a query-style payload with that time, encrypt it, Base64-encode it
 * and wrap it as a name=value; cookie string. onUsItemChange receives the whitelist item,
 * optionally persists it and turns its host list into one regular expression.
 */
package com.alrivik.feature.clouddrive;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import account.AccountInfo;
import cms.PelreTo;
import app.fileio.FileUtils2;
import hostlist.HostEntry;
import hostlist.HostEntryList;
import usdata.UsItem2;
import usdata.ConfigSerializer;
import app.usres.UsItemChangeListener;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.business.us.UsConfigStore;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.us.usitem.UsClient;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDriveCookieModel implements UsItemChangeListener {
    /**
     * Server time in seconds from the last successful fetch, 0 until one succeeds. It is read
     * without the lock, so it is volatile and is written last.
     */
    private volatile long serverTime = 0;
    /**
     * SystemClock.elapsedRealtime milliseconds at the moment serverTime was stored; getServerTime
     * extends serverTime from this point.
     */
    private volatile long serverTimeElapsed = 0;
    /**
     * Serialises the background fetch tasks so only one request runs at a time.
     */
    private final Object lock = new Object();

    /**
     * Holder class, so the singleton is created on the first getInstance call under the JVM's
     * class initialization guarantees.
     */
    static class CookieModelHolder {
        private static CloudDriveCookieModel instance = new CloudDriveCookieModel();

        static CloudDriveCookieModel get() {
            return instance;
        }
    }

    public static CloudDriveCookieModel getInstance() {
        return CookieModelHolder.get();
    }

    /**
     * Registers for the cookie host whitelist config item (handled in onUsItemChange) and starts
     * the first server time fetch.
     */
    public void init() {
        UsClient.getInstance().register("cloud_drive_cookie_whitelist", this);
        updateServerTime();
    }

    /**
     * Reads the referer from the PelreTo config key, passing the fixed URL as the default
     * argument.
     */
    public static String getReferer() {
        String defaultUrl = "http://pan.drive.example/";
        return PelreTo.getString("cloud_drive_referer", defaultUrl);
    }

    /**
     * Blocking GET of the server time endpoint, so it must run off the main thread, as
     * updateServerTime does. Returns seconds, or 0 when the body is empty, lacks metadata, holds a
     * non-positive time or is not valid JSON.
     */
    private long fetchServerTime() {
        String url = CloudDriveHelper.getApiHost() + "/1/clouddrive/time?uc_param_str=dtmtutpcsnnnvebipfdnprfr";
        HttpRequest.Builder req = Http.get(CloudDriveHelper.toEncodedUrl(url));
        req.contentType("application/json");
        CloudDriveHelper.addAuthHeaders(req, String.valueOf(System.currentTimeMillis()));
        HttpResponse resp = req.execute();
        String json = CloudDriveHelper.readResponseBody(resp);
        long st = 0;
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jobj = new JSONObject(json);
                JSONObject metadata = jobj.optJSONObject("metadata");
                if (metadata != null) {
                    // server_cur_time is in milliseconds, and integer division gives whole
                    // seconds, e.g. 5000999 becomes 5000.
                    long time = metadata.optLong("server_cur_time") / 1000;
                    if (time > 0) {
                        st = time;
                    }
                }
            }
        } catch (JSONException e) {
            // unparsable response: report 0 (no server time)
        }
        return st;
    }

    /**
     * Cookie comes from buildCookie with needUpdate false, so it is an empty string when no
     * account is logged in.
     */
    public HashMap<String, String> buildHeaders(String timeSec) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", getInstance().buildCookie(timeSec, false));
        headers.put("Referer", getReferer());
        return headers;
    }

    /** Same as buildHeaders: Cookie and Referer headers for cloud-drive requests. */
    public HashMap<String, String> buildCookieHeaders(String timeSec) {
        return buildHeaders(timeSec);
    }

    /**
     * Time in seconds. With the server time option on (default true) and a fetched value, it adds
     * the whole seconds elapsed since the fetch. Example: fetched 1000 at 5000 ms elapsed, now at
     * 65500 ms, the gap of 60500 ms adds 60, giving 1060. Without a fetched value it starts a
     * fetch and returns local seconds in the meantime.
     */
    public long getServerTime() {
        if (!PelreTo.getBoolean("cloud_drive_cookie_use_server_time", true)) {
            return FileUtils2.currentTimeSeconds();
        }
        if (0 != serverTime) {
            // elapsedRealtime is monotonic, so changes to the device's wall clock don't shift the
            // result.
            long gap = SystemClock.elapsedRealtime() - serverTimeElapsed;
            return serverTime + (gap / 1000);
        }
        updateServerTime();
        return FileUtils2.currentTimeSeconds();
    }

    // __uus=xxx;
    public String buildCookie(String timeSec, boolean needUpdate) {
        // With the option on, the caller's timeSec is discarded and replaced by getServerTime.
        if (PelreTo.getBoolean("cloud_drive_cookie_use_server_time", true)) {
            timeSec = String.valueOf(getServerTime());
        }
        // Only a logged-in user with account info, current or the local fallback, gets a cookie;
        // every other path returns an empty string.
        if (AccountManager.getInstance().isLogin()) {
            AccountInfo acc = AccountManager.getInstance().getAccountInfo();
            if (acc == null) {
                acc = AccountManager.getInstance().getLocalAccountInfo();
            }
            if (acc != null) {
                // needUpdate asks MemberModel to request member info before the member type is
                // read below.
                if (needUpdate) {
                    MemberModel.getInstance().requestMemberInfo(false, null);
                }
                String cdmt = MemberModel.getInstance().getMemberType();
                // An UNKNOWN member type is sent as an empty cdmt value.
                if ("UNKNOWN".equals(cdmt)) {
                    cdmt = "";
                }
                // Example payload: ucid u1, time 1060 and an empty type give
                // ucid=u1&time=1060&cdmt=. It is AES-128 encrypted with the external key and
                // Base64-encoded without line breaks, so it fits in one header value.
                String u = String.format("ucid=%s&time=%s&cdmt=%s", acc.getUcid(), timeSec, cdmt);
                byte[] src = u.getBytes();
                byte[] cs = EncryptHelper.encryptByExternalKey(src, EncryptMethod.SECURE_AES128);
                String uu = Base64.encodeToString(cs, Base64.NO_WRAP);
                StringBuilder sb = new StringBuilder();
                sb.append("__uus=")
                        .append(uu)
                        .append(";");
                return sb.toString();
            }
        }
        return "";
    }

    /** The user cookie (__uus=...;); same as buildCookie. */
    public String getCookie(String timeSec, boolean needUpdate) {
        return buildCookie(timeSec, needUpdate);
    }

    /** The service cookie (__kuus=...;) for the server time plus delta seconds; same as buildServiceCookie. */
    public String getCookie(int delta) {
        return buildServiceCookie(delta);
    }

    // __kuus=xxx;
    public String buildServiceCookie(int delta) {
        // Like buildCookie, but it carries the service ticket and ignores any caller time. The
        // time is getServerTime plus delta seconds, e.g. 1060 + 300 gives 1360. Returns an empty
        // string when not logged in or when no account info is found.
        if (!AccountManager.getInstance().isLogin()) {
            return "";
        }
        AccountInfo acc = AccountManager.getInstance().getAccountInfo();
        if (acc == null) {
            acc = AccountManager.getInstance().getLocalAccountInfo();
        }
        if (acc == null) {
            return "";
        }
        String ucid = acc.getUcid();
        String st = AccountManager.getInstance().getServiceTicket();
        long time = getServerTime() + delta;
        String u = String.format("ucid=%s&st=%s&time=%s", ucid, st, String.valueOf(time));
        byte[] src = u.getBytes();
        byte[] cs = EncryptHelper.encryptByExternalKey(src, EncryptMethod.SECURE_AES128);
        String uu = Base64.encodeToString(cs, Base64.NO_WRAP);
        StringBuilder sb = new StringBuilder();
        sb.append("__kuus=")
                .append(uu)
                .append(";");
        return sb.toString();
    }

    /**
     * Skips the work when a server time is already held; otherwise it queues a background fetch.
     * The check is repeated inside the lock because several tasks can be queued before the first
     * one stores a value, so later tasks return without a request once one fetch succeeds.
     */
    public void updateServerTime() {
        if (0 < serverTime) {
            ULog.i("CloudDriveCookieModel", "cloudDriveServerTime is valid, no need to updateCloudDriveServerTime");
        } else {
            ThreadManager.execute(() -> {
                synchronized (lock) {
                    if (0 < serverTime) {
                        ULog.i("CloudDriveCookieModel", "cloudDriveServerTime is valid, no need to updateCloudDriveServerTime");
                        return;
                    }
                    long st = fetchServerTime();
                    if (0 < st) {
                        // Written before the volatile serverTime, so any thread that sees the new
                        // serverTime also sees its matching elapsed base.
                        serverTimeElapsed = SystemClock.elapsedRealtime();
                        serverTime = st;
                    }
                    ULog.i("CloudDriveCookieModel", "updateCloudDriveServerTime async,  cloudDriveServerTime: " + serverTime + ", and now system time seconds: " + FileUtils2.currentTimeSeconds());
                }
            });
        }
    }

    /**
     * Handles only the whitelist key and ignores null items.
     */
    @Override
    public void onUsItemChange(final String key, final UsItem2 item) {
        if (item == null) {
            return;
        }
        final String CF_COOKIE_WHITELIST = "cloud_drive_cookie_whitelist";
        if (!CF_COOKIE_WHITELIST.equals(key)) {
            return;
        }
        // A data id matching the fixed marker removes the stored copy for this key on a posted
        // task, and no parsing follows.
        if ("00000000".equals(item.getDataId())) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    UsConfigStore.remove(key);
                }
            });
            return;
        }
        final byte[] bytes = ConfigSerializer.getBytes(item);
        // A null payload ends handling before any save or parse.
        if (bytes == null) {
            return;
        }
        // Save flag 1 persists the bytes on a posted task; the parse below runs whatever the flag
        // is.
        if (item.getSaveFlag() == 1) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    UsConfigStore.save(key, bytes);
                }
            });
        }
        HostEntryList hostEntryList = new HostEntryList();
        if (hostEntryList.parseFrom(bytes)) {
            ArrayList<HostEntry> entryList = hostEntryList.getEntries();
            if (entryList == null) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            int size = entryList.size();
            for (int i = 0; i < size; i++) {
                HostEntry entry = entryList.get(i);
                String host = entry.getHost();
                if (TextUtils.isEmpty(host)) {
                    continue;
                }
                // Turns each host into a regex alternative. * matches anything. *.a.com becomes
                // (.*\.)?a\.com, which matches a.com and any subdomain. Other hosts get their dots
                // escaped, so a.com doesn't match abcom.
                String regExp;
                if (host.equals("*")) {
                    regExp = ".*";
                } else {
                    if (host.length() > 2 && host.charAt(0) == '*' && host.charAt(1) == '.') {
                        regExp = "(.*\\.)?" + host.substring(2).replace(".", "\\.");
                    } else {
                        regExp = host.replace(".", "\\.");
                    }
                }
                // Alternatives are joined with |, e.g. *.a.com and b.org give
                // (.*\.)?a\.com|b\.org.
                sb.append(regExp);
                if (i < size - 1) {
                    sb.append("|");
                }
            }
            Pattern pattern = null;
            // Hosts may still hold regex metacharacters other than dots, so a compile failure ends
            // handling.
            try {
                pattern = Pattern.compile(sb.toString());
            } catch (PatternSyntaxException e) {
                return;
            }
            if (pattern == null) {
                return;
            }
        }
    }

}
