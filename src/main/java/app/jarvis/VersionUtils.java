package app.jarvis;

/**
 * Turns a dotted app version into one number that orders versions: each of the first four parts
 * counts in base 1000 ("13.4.2" gives 13004002000). A part that is not a number, or a blank
 * version, gives the fallback.
 */
final class VersionUtils {

    private VersionUtils() {
    }

    static long version(String version, long fallback) {
        if (version == null || version.trim().isEmpty()) {
            return fallback;
        }
        String[] parts = version.trim().split("\\.");
        long value = 0;
        for (int i = 0; i < 4; i++) {
            long part = 0;
            if (i < parts.length) {
                try {
                    part = Long.parseLong(parts[i].trim());
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
            value = value * 1000 + Math.min(part, 999);
        }
        return value;
    }
}
