/*
 * Obtains a device identifier from the security component, URL-encodes it, caches it in memory and
 * in settings, and hands it to FoxyManager. initUmid either registers an asynchronous result
 * handler that goes through onInitUmidResult, or falls back to an empty id when the component is
 * missing or throws. Every path ends in saveUmid. saveUmid triggers AntiCheat.sendRequest only
 * when a callback was given. getCachedUmid loads the stored value lazily on its first call.
 */
package anticheat;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.thread.ThreadManager;

import app.context2.AppContextHolder;
import adblock.FoxyManager;
import settings.SettingsManager;

import java.net.URLEncoder;

/**
 * Umid provider.
 */
public class UmidProvider {
    /**
     * Holds the encoded value. Null means not yet loaded; an empty string counts as loaded and is
     * never re-read from settings.
     */
    private static String cachedUmid;
    public interface UmidCallback {
    }

    public static void onInitUmidResult(long time, UmidCallback callback, String umdid, int resultCode) {
        long costTime = System.currentTimeMillis() - time;
        ULog.i("UmidProvider", "init umid callback: resultCode = %d, cost_time = %d", resultCode, costTime);
        // Any result code other than 200 discards the id. The empty value is still saved, which
        // overwrites any earlier cached id.
        if (resultCode != 200) {
            umdid = "";
        }
        saveUmid(umdid, callback);
    }

    public static String getCachedUmid() {
        if (cachedUmid == null) {
            cachedUmid = SettingsManager.getInstance().getString("encode_umid_cache", "");
        }
        return cachedUmid;
    }

    public static void initUmid(UmidCallback callback) {
        final IUMIDComponent umidComp;
        String umid;
        try {
            final SecurityGuardManager sgIns = SecurityGuardManager
                    .getInstance(AppContextHolder.getContext());
            umidComp = sgIns.getUMIDComp();
            if (umidComp != null) {
                long startTime = System.currentTimeMillis();
                // Returns before the id arrives. startTime is captured so onInitUmidResult can log
                // how long the fetch took.
                umidComp.initUMID(0, (umdid, resultCode) -> {
                    onInitUmidResult(startTime, callback, umdid, resultCode);
                });
                return;
            }
            ULog.i("UmidProvider", "init umid fail: umid component is null");
            umid = "";
        } catch (Exception e) {
            ULog.printErrStackTrace("UmidProvider", e, "init umid exception: %s", e.getMessage());
            umid = "";
        }

        saveUmid(umid, callback);
    }

    /**
     * UmidCallback has no methods, so the only thing that matters here is whether the callback is
     * null.
     */
    private static void saveUmid(String umid, UmidCallback callback) {
        String encodeUmid = "";
        try {
            encodeUmid = URLEncoder.encode(umid, "utf-8");
        } catch (Exception e) {
        }
        cachedUmid = encodeUmid;

        SettingsManager.getInstance().setString("encode_umid_cache", encodeUmid);
        FoxyManager.getInstance().setUmid(encodeUmid);
        if (callback != null) {
            AntiCheat.logInfo("umid init callback: %s", encodeUmid);
            ThreadManager.post(0, () -> AntiCheat.sendRequest());
        }
    }
}
