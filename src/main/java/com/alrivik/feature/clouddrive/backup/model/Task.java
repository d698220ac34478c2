package com.alrivik.feature.clouddrive.backup.model;

/**
 * Groups the nested types that callers name as Task.*.
 */
public final class Task {

    /**
     * Reason a task is paused, with ByUser as 0 and Default as -1.
     */
    public enum PauseCode {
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

        private PauseCode(int code) {
            this.code = code;
        }

        public int code() {
            return this.code;
        }

        /**
         * Linear scan over values(); any code not listed returns Default, never null.
         */
        public static PauseCode parseFrom(int code) {
            PauseCode[] values = values();
            for (PauseCode value : values) {
                if (value.code == code) {
                    return value;
                }
            }
            return Default;
        }
    }

    public enum State {
        Waiting(0),
        Running(1),
        Paused(2),
        Finish(3),
        PartFinish(4),
        Fail(-1);

        private final int code;

        private State(int code) {
            this.code = code;
        }

        public int code() {
            return this.code;
        }

        /**
         * Unknown codes are treated as Fail (-1), so a corrupt or new code reads as a failed task.
         */
        public static State parseFrom(int code) {
            State[] values = values();
            for (State value : values) {
                if (value.code == code) {
                    return value;
                }
            }
            return Fail;
        }
    }
}
