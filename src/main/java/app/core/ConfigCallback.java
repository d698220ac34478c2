/*
 * Callback through which a loaded ResourceDetail configuration reaches its listener.
 */
package app.core;

import download3.ResourceDetail;

public interface ConfigCallback {
    void onConfigLoaded(ResourceDetail config);
}
