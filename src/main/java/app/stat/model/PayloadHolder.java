/*
 * Mutable public holder pairing a parameter map with a string tag.
 */
package app.stat.model;

import java.util.Map;

public class PayloadHolder {
    public Map<String, Object> params;
    public String tag;
}
