/*
 * Builds cache keys for image data from a source string and a document id by hashing
 * "source=…&doc_filter=…" to MD5 hex. Keys compare only by that resulting string.
 */
package app.imagecache;

import common.util.IdHelper;
import common.util.LogFacade;

import java.util.Locale;
import java.util.Objects;

/**
 * Sign for image data
 */
public class SignKey {
    public String value;

    private SignKey(String value) {
        this.value = value;
    }

    public static SignKey create(SignSource source, int documentId) {
        StringBuilder s = new StringBuilder();
        s.append("source=");
        s.append(source.getSource());
        s.append("&doc_filter=");
        s.append(documentId);

        String sign = null;
        try {
            sign = IdHelper.md5Hex(s.toString());
        } catch (Exception e) {
            // do nothing
        }

        // If MD5 throws or returns null, the decimal hashCode of the same string is used instead,
        // so the key stays deterministic.
        if (sign == null) {// fall back to the hash code
            sign = "" + s.toString().hashCode();
        }

        LogFacade.logDebug("Sign", String.format(Locale.CHINA, "make \"%s\" -> sign : %s", s.toString(), sign));

        return new SignKey(sign);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality and hashing use only value, so keys made from the same source and id match
        // across instances, as the BitmapDiskCache map needs.
        if (!(o instanceof SignKey)) return false;
        SignKey signKey = (SignKey) o;
        return Objects.equals(value, signKey.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }
}
