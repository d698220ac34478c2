/*
 * Builds and sends a signed GET request to a collection endpoint, then reports the outcome as a
 * stat event. init starts the encryption model. On success it posts UmidInitTask, which fetches a
 * device id and then calls sendRequest; on error it calls sendRequest directly. sendRequest signs
 * the app id, session key, scene and a seconds-based salt, assembles the query by hand and
 * enqueues it with AntiCheatCallback. That callback reports every outcome through statResult.
 */
package anticheat;

import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.CryptoSigner;
import com.uc.encrypt.EncryptListener;
import com.uc.encrypt.EncryptModel;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;

import urlsign.UrlSigner;

import java.net.URLEncoder;
import java.util.HashMap;

public class AntiCheat {

    static void logInfo(String message, Object... objects) {
        ULog.i("AntiCheatHandler", message, objects);
    }

    static void logError(Throwable throwable, String message, Object... objects) {
        ULog.printErrStackTrace("AntiCheatHandler", throwable, message, objects);
    }

    public static void sendRequest() {
        // If the user is not logged in, kps stays empty, so both the signed string and the kps
        // parameter carry an empty value.
        String kps = "";
        if (!AccountManager.getInstance().isLogin()) {
            logInfo("get kps: not login");

        } else {
            kps = AccountManager.getInstance().getKps();
            logInfo("get kps: logged in");
        }

        // The salt is the current time in whole seconds. For example, 1700000000123 ms gives
        // "1700000000". The same value is appended to the signed string and sent as the salt
        // parameter.
        String salt = String.valueOf(System.currentTimeMillis() / 1000L);
        // The signed text joins the same app id, kps and scene values that are sent as appId, kps
        // and areScene, in that order, followed by the salt.
        String originStr = "exampleapp" + kps + "default";
        String stemp = originStr + salt;

        String ucpara = "dnfrpfbivesscpgimibtbmnisieijblauputogpintnwmtsvprsnch";

        String publicKey;
        String signResult = "";
        // If key lookup or signing throws, signResult stays empty and the request is still sent,
        // with an empty sign parameter.
        try {
            publicKey = EncryptModel.getInstance().getKey(EncryptModel.getInstance().getKeyIndex());
            signResult = CryptoSigner.getInstance().sign(publicKey, stemp);
        } catch (Exception e) {
            logError(e, "signature exception: %s", e.getMessage());
        }

        String defaultHost;
        if (ReleaseConfig.isDevRelease()) {
            defaultHost = "https://collect-daily.example/";
        } else {
            defaultHost = "https://collect.example/";
        }
        StringBuilder url = new StringBuilder();
        // A remotely configured host overrides the default. The path is appended with no leading
        // slash, so any host value must end in "/".
        url.append(CDParamsService.getInstance().getValue("anti_cheat_host_url", defaultHost)).append("are/v1/collect");

        // The base address is kept apart in url so that only it reaches the log, while requestUrl
        // gains the query.
        StringBuffer requestUrl = new StringBuffer(url.toString());
        requestUrl.append("?");
        appendParam(requestUrl, "appId", "exampleapp");
        requestUrl.append("&");
        String encodedKps = "";
        // Only kps is URL-encoded; if encoding throws, the kps parameter is sent empty. All other
        // values are appended exactly as they are.
        try {
            encodedKps = URLEncoder.encode(kps, "utf-8");
        } catch (Exception e) {
        }
        appendParam(requestUrl, "kps", encodedKps);
        requestUrl.append("&");
        appendParam(requestUrl, "areScene", "default");
        requestUrl.append("&");
        appendParam(requestUrl, "uc_param_str", ucpara);
        requestUrl.append("&");
        appendParam(requestUrl, "salt", salt);
        requestUrl.append("&");
        appendParam(requestUrl, "sign", signResult);

        // The assembled URL is passed through UrlSigner, and the URL it returns is the one
        // actually requested.
        String finalUrl = UrlSigner.signUrl(requestUrl.toString(), false, false);
        // only the base address is logged, the query carries the session key and signature
        logInfo("requestUrl = %s", url.toString());
        // The request runs asynchronously, so sendRequest returns before any result.
        // AntiCheatCallback handles the outcome later.
        Http.get(finalUrl).callback(new AntiCheatCallback()).enqueue();
    }

    /**
     * Appends key=value with no encoding and no separator, so callers must add "&" between
     * parameters themselves.
     */
    private static StringBuffer appendParam(StringBuffer requestUrl, String key, String value) {
        requestUrl.append(key);
        requestUrl.append("=");
        requestUrl.append(value);
        return requestUrl;
    }

    public static void init() {
        // The listener's two outcomes both lead to a send: success goes through the umid fetch
        // first, while error skips it.
        EncryptModel.getInstance().init(new EncryptListener() {
            @Override
            public void onSuccess() {
                ThreadManager.post(0, new UmidInitTask());
            }

            @Override
            public void onError() {
                logInfo("encrypt init error, then directly send request.");
                ThreadManager.post(0, () -> sendRequest());
            }
        });
    }

    /**
     * Records one event that carries a code and a message. It is used both for the server's code
     * and msg and for the local L_ codes in AntiCheatCallback.
     */
    public static void statResult(String code, String msg) {
        HashMap<String, String> statsInfo = new HashMap<>();
        statsInfo.put("code", code);
        statsInfo.put("msg", msg);
        StatAgent.onEvent(null, 19999, "anti_cheat_request",
                null, null, null, statsInfo);
    }
}
