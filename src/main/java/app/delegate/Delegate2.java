package app.delegate;

/**
 * Marks a delegate that is registered in DelegateRegistry under the type it serves.
 */
public interface Delegate2 {
}
