package action;

/**
 * A two-argument action with no result, e.g. an editor event callback called with the event key
 * and its value, or an image loader called with the target view and the url.
 */
public interface BinaryAction<P1, P2> {

    void invoke(P1 p1, P2 p2);
}
