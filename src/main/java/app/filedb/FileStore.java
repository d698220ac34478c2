package app.filedb;

/**
 * Holds no members; the database class implements it.
 */
public interface FileStore {
}
