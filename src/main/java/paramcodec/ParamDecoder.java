package paramcodec;

import android.text.TextUtils;

import com.uc.encrypt.EncryptHelper;

/**
 * Decodes a setting value that is kept encoded (the proxy server address default): the text is
 * decrypted with the app's default param cipher. GUESS: the cipher is the one EncryptHelper
 * applies to request params; a value that does not decrypt is returned as it is.
 */
public final class ParamDecoder {
    private ParamDecoder() {
    }

    public static String decode(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            String decoded = EncryptHelper.decrypt(value);
            return TextUtils.isEmpty(decoded) ? value : decoded;
        } catch (Throwable e) {
            return value;
        }
    }
}
