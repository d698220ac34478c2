/*
 * Plain holder of string-keyed reader configs, string-keyed string lists and a timestamp.
 */
package app.data2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheIndex {
    public Map<String, ReaderConfig> entries = new HashMap<>();
    public Map<String, List<String>> groups  = new HashMap<>();
    public long timestamp;
}
