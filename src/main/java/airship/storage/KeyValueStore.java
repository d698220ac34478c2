/*
 * Declares a key-value store with typed reads and writes, each taking a key, a value and an
 * optional extra string. The nested CacheManager holds static helpers that let a caller leave out
 * trailing arguments: a bit mask says which ones to replace with defaults, and the call is then
 * forwarded to the store instance passed in. The getters allow both the value and the extra string
 * to be left out, while the setters allow only the extra string to be left out.
 */
package airship.storage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KeyValueStore {

    boolean getBooleanValue(@NotNull String key, boolean value, @Nullable String str);

    @NotNull
    String getStringValue(@NotNull String key, @NotNull String value, @Nullable String str);

    long getLongValue(@NotNull String key, long value, @Nullable String str);

    void putStringValue(@NotNull String key, @NotNull String value, @Nullable String str);

    void putLongValue(@NotNull String key, long value, @Nullable String str);

    /**
     * Static forwarding helpers. In each one, a non-null marker is rejected with
     * UnsupportedOperationException before any argument is touched. The mask bits are read
     * independently, so any combination of them can be set.
     */
    final class CacheManager {
        public static boolean getBooleanValue(KeyValueStore keyValueStore, String key, boolean value, String str, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBooleanValue");
            }
            // Bit 2 replaces value with false and bit 4 replaces str with null. Bit 1 is never
            // read, so key is always passed through. For example, mask 6 turns ("k", true, "x")
            // into getBooleanValue("k", false, null).
            if ((mask & 2) != 0) {
                value = false;
            }
            if ((mask & 4) != 0) {
                str = null;
            }
            return keyValueStore.getBooleanValue(key, value, str);
        }

        public static long getLongValue(KeyValueStore keyValueStore, String key, long value, String str, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLongValue");
            }
            if ((mask & 2) != 0) {
                value = 0;
            }
            if ((mask & 4) != 0) {
                str = null;
            }
            return keyValueStore.getLongValue(key, value, str);
        }

        public static String getStringValue(KeyValueStore keyValueStore, String key, String value, String str, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getStringValue");
            }
            if ((mask & 2) != 0) {
                value = "";
            }
            if ((mask & 4) != 0) {
                str = null;
            }
            return keyValueStore.getStringValue(key, value, str);
        }

        /**
         * Unlike the getters, only bit 4 is honoured here, so the value to store is always
         * forwarded as given.
         */
        public static void putLongValue(KeyValueStore keyValueStore, String key, long value, String str, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putLongValue");
            }
            if ((mask & 4) != 0) {
                str = null;
            }
            keyValueStore.putLongValue(key, value, str);
        }

        public static void putStringValue(KeyValueStore keyValueStore, String key, String value, String str, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putStringValue");
            }
            if ((mask & 4) != 0) {
                str = null;
            }
            keyValueStore.putStringValue(key, value, str);
        }
    }
}
