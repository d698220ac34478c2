package com.alrivik.feature.clouddrive.backup.model;

public enum Task$State {
    Waiting(0),
    Running(1),
    Paused(2),
    Finish(3),
    PartFinish(4),
    Fail(-1);

    private final int code;

    private Task$State(int code) {
        this.code = code;
    }

    public int code() {
        return this.code;
    }

    /**
     * Unknown codes are treated as Fail (-1), so a corrupt or new code reads as a failed task.
     */
    public static Task$State parseFrom(int code) {
        Task$State[] values = values();
        for (Task$State value : values) {
            if (value.code == code) {
                return value;
            }
        }
        return Fail;
    }
}
