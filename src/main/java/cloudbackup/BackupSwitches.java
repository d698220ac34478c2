package cloudbackup;

/**
 * File-name checks for cloud backup stats.
 */
public final class BackupSwitches {

    /** Characters a cloud drive file name may not hold. */
    private static final String RESERVED = "\\/:*?\"<>|";

    private BackupSwitches() {
    }

    /**
     * True when name holds a character cloud file names reject: one of \ / : * ? " < > |, a control
     * character, or a character outside the basic plane (such as emoji).
     */
    public static boolean hasSpecialChar(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); ) {
            int cp = name.codePointAt(i);
            if (RESERVED.indexOf(cp) >= 0 || Character.isISOControl(cp) || Character.isSupplementaryCodePoint(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
