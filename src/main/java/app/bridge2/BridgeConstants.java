/*
 * Holds a single int constant whose value, zero, is assigned in a static initializer.
 */
package app.bridge2;

import java.util.LinkedHashMap;
import java.util.Stack;

public class BridgeConstants {

    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
        new Stack<>();
        new LinkedHashMap<>();
    }

}
