/*
 * Pairs a string array with a callback that expects an Integer, as a WebParams payload; the array
 * reference is stored and returned as given.
 */
package webkit.param;

import android.webkit.ValueCallback;

public class ValuesCallbackParams implements WebParams {
    private String[] values;
    private ValueCallback<Integer> callback;

    public ValuesCallbackParams(String[] values, ValueCallback<Integer> callback) {
        this.values = values;
        this.callback = callback;
    }

    public ValueCallback<Integer> getCallback() {
        return callback;
    }

    public String[] getValues() {
        return values;
    }
}
