/*
 * Loads the web core with an application context, reporting to a callback, and tells whether it is
 * ready.
 */
package web.view;

import android.content.Context;

public interface WebCoreLoader {
    void init(Context applicationContext, WebCoreCallback callback);
    boolean isReady();
}
