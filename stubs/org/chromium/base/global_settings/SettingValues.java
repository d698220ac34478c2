// Stand-in for the web-engine fork's table of setting values (the maker's, served by no registry): one slot per
// key of SettingKeys2; the engine's defaults are not part of this program, so every slot starts empty (null).
package org.chromium.base.global_settings;

public final class SettingValues {
    /** Current value by key index; written by JavaSettingsProvider under its lock. */
    public static final String[] values = new String[SettingKeys2.COUNT];

    private SettingValues() {
    }
}
