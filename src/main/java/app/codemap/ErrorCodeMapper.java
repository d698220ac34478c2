/*
 * Maps raw error codes, with or without a minus sign, onto a smaller set of unified codes through
 * a fixed table built once in the static block.
 */
package app.codemap;

import android.util.SparseIntArray;

public class ErrorCodeMapper {
    // Raw error code -> unified error code; codes without an entry map to their absolute value
    private static final SparseIntArray codeMap = new SparseIntArray();

    static {
        codeMap.put(921, 701);
        codeMap.put(922, 701);
        codeMap.put(923, 20001);
        codeMap.put(924, 705);
        codeMap.put(925, 20001);
        codeMap.put(926, 20001);
        codeMap.put(927, 20001);
        codeMap.put(928, 20001);
        codeMap.put(929, 20001);
        codeMap.put(933, 20001);
        codeMap.put(929, 20001);
        codeMap.put(934, 20001);
        codeMap.put(936, 702);
        codeMap.put(937, 705);
        codeMap.put(950, 610);
        codeMap.put(952, 608);
        codeMap.put(901, 602);
        codeMap.put(902, 602);
        codeMap.put(903, 601);
        codeMap.put(904, 815);
        codeMap.put(905, 603);
        codeMap.put(908, 811);
        codeMap.put(10010, 822);
        codeMap.put(10015, 810);
        codeMap.put(10100, 811);
        codeMap.put(10101, 820);
        codeMap.put(10102, 808);
        codeMap.put(10103, 811);
        codeMap.put(10105, 805);
        codeMap.put(10106, 802);
        codeMap.put(10109, 809);
        codeMap.put(10137, 806);
        codeMap.put(10300, 803);
        codeMap.put(10302, 803);
        codeMap.put(10330, 817);
        codeMap.put(10324, 606);
        codeMap.put(10349, 817);
        codeMap.put(10901, 815);
    }

    /**
     * The sign is dropped before the lookup, and the same absolute value is the fallback: -921
     * becomes 921, which is in the table, so the result is 701; -5 becomes 5, which is not, so the
     * result is 5. Integer.MIN_VALUE stays negative under Math.abs and comes back unchanged.
     */
    public static int mapCode(int code) {
        int key = Math.abs(code);
        return codeMap.get(key, key);
    }
}
