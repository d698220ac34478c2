/*
 * Mutable holder for one JSONObject, which stays null until a caller assigns it.
 */
package app.media2;

import org.json.JSONObject;

public class JsonHolder {
    public JSONObject json;
}
