package com.alrivik.feature.clouddrive.backup.model;

/**
 * Reason a task is paused, with ByUser as 0 and Default as -1.
 */
public enum Task$PauseCode {
    Default(-1),
    ByUser(0),
    MobileNetwork(1),
    LowBattery(2),
    BackgroundDisable(3),
    NoNetwork(4),
    LowMemory(5),
    NotInTime(6),
    NoScenePermission(7);

    private final int code;

    private Task$PauseCode(int code) {
        this.code = code;
    }

    public int code() {
        return this.code;
    }

    /**
     * Linear scan over values(); any code not listed returns Default, never null.
     */
    public static Task$PauseCode parseFrom(int code) {
        Task$PauseCode[] values = values();
        for (Task$PauseCode value : values) {
            if (value.code == code) {
                return value;
            }
        }
        return Default;
    }
}
