package sysutil;

/** String checks of the detectors. */
public final class StringChecks {

    private StringChecks() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
