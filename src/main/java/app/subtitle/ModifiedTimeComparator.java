package app.subtitle;

import java.io.File;
import java.util.Comparator;

// Orders files with the most recently modified first
public final class ModifiedTimeComparator implements Comparator<File> {
    @Override
    public int compare(File first, File second) {
        // The difference is compared rather than returned, so a large long gap cannot overflow an
        // int result.
        long diff = first.lastModified() - second.lastModified();
        // Newer files sort first; trimCache relies on this to delete the oldest ones.
        return diff > 0 ? -1 : (diff == 0 ? 0 : 1);
    }
}
