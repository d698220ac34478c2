/*
 * Sends the notify ack and pull POST requests. Each adds common parameters to its endpoint, signs
 * the URL in buildSignedUrl, and hands the request to an async client that reports to a
 * JsonResponseListener. Signing gathers a millisecond nonce, the encoded device id and, when
 * logged in, account values. It sorts them by key and signs a method/path/query string with a key
 * from EncryptModel.
 */
package app.notify;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.IRequest;
import com.uc.encrypt.CryptoSigner;
import com.uc.encrypt.EncryptModel;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.network.URLUtil;

import java.util.Map;
import java.util.TreeMap;

import urlsign.UrlSigner;

public class NotifyClient {
    public static void sendAck(final JsonResponseListener callback) {
        // Common parameters are added first, but the signature covers only the path and the sorted
        // signing parameters built below.
        String url = UrlSigner.appendCommonParams(URLUtil.addParam("https://msg-gateway.example/api/v1/notify/1000/ack", "uc_param_str", "frvesvut", true), false, false);
        url = buildSignedUrl(url, "/api/v1/notify/1000/ack");
        HttpClientAsync request = new HttpClientAsync(callback);
        IRequest requestOngoing = request.getRequest(url);
        requestOngoing.setMethod("POST");
        requestOngoing.setContentType("application/json");
        request.sendRequest(requestOngoing);
    }

    /**
     * Returns url with sign and nonce appended, plus kps_wg, sign_wg and vcode when logged in.
     */
    private static String buildSignedUrl(String url, String interfacePath) {
        // 获取UTDID并URL编码
        String utdid = UtdidProvider.getUtdid();
        String encodedUtdid = utdid == null ? "" : Uri.encode(utdid);

        // 生成时间戳
        long currentTimeMillis = System.currentTimeMillis();
        // The current time in ms serves as the nonce and, when logged in, also as vcode.
        String nonce = String.valueOf(currentTimeMillis);

        // The account signature is computed over this same nonce, so it matches the nonce sent in
        // the URL.
        final String strVCode = AccountManager.getInstance().getKpsSign(nonce);
        String bduUuid = AccountManager.getInstance().getKps();
        String strBduUuid = bduUuid == null ? "" : Uri.encode(bduUuid);
        String strVCodeEncode = strVCode == null ? "" : Uri.encode(strVCode);
        // The TreeMap keeps keys sorted, so the signed string always orders them kps_wg, nonce,
        // sign_wg, ut, vcode, whatever the insertion order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("nonce", nonce);
        params.put("ut", encodedUtdid);
        if (AccountManager.getInstance().isLogin()) {
            params.put("vcode", nonce);
            params.put("kps_wg", strBduUuid);
            params.put("sign_wg", strVCodeEncode);
        }
        String paramsStr = "";
        if (!params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Empty values are left out of the signed string entirely, key included.
                if (!TextUtils.isEmpty(entry.getValue())) {
                    paramsStr += "&" + entry.getKey() + "=" + entry.getValue();
                }
            }
        }
        // Example: logged out, with nonce N, device id D and path P, this gives
        // "POST&P&nonce=N&ut=D&".
        String methodParam = "POST&" + interfacePath + paramsStr + "&";
        int index = com.uc.encrypt.EncryptModel.getInstance().getKeyIndex();
        CryptoSigner encryptSigner = com.uc.encrypt.CryptoSigner.getInstance();
        String key = com.uc.encrypt.EncryptModel.getInstance().getKey(index);
        // A fixed suffix is appended before signing with the key at the index EncryptModel
        // reports.
        String sign = encryptSigner.sign(key, methodParam + "SIGN_SALT");
        String signatureUrl = URLUtil.addParam(url, "sign", sign, true);
        String timeParam = URLUtil.addParam(signatureUrl, "nonce", nonce, true);

        // The account values are appended after sign and nonce; their order here does not matter,
        // because the signature used sorted keys.
        if (AccountManager.getInstance().isLogin()) {
            timeParam = URLUtil.addParam(timeParam, "kps_wg", strBduUuid, true);
            timeParam = URLUtil.addParam(timeParam, "sign_wg", strVCodeEncode, true);
            timeParam = URLUtil.addParam(timeParam, "vcode", nonce, true);
        }
        return timeParam;
    }

    /**
     * Same signing and request steps as sendAck; only the path differs.
     */
    public static void sendPull(final JsonResponseListener callback){
        String url = UrlSigner.appendCommonParams(URLUtil.addParam("https://msg-gateway.example/api/v1/notify/1000/pull", "uc_param_str", "frvesvut", true), false, false);
        url = buildSignedUrl(url, "/api/v1/notify/1000/pull");
        HttpClientAsync request = new HttpClientAsync(callback);
        IRequest requestOngoing = request.getRequest(url);

        requestOngoing.setMethod("POST");
        requestOngoing.setContentType("application/json");
        request.sendRequest(requestOngoing);
    }
}
