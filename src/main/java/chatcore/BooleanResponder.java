package chatcore;

/**
 * Receives a yes/no answer of the chat core (for example whether a chat state is active) and passes it on to whoever
 * asked.
 */
public interface BooleanResponder {
    void respond(boolean active);
}
