/*
 * Mutable holder pairing a key and a parameter map with a BaseWindow; all fields start null.
 */
package webwindow;

import com.alrivik.feature.compass.window.BaseWindow;

import java.util.Map;

public class WebWindowHolder {
    public String key;
    public BaseWindow window;
    public Map<String, String> params;
}
