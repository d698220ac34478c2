/*
 * ValueCallback that writes the value it receives into the first slot of a shared Integer array,
 * so the caller can read it once the callback has run. A value that is not an Integer throws
 * ClassCastException.
 */
package app.searchweb;

import android.webkit.ValueCallback;

public final class IntegerResultCallback implements ValueCallback {

    public final Integer[] results;

    public IntegerResultCallback(Integer[] results) {
        this.results = results;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Integer integer = (Integer) value;
        results[0] = integer;
    }
}
