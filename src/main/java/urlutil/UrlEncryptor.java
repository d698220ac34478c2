package urlutil;

import android.text.TextUtils;

import com.uc.platform.base.util.EncryptHelper;

/**
 * Hides a request url's query from the wire: the part after '?' is replaced by its encrypted,
 * url-encoded form (the platform's default cipher). A url without a query, or one whose
 * encryption fails, is returned unchanged.
 */
public final class UrlEncryptor {

    private UrlEncryptor() {
    }

    public static String encrypt(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int q = url.indexOf('?');
        if (q < 0 || q == url.length() - 1) {
            return url;
        }
        String encrypted = EncryptHelper.encryptAndUrlEncode(url.substring(q + 1));
        if (TextUtils.isEmpty(encrypted)) {
            return url;
        }
        return url.substring(0, q + 1) + encrypted;
    }
}
