package model;

import java.util.HashMap;

/**
 * Source of one record's values handed to a cache: tags by key, and the body map filled in one go.
 */
public interface ValueProvider {
    String getTag(String key);

    void fillBody(HashMap<String, String> targetMap);
}
