package transform;

/**
 * A task the bandwidth signal lamp switches on and off: a signal from a source starts it (it may
 * then claim bandwidth) and a later signal stops it.
 */
public interface TransformListener {
    /**
     * @return true when the task acted on the signal
     */
    boolean executeSignal(String src, String eventId);

    /**
     * @return true when the task acted on the signal
     */
    boolean stopSignal(String src, String eventId);

    String getName();

    boolean isRunning();
}
