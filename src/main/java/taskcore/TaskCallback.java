package taskcore;

/**
 * Handed to a native task when it is built; the task keeps it as mCallback.
 */
public interface TaskCallback {
}
