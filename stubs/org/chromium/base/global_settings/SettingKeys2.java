// Stand-in for the web-engine fork's settings-key table (the maker's, served by no registry). The engine's key
// names are not part of this program, so the table holds no names: every slot is empty and indexOf finds no key.
package org.chromium.base.global_settings;

public final class SettingKeys2 {
    /** Number of key slots the settings code indexes (0 .. 301). */
    static final int COUNT = 302;

    /** Key name by index; empty (null) in this stand-in. */
    public static final String[] keys = new String[COUNT];

    /** Key indexes snapshotted as the primary / secondary group; none known here. */
    public static final int[] primaryIds = new int[0];
    public static final int[] secondaryIds = new int[0];

    private SettingKeys2() {
    }

    /** Index of the named key in {@link #keys}, or -1 when the table does not hold it. */
    public static int indexOf(String key) {
        if (key == null) {
            return -1;
        }
        for (int i = 0; i < keys.length; i++) {
            if (key.equals(keys[i])) {
                return i;
            }
        }
        return -1;
    }
}
