package jscontainer;

import android.util.SparseArray;

/**
 * Parameters of a JS API call handed to a controller as one message object, keyed by number
 * (100: the JSON arguments, 16: the result callback).
 */
public class JsParamContainer {
    private final SparseArray<Object> values;

    public JsParamContainer(SparseArray<Object> values) {
        this.values = values == null ? new SparseArray<>() : values;
    }

    public Object get(int key) {
        return values.get(key);
    }
}
