package common;

/**
 * Compares dotted version strings ("1.2.10" > "1.2.9") part by part: numeric parts by value, other parts as text.
 * A missing or empty version counts as the lowest; missing trailing parts count as 0.
 */
public final class VersionComparator {

    private VersionComparator() {
    }

    /** Returns a negative number, zero or a positive number as {@code v1} is lower than, equal to or higher than {@code v2}. */
    public static int compare(String v1, String v2) {
        boolean empty1 = v1 == null || v1.trim().isEmpty();
        boolean empty2 = v2 == null || v2.trim().isEmpty();
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? -1 : 1);
        }
        String[] parts1 = v1.trim().split("[._\\-]");
        String[] parts2 = v2.trim().split("[._\\-]");
        int count = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < count; i++) {
            String p1 = i < parts1.length ? parts1[i] : "0";
            String p2 = i < parts2.length ? parts2[i] : "0";
            int result = comparePart(p1, p2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int comparePart(String p1, String p2) {
        Long n1 = parseNumber(p1);
        Long n2 = parseNumber(p2);
        if (n1 != null && n2 != null) {
            return Long.compare(n1, n2);
        }
        if (n1 != null) {
            return 1;
        }
        if (n2 != null) {
            return -1;
        }
        return p1.compareTo(p2);
    }

    private static Long parseNumber(String part) {
        if (part.isEmpty() || part.length() > 18) {
            return part.isEmpty() ? 0L : null;
        }
        for (int i = 0; i < part.length(); i++) {
            if (!Character.isDigit(part.charAt(i))) {
                return null;
            }
        }
        return Long.parseLong(part);
    }
}
