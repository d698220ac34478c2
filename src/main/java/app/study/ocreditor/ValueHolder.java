/*
 * Bundles a typed ValueCallback with header and extras maps; only extras starts non-null.
 */
package app.study.ocreditor;

import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

public class ValueHolder<T> {
    public ValueCallback<T> callback;
    public Map<String, String> headers;
    public final Map<String, Object> extras = new HashMap<>();
}
