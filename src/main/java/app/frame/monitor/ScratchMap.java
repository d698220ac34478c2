package app.frame.monitor;

import java.util.HashMap;

/**
 * Holds no state; building one only allocates a short-lived map.
 */
class ScratchMap {

    ScratchMap() {
        // the map is created and not kept
        new HashMap<>();
    }
}
