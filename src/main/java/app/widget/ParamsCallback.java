/*
 * Callback receiving a map of string parameters once they are ready.
 */
package app.widget;

import java.util.HashMap;

public interface ParamsCallback {
    void onParamsReady(HashMap<String, String> params);
}
