package deviceid;

/**
 * Answer of an OAID fetch: the id (null when none was read) and whether it came from stored data.
 */
public interface OaidCallback {
    void onResult(String oaid, boolean hasData);
}
