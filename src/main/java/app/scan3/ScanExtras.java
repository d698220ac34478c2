/*
 * Carries extra scan data: the detection mask info, collections of paper paths looked up by string
 * key, and a set of keys. The setters return the same object so calls can be chained.
 */
package app.scan3;

import java.util.Map;
import java.util.Set;

import mask.MaskInfo;

public class ScanExtras {
    public MaskInfo detection;
    private Map<String, PaperPathCollection> pathsByKey;
    private Set<String> keys;

    public Set<String> getKeys() {
        return keys;
    }

    public Map<String, PaperPathCollection> getPathsByKey() {
        return pathsByKey;
    }

    public ScanExtras setKeys(Set<String> set) {
        this.keys = set;
        return this;
    }

    public ScanExtras setPathsByKey(Map<String, PaperPathCollection> map) {
        this.pathsByKey = map;
        return this;
    }
}
