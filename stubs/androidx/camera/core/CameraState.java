// Stand-in for CameraX (androidx.camera; not served to this build): a camera's state (d type, c error).
package androidx.camera.core;

public class CameraState {
    public enum Type {
        PENDING_OPEN,
        OPENING,
        OPEN,
        CLOSING,
        CLOSED
    }

    public static class StateError {
        private final int code;
        private final Throwable cause;

        public StateError(int code, Throwable cause) {
            this.code = code;
            this.cause = cause;
        }

        /** The cause. */
        public Throwable c() {
            return cause;
        }

        /** The error code. */
        public int d() {
            return code;
        }
    }

    private final Type type;
    private final StateError error;

    public CameraState(Type type, StateError error) {
        this.type = type;
        this.error = error;
    }

    public StateError c() {
        return error;
    }

    public Type d() {
        return type;
    }
}
