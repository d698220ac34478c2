/*
 * Callback through which loaded AdActionInfo data reaches its listener.
 */
package miniprogram.core;

import admodel.AdActionInfo;

public interface MiniConfigCallback {
    void onConfigLoaded(AdActionInfo data);
}
