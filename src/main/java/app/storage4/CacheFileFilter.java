/*
 * Accepts a file when its name matches none of the exclude regexes. If the cutoff is positive, the
 * file's modification time must also be known and no later than the cutoff.
 */
package app.storage4;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public final class CacheFileFilter implements FileFilter {
    public final long cutoffTime;
    public final List excludePatterns;

    public CacheFileFilter(long cutoffTime, List excludePatterns) {
        this.cutoffTime = cutoffTime;
        this.excludePatterns = excludePatterns;
    }

    @Override
    public final boolean accept(File aF) {
        if (cutoffTime > 0) {
            long lastModified = aF.lastModified();
            // A lastModified of 0 means the time is unknown, so such files are rejected whenever a
            // cutoff applies.
            if (lastModified <= 0 || lastModified > cutoffTime) {
                return false;
            }
        }
        String name = aF.getName();
        return !FileUtils2.matchesAnyPattern(excludePatterns, name);
    }
}
