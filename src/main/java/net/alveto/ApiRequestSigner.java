/*
 * Builds a signed POST URL and an encrypted body for an API path. It adds common parameters to
 * baseUrl plus path, encrypts the input, and signs a string built from the method, path, encoded
 * body and two timestamps. Account tokens are added only when the user is logged in. It returns
 * null when inputData is null or path is empty, and otherwise a two-element array.
 */
package net.alveto;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.encrypt.EncryptHelper;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.network.URLUtil;

import codec.UrlUtils;
import urlsign.UrlSigner;

public class ApiRequestSigner {

    public static String[] signUrl(String inputData, String baseUrl, String path) {
        if (inputData == null) return null;
        if (TextUtils.isEmpty(path)) return null;

        String signedUrl = UrlSigner.appendCommonParams(URLUtil.addParam(baseUrl + path, "uc_param_str", "dnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsv", true), false, true);

        String encryptedData = EncryptHelper.encrypt(inputData);
        String data = UrlUtils.defaultEncode(encryptedData, false);
        // currentTs is used for _nonce, for vcode and as the input to the account sign. timestamp
        // is read separately and becomes _ts, so the two values can differ by a millisecond.
        String currentTs = String.valueOf(System.currentTimeMillis());
        String signature = AccountManager.getInstance().getSign(currentTs);

        String queryUid = AccountManager.getInstance().getKps();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String encodedUid = queryUid == null ? "" : Uri.encode(queryUid);
        String encodedSignature = signature == null ? "" : Uri.encode(signature);

        String dataToEncrypt = UrlUtils.defaultEncode("POST" + path + data + timestamp + currentTs, false);

        String encryptedSign = EncryptHelper.encrypt(dataToEncrypt);
        String encodedSign = encryptedSign == null ? "" : Uri.encode(encryptedSign);

        String updatedUrl = URLUtil.addParam(signedUrl, "_sign", encodedSign, true);
        String encodedNonce = Uri.encode(currentTs);
        String curTsString = Uri.encode(timestamp);
        updatedUrl = URLUtil.addParam(updatedUrl, "_nonce", encodedNonce, true);
        updatedUrl = URLUtil.addParam(updatedUrl, "_ts", curTsString, true);
        if (AccountManager.getInstance().isLoggedIn()) {
            updatedUrl = URLUtil.addParam(updatedUrl, "kps_wg", encodedUid, true);
            updatedUrl = URLUtil.addParam(updatedUrl, "sign_wg", encodedSignature, true);
            updatedUrl = URLUtil.addParam(updatedUrl, "vcode", encodedNonce, true);
        }

        String[] result = new String[2];
        result[0] = updatedUrl;
        // Index 1 holds the raw encrypted body, not the URL-encoded form that went into the
        // signature.
        result[1] = TextUtils.isEmpty(encryptedData) ? "" : encryptedData;
        return result;
    }
}
