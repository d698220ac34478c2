/*
 * Accepts a file only when its name matches none of the regex patterns; a null or empty list, or
 * an empty name, accepts the file.
 */
package app.storage4;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public final class ExcludeNameFilter implements FileFilter {
    public final List excludePatterns;

    public ExcludeNameFilter(List list) {
        this.excludePatterns = list;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        return !FileUtils2.matchesAnyPattern(excludePatterns, file.getName());
    }
}
