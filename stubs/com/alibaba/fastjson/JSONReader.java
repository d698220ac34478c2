// Stand-in for the maker's fastjson library (kept off registries by the project rules): a streaming reader over a
// character stream (arrays of values), on Gson's JsonReader.
package com.alibaba.fastjson;

import com.google.gson.stream.JsonReader;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

public class JSONReader implements Closeable {
    private final JsonReader reader;

    public JSONReader(Reader in) {
        reader = new JsonReader(in);
        reader.setLenient(true);
    }

    public void startArray() {
        try {
            reader.beginArray();
        } catch (IOException | IllegalStateException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public void endArray() {
        try {
            reader.endArray();
        } catch (IOException | IllegalStateException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public boolean hasNext() {
        try {
            return reader.hasNext();
        } catch (IOException | IllegalStateException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    /** The next value: JSONObject, JSONArray, String, Number, Boolean or null. */
    public Object readObject() {
        try {
            return JSON.readValue(reader, true);
        } catch (IOException | IllegalStateException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    @Override
    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }
}
