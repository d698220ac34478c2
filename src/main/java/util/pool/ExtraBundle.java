package util.pool;

import java.util.HashMap;

/**
 * Free-form extra values carried by a pooled message, by key.
 */
public class ExtraBundle extends HashMap<String, Object> {
}
