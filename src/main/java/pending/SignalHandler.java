package pending;

/**
 * A listener of the bandwidth signal lamp. SignalDispatcher hands each signal change to its
 * handlers in order; a handler returns true when it has handled the signal, which stops the
 * dispatch for the rest.
 */
public interface SignalHandler {

    boolean onRed();

    boolean onOrange();

    boolean onGreen();
}
