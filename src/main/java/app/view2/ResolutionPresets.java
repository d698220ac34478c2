/*
 * Maps three Chinese preset names to two-int arrays, filled once by the static initializer. The
 * map is public and can be changed by any caller.
 */
package app.view2;

import java.util.HashMap;
import java.util.Map;

public class ResolutionPresets {
    public static final Map<String, int[]> RESOLUTIONS = new HashMap<>();

    static {
        RESOLUTIONS.put("高清", new int[]{288, 369});
        RESOLUTIONS.put("超清", new int[]{310, 397});
        RESOLUTIONS.put("超高清", new int[]{-1, 479});
    }
}
