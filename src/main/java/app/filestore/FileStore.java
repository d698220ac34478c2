/*
 * Stores files under string keys and returns them by key.
 */
package app.filestore;

import java.io.File;

public interface FileStore {
    void store(String key, File file);
    File get(String key);
}
