package callback;

/**
 * Marks what a response carries as its saveCallback, so the receiver can reach the object that
 * saved the response data (e.g. the finished download task).
 */
public interface ResponseSaveCallback {
}
