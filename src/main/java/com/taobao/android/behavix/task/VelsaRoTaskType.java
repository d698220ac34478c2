package com.taobao.android.behavix.task;

/**
 * The native task kinds, each with the name a task config or a caller uses for it.
 */
public enum VelsaRoTaskType {
    IPV("ipv"),
    UT_MODEL("utModel"),
    FEATURE_WRITE("featureWrite");

    public final String taskName;

    VelsaRoTaskType(String taskName) {
        this.taskName = taskName;
    }

    /** The type with this name; null for an unknown name. */
    public static VelsaRoTaskType of(String taskName) {
        for (VelsaRoTaskType type : values()) {
            if (type.taskName.equals(taskName)) {
                return type;
            }
        }
        return null;
    }
}
