package util;

/**
 * Checks resource keys before a tracer stores them.
 */
public final class ResourceKeys {
    private ResourceKeys() {
    }

    /** The key without surrounding blanks, or null when nothing is left. */
    public static String normalize(String name) {
        if (name == null) return null;
        String key = name.trim();
        return key.isEmpty() ? null : key;
    }
}
