/*
 * Sends the two token POST requests: one builds a token from caller-supplied parameters, the other
 * queries the result for a copied share code. Both build the endpoint the same way: they add the
 * account's kps when present and a signing parameter, sign the URL and escape spaces, then post
 * the parameters as JSON with a sign field. Responses go to BuildUTokenCallback or to an inline
 * listener, and both forward results to the caller's callback. Exceptions raised while building or
 * sending are reported, not thrown.
 */
package app.utoken3;

import android.text.TextUtils;
import android.util.Log;

import app.tokendialog.RefluxResponseListener;
import app.tokendialog.ShareCodeParser;
import urlsign.UrlSigner;
import app.util5.StringUtils2;

import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.IRequest;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;

import share.RefluxCallback;
import share.ShareResultCallback;
import share.UTokenStats;
import share.UTokenUrls;

import org.json.JSONObject;

public class UTokenNetworkManager {
    static final String TAG = "UTokenNetworkManager";

    /**
     * The caller supplies a sign that is already computed, while fetchRefluxResult computes its
     * own with UTokenHelper; a null parameter map returns with no request, stat or callback.
     */
    public static void requestBuildUToken(Map<String, String> inputParams, String originalUrl, String sign, boolean showToast, ShareResultCallback shareCallback) {
        if (inputParams == null) {
            return;
        }
        String shareCode = inputParams.get("shareCode");
        String businessCode = inputParams.get("businessCode");
        // The build attempt is counted before any URL or network work, so it is reported even when
        // sending later fails.
        UTokenStats.reportBuildRequest(shareCode, businessCode);
        String url = UTokenUrls.buildCreateUrl();
        String account = AccountManager.getInstance().getKps();
        if (TextUtils.isEmpty(account)) {
            account = "";
        }
        // A missing or blank kps is left off the URL entirely instead of being sent empty.
        String dest = StringUtils2.isNotBlank(account) ? URLUtil.addParam(url, "kps", account, true) : url;
        String signedUrl = URLUtil.addParam(dest, UTokenUrls.paramKey, UTokenUrls.signSecret, true);
        // After signing, only spaces are escaped, as %20; the rest of the signed URL is sent as
        // UrlSigner returns it.
        String signUrl = UrlSigner.sign(signedUrl, false, false).replace(" ", "%20");
        try {
            JSONObject jo = new JSONObject(inputParams);
            jo.put("sign", sign);
            jo.toString();
            // originalUrl becomes the handler's token key, which is passed back to the share
            // callback when the request succeeds.
            HttpClientAsync async = new HttpClientAsync(new BuildUTokenCallback(shareCallback, originalUrl, showToast));
            IRequest request = async.getRequest(signUrl);
            request.setMethod("POST");
            request.setContentType("application/json");
            request.setBodyProvider(jo.toString().getBytes());
            async.sendRequest(request);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * The identifier and shareSecret fields come from the parsed share prefix and share code, and
     * the clipboard field from copyText.
     */
    public static void fetchRefluxResult(final ShareCodeParser.ShareParams shareParams, String copyText, final RefluxCallback callback) {
        String queryUrl = UTokenUrls.buildQueryUrl();
        String account = AccountManager.getInstance().getKps();
        if (TextUtils.isEmpty(account)) {
            account = "";
        }
        String dest = StringUtils2.isNotBlank(account) ? URLUtil.addParam(queryUrl, "kps", account, true) : queryUrl;
        String signedUrl = URLUtil.addParam(dest, UTokenUrls.paramKey, UTokenUrls.signSecret, true);
        String signUrl = UrlSigner.sign(signedUrl, false, false).replace(" ", "%20");
        try {
            Map<String, String> params = new HashMap<>();
            params.put("app", "LUMEN");
            params.put("clipboard", copyText);
            params.put("identifier", shareParams.prefix);
            params.put("shareSecret", shareParams.shareCode);
            // The sign covers the four values above, joined in key order, with this timestamp
            // appended; timestamp and kps enter the map only afterwards, so kps is not part of the
            // signature.
            String timeStamp = String.valueOf(System.currentTimeMillis());
            String sign = UTokenHelper.signParams(params, timeStamp);
            String kps = AccountManager.getInstance().getKps();
            if (TextUtils.isEmpty(kps)) {
                kps = "";
            }
            params.put("timestamp", timeStamp);
            params.put("kps", kps);
            JSONObject jo = new JSONObject(params);
            jo.put("sign", sign);
            HttpClientAsync async = new HttpClientAsync(new RefluxResponseListener() {
                @Override // app.tokendialog.RefluxResponseListener
                protected void onSuccess(UTokenRefluxResponse.RefluxResponseItem responseItem) {
                    responseItem.toString();
                    RefluxCallback refluxCallback = callback;
                    // A null RefluxCallback is allowed, and the parsed response is then dropped.
                    if (refluxCallback != null) {
                        refluxCallback.onRefluxSuccess(responseItem, shareParams);
                    }
                }

                @Override // app.tokendialog.RefluxResponseListener
                protected void onFailed(String responseData, String logs, String toast) {
                    Log.e(UTokenNetworkManager.TAG, "fetchRefluxResByUToken onFailed log : " + logs);
                    RefluxCallback refluxCallback = callback;
                    if (refluxCallback != null) {
                        refluxCallback.onRefluxFailure(responseData, logs, toast);
                    }
                    // The failure toast is shown whenever the server gave toast text, whether or
                    // not a callback was supplied.
                    if (!TextUtils.isEmpty(toast)) {
                        ToastManager.getInstance().showCommonToast(toast, 1);
                    }
                }
            });
            IRequest request = async.getRequest(signUrl);
            request.setMethod("POST");
            request.setContentType("application/json");
            request.setBodyProvider(jo.toString().getBytes());
            async.sendRequest(request);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }
}
