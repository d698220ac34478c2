package wacore;

import java.util.HashMap;

/**
 * Source of one record's values: single values by key, and the body map filled in one go.
 */
public interface ConditionResult {
    String getValue(String key);

    void fillBody(HashMap<String, String> body);
}
