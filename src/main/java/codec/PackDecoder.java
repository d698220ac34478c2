package codec;

import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;

/**
 * Reads an encoded CMS text pack (a rule file whose CMS entry says "encoded"): the bytes are
 * decrypted the way the app's other encrypted rule files are (M8, as CacheScanner reads its rules)
 * and returned as text. tag and key name the pack for its caller and are not needed by M8.
 */
public final class PackDecoder {

    private PackDecoder() {
    }

    public static String decode(String tag, byte[] data, String key) {
        if (data == null) {
            return null;
        }
        byte[] plain = EncryptHelper.decrypt(data, EncryptMethod.M8);
        return plain == null ? null : new String(plain);
    }
}
