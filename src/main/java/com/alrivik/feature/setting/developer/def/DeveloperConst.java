package com.alrivik.feature.setting.developer.def;

/**
 * Levels that the developer menu's groups, items and actions are declared with: who may see an entry
 * and who may change its value.
 */
public final class DeveloperConst {

    private DeveloperConst() {
    }

    /**
     * Who sees a developer menu entry: every build, or debug builds only.
     */
    public enum VisualLevel {
        VISUAL_LEVEL_ALL,
        VISUAL_LEVEL_DEBUG_ONLY
    }

    /**
     * Who may change a developer menu value: every build, debug builds only, or nobody (read-only).
     */
    public enum EditLevel {
        CAN_WRITE_ALL,
        CAN_WRITE_DEBUG_ONLY,
        CAN_NOT_WRITE_ALL
    }
}
