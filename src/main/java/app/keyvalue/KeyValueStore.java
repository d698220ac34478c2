/*
 * Declares string put and get operations, each taking a sync flag.
 */
package app.keyvalue;

/**
 * 对外提供统一的KV存储接口
 */
public interface KeyValueStore {

    void putValue(String keyStr, String valueStr, boolean sync);

    String getValue(String key, boolean sync);
}
