package store;

/**
 * Common parent of the program's stores (the upload store builds on it); it adds no members of its own.
 */
public interface BaseStore {
}
