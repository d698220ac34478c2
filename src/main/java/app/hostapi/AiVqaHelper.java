package app.hostapi;

/**
 * The host's visual question helper (starts an AI chat on a captured image); callers cast to the implementation.
 */
public interface AiVqaHelper {
}
