package tasks;

/**
 * Told with the exception a task failed with.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
