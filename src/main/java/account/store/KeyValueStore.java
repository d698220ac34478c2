package account.store;

/**
 * Key-value access. The value returned for a missing key depends on the implementation.
 */
public interface KeyValueStore {
    void putInt(String key, int value);

    boolean getBoolean(String key);

    int getInt(String key);

    String getString(String key);

    void putBoolean(String key, boolean value);

    boolean putString(String key, String value);
}
