// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes one embedded object of a page: its MIME type and its parameters (name -> value), as
 * handed over by the engine when the page asks for the object.
 */
public class ZendeLorConfig {
    public Map<String, String> mObjectParam = new HashMap<>();
    public String mType;
    public int mId;
    public int mWidth;
    public int mHeight;

    public ZendeLorConfig() {}

    /** Pairs names[i] with values[i]; a missing value is stored as null. */
    public ZendeLorConfig(int id, int width, int height, String type, String[] names, String[] values, boolean copy) {
        mId = id;
        mWidth = width;
        mHeight = height;
        mType = type;
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                mObjectParam.put(names[i], values != null && i < values.length ? values[i] : null);
            }
        }
    }
}
