/*
 * Adds a single isStrictMode flag query to the TypeSystemContext operations.
 */
package app.types;

public interface ExtendedTypeSystemContext extends TypeSystemContext {
    boolean isStrictMode();
}
