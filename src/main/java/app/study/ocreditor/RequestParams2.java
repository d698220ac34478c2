/*
 * Mutable holder for a name, a value and a parameter map.
 */
package app.study.ocreditor;

import java.util.HashMap;
import java.util.Map;

public class RequestParams2 {
    public String name;

    public String value;
    public Map<String, Object> params = new HashMap<>();
}
