/*
 * Plain holder pairing a key, a size and an id with a JSON payload.
 */
package app.data2;

import org.json.JSONObject;

public class JsonEntry {
    public String key;

    public long size;

    public long id;

    public JSONObject payload;
}
