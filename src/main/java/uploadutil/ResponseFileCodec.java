package uploadutil;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Splits an upload response body that carries a JSON document followed by an optional file (the
 * direct-upload photo answer): the JSON text is the first top-level JSON object of the body, the
 * bytes after it are the file.
 */
public final class ResponseFileCodec {

    private ResponseFileCodec() {
    }

    /**
     * Returns (json, file). The json is null when the body holds no complete JSON object; the file
     * is null when nothing follows the JSON.
     */
    @NonNull
    public static Pair<String, byte[]> decodeJsonAndFile(@Nullable byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return new Pair<>(null, null);
        }
        int start = 0;
        while (start < bytes.length && Character.isWhitespace(bytes[start])) {
            start++;
        }
        if (start >= bytes.length || (bytes[start] != '{' && bytes[start] != '[')) {
            return new Pair<>(null, bytes);
        }
        int end = findJsonEnd(bytes, start);
        if (end < 0) {
            return new Pair<>(null, bytes);
        }
        String json = new String(bytes, start, end - start, StandardCharsets.UTF_8);
        byte[] file = end < bytes.length ? Arrays.copyOfRange(bytes, end, bytes.length) : null;
        return new Pair<>(json, file);
    }

    /** The index just past the JSON value that opens at start, or -1 when it never closes. */
    private static int findJsonEnd(byte[] bytes, int start) {
        int depth = 0;
        boolean inString = false;
        boolean escaped = false;
        for (int i = start; i < bytes.length; i++) {
            byte b = bytes[i];
            if (inString) {
                if (escaped) {
                    escaped = false;
                } else if (b == '\\') {
                    escaped = true;
                } else if (b == '"') {
                    inString = false;
                }
                continue;
            }
            if (b == '"') {
                inString = true;
            } else if (b == '{' || b == '[') {
                depth++;
            } else if (b == '}' || b == ']') {
                depth--;
                if (depth == 0) {
                    return i + 1;
                }
            }
        }
        return -1;
    }
}
