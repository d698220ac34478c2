// Stand-in for the maker's Flutter page-container library (not taken from any registry): what a container showing a
// Flutter page offers to the container manager.
package com.idlefish.flutterboost.containers;

import java.util.Map;

public interface FlutterViewContainer {
    String getUrl();

    Map<String, Object> getUrlParams();

    String getUniqueId();

    /** Closes the page, handing data back to whoever opened it. */
    void finishContainer(Map<String, Object> data);

    /** Lets go of the shared engine if this container holds it. */
    void detachFromEngineIfNeeded();

    boolean isPausing();
}
