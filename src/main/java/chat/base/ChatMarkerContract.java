/*
 * Declares an empty marker interface for chat types, with no methods.
 */
package chat.base;

public interface ChatMarkerContract {
}
