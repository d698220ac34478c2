package filefilter;

import java.io.File;

/**
 * Decides which scanned files the file picker's loaders pass on (FilePickLoader checks every
 * record against it before pushing it out).
 */
public interface PickFileFilter {
    boolean accept(File file);
}
