package common;

import logging.Logger;

/**
 * Keeps a trail of the files the app removes: callers announce each path right before deleting it,
 * and the path goes to the app log, so a file that later goes missing can be traced to its deletion.
 */
public final class FileTracker {

    private FileTracker() {
    }

    public static void beforeDelete(String path) {
        Logger.i("FileTracker", "delete " + path);
    }
}
