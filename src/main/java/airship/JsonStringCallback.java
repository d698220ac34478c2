/*
 * Unwraps JSON-encoded text and forwards it to the wrapped callback only when the text holds a
 * string value; for example, "\"abc\"" delivers abc.
 */
package airship;

import android.util.JsonReader;
import android.util.JsonToken;
import android.webkit.ValueCallback;

import java.io.IOException;
import java.io.StringReader;

public final class JsonStringCallback implements ValueCallback {
    public final ValueCallback callback;

    public JsonStringCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        ValueCallback valueCallback = this.callback;
        // This throws ClassCastException if value is not a String.
        String data = (String) value;
        JsonReader jsonReader = new JsonReader(new StringReader(data));
        // Lenient mode lets a bare top-level value such as a string be read, where strict mode
        // wants an object or array.
        jsonReader.setLenient(true);
        try {
            // Numbers, objects, null or empty text deliver nothing; the end-of-input error from
            // empty text is swallowed below.
            if (JsonToken.NULL != jsonReader.peek() && JsonToken.STRING == jsonReader.peek()) {
                valueCallback.onReceiveValue(jsonReader.nextString());
            }
        } catch (IOException e) {
        }
    }
}
