/*
 * Sends two invite requests as signed POSTs: one queries the user's application record, the other
 * verifies an entered code. The host is picked once from a developer setting. Each public method
 * turns away a null item with a toast, appends its endpoint path to the shared base, and passes
 * the result to buildUrl. buildUrl adds a timestamp, item ids, the account's kps and service
 * ticket, a cached id from UtdidProvider and a signature as query parameters. Results reach the
 * caller's ValueCallback as status strings, through small Runnables posted with
 * MainThreadHelper.runOnUiThread.
 */
package invite;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.CryptoSigner;
import com.uc.encrypt.EncryptModel;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.login.model.InviteDialogConfigCmsData;
import com.alrivik.feature.setting.developer.customize.SearchPageDevConfig;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import app.util5.StringUtils2;
import app.picmode.MainThreadHelper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class InviteCodeApi {
    /**
     * Set once when the class loads, so a later change to the environment setting is not picked up
     * here.
     */
    private static final String baseUrl;

    static {
        int inviteEnv = SearchPageDevConfig.INSTANCE.getInviteEnv();
        String str = "https://api.example";
        // Environment 1 selects the dev host and 2 the pre host; any other value, including 0,
        // keeps the default host.
        if (inviteEnv != 1) {
            if (inviteEnv == 2) {
                str = "https://api-pre.example";
            }
        } else {
            str = "https://api-dev.example";
        }
        baseUrl = str;
    }

    /**
     * Returns url with the parameters added in sequence, ending with sign. The time is read once,
     * so the timestamp in the URL equals the one that is signed. The signature source joins
     * timestamp, appId, moduleCode, kps, serviceTicket and the id as raw text, before any URL
     * encoding. inviteCode is added only when it is non-empty, and a fixed suffix follows.
     */
    private static String buildUrl(InviteDialogConfigCmsData.Item item, String url, String inviteCode) {
        long currentTimeMillis = System.currentTimeMillis();
        String kps = AccountManager.getInstance().getKps();
        String serviceTicket = AccountManager.getInstance().getServiceTicket();
        String mini_app_uid = UtdidProvider.cacheId(false);
        String moduleCode = item.moduleCode;
        String appId = item.appId;
        StringBuilder signSource = new StringBuilder();
        // Example: with time 1000, appId a and moduleCode m, the source begins 1000am, followed by
        // the tokens.
        signSource.append(currentTimeMillis);
        signSource.append(appId);
        signSource.append(moduleCode);
        signSource.append(kps);
        signSource.append(serviceTicket);
        signSource.append(mini_app_uid);
        if (!TextUtils.isEmpty(inviteCode)) {
            signSource.append(inviteCode);
        }
        ULog.i("InviteCodeDialog", "concatUrlParam   moduleCode = " + moduleCode);
        // Each URLUtil call builds on the URL that the previous call returned, so every result
        // must be passed on to the next line.
        String withParamStr = URLUtil.addParam(url, "uc_param_str", "utvefrprpcchmimt", true);
        String withTimestamp = URLUtil.putParam(withParamStr, "timestamp", String.valueOf(currentTimeMillis), true);
        String withModuleCode = URLUtil.putParam(withTimestamp, "moduleCode", moduleCode, true);
        String withAppId = URLUtil.putParam(withModuleCode, "appId", appId, true);
        try {
            // Values are encoded only for the query string. A blank value is put in unencoded, and
            // if encoding throws, the raw value is used.
            if (!StringUtils2.isBlank(kps)) {
                kps = URLEncoder.encode(kps, "UTF-8");
            }
        } catch (Throwable e) {
        }
        String withKps = URLUtil.putParam(withAppId, "kps", kps, true);
        try {
            if (!StringUtils2.isBlank(serviceTicket)) {
                serviceTicket = URLEncoder.encode(serviceTicket, "UTF-8");
            }
        } catch (Throwable e) {
        }
        String withTicket = URLUtil.putParam(withKps, "serviceTicket", serviceTicket, true);
        try {
            if (!StringUtils2.isBlank(mini_app_uid)) {
                mini_app_uid = URLEncoder.encode(mini_app_uid, "UTF-8");
            }
        } catch (Throwable e) {
        }
        String withUt = URLUtil.putParam(withTicket, "ut", mini_app_uid, true);
        try {
            // Matches the signature rule above. queryApplyRecord passes an empty string, so its
            // URL carries no inviteCode parameter.
            if (!TextUtils.isEmpty(inviteCode)) {
                withUt = URLUtil.putParam(withUt, "inviteCode", URLEncoder.encode(inviteCode, "UTF-8"), true);
            }
        } catch (Throwable e) {
        }
        // The key is taken from EncryptModel's current key index. The signature covers the raw
        // source plus the suffix, not the encoded URL.
        String signedUrl = URLUtil.putParam(withUt, "sign", CryptoSigner.getInstance().sign(EncryptModel.getInstance().getKey(EncryptModel.getInstance().getKeyIndex()), signSource + "YOUR_SIGN_SALT"), true);
        ULog.i("InviteCodeDialog", "concatUrlParam   url = " + url);
        return signedUrl;
    }

    /**
     * Reports succeed, applied or failed (from QueryApplyRecordParser), or cancel, to
     * valueCallback. A null item only logs and shows a toast, and valueCallback is never called in
     * that case.
     */
    public static void queryApplyRecord(InviteDialogConfigCmsData.Item item, ValueCallback<String> valueCallback) {
        if (item == null) {
            ULog.i("InviteCodeDialog", "queryApplyRecord data is null  ");
            ToastManager.getInstance().showToast("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u91cd\u8bd5~", 0);
            return;
        }
        JSONObject requestJson = new JSONObject();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        urlBuilder.append("/invite/v2/queryApplyRecord");
        String url = buildUrl(item, urlBuilder.toString(), "");
        String body = requestJson.toString();
        // The body is just the UTF-8 bytes of {}, and every real parameter travels in the query
        // string.
        HttpRequestInfo.Builder requestBuilder = Http.post(url, body.getBytes(StandardCharsets.UTF_8));
        requestBuilder.contentType("application/x-www-form-urlencoded");
        // Each outcome is wrapped in its own Runnable and posted through MainThreadHelper before
        // valueCallback sees it.
        requestBuilder.enqueue(new HttpCallback() {
            @Override
            public void onBodyReceived(HttpRequest httpRequest, HttpResponse httpResponse) {
                MainThreadHelper.runOnUiThread(new QueryApplyRecordParser(httpResponse, valueCallback));
            }

            @Override
            public void onCancel(HttpRequest httpRequest) {
                MainThreadHelper.runOnUiThread(new QueryApplyRecordCancelNotifier(valueCallback));
            }

            @Override
            public void onFailure(HttpRequest httpRequest, HttpException httpException) {
                MainThreadHelper.runOnUiThread(new QueryApplyRecordFailureNotifier(valueCallback));
            }

            @Override
            public void onResponseStart(HttpRequest httpRequest, HttpResponse httpResponse) {
            }

            @Override
            public boolean onRedirect(HttpRequest httpRequest, String location) {
                return false;
            }
        });
    }

    /**
     * Same flow as queryApplyRecord, but a non-empty inviteCode is both sent and signed. The
     * outcomes come from VerifyInviteCodeParser or the verify notifiers. A null item only shows a
     * toast.
     */
    public static void verifyInviteCode(InviteDialogConfigCmsData.Item item, String inviteCode, ValueCallback<String> valueCallback) {
        if (item == null) {
            ULog.i("InviteCodeDialog", "verifyInviteCode data is null  ");
            ToastManager.getInstance().showToast("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u91cd\u8bd5~", 0);
            return;
        }
        JSONObject requestJson = new JSONObject();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        urlBuilder.append("/invite/v2/verifyInviteCode");
        String url = buildUrl(item, urlBuilder.toString(), inviteCode);
        String body = requestJson.toString();
        HttpRequestInfo.Builder requestBuilder = Http.post(url, body.getBytes(StandardCharsets.UTF_8));
        requestBuilder.contentType("application/x-www-form-urlencoded");
        requestBuilder.enqueue(new HttpCallback() {
            @Override
            public void onBodyReceived(HttpRequest httpRequest, HttpResponse httpResponse) {
                MainThreadHelper.runOnUiThread(new VerifyInviteCodeParser(httpResponse, valueCallback));
            }

            @Override
            public void onCancel(HttpRequest httpRequest) {
                MainThreadHelper.runOnUiThread(new VerifyCancelNotifier(valueCallback));
            }

            @Override
            public void onFailure(HttpRequest httpRequest, HttpException httpException) {
                MainThreadHelper.runOnUiThread(new VerifyFailureNotifier(valueCallback));
            }

            @Override
            public void onResponseStart(HttpRequest httpRequest, HttpResponse httpResponse) {
            }

            @Override
            public boolean onRedirect(HttpRequest httpRequest, String location) {
                return false;
            }
        });
    }
}
