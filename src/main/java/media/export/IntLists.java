/*
 * Two fixed integer lists: zeroAndOne holds 0 and 1, and presetCodes holds 0 through 14 plus 29
 * and 30.
 */
package media.export;

import java.util.Arrays;
import java.util.List;

public class IntLists {
    public static final List<Integer> zeroAndOne;
    public static final List<Integer> presetCodes = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 29, 30);

    static {
        Integer[] values = new Integer[2];
        Integer zero = 0;
        values[0] = zero;
        Integer one = 1;
        values[1] = one;
        // Arrays.asList returns a fixed-size list, so add or remove on either list throws.
        List<Integer> list = Arrays.asList(values);
        zeroAndOne = list;
    }
}
