// Stand-in for the API gateway SDK's string helpers (mtopsdk, the maker's, not taken from a registry).
package mtopsdk.common.util;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
