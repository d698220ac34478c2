/*
 * Deletes a tree bottom-up, leaving names that match exclude regexes, and provides the regex test
 * shared by the file filters.
 */
package app.storage4;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class FileUtils2 {
    public static void deleteRecursively(File aF, long timeThreshold, List<String> excludePatterns) {
        if (aF.isDirectory()) {
            // Children go before their directory, so a directory whose contents were all removed
            // can itself be deleted; excluded children keep their whole subtree.
            File[] list = aF.listFiles(new ExcludeNameFilter(excludePatterns));
            if (list != null && list.length > 0) {
                for (File aF2 : list) {
                    deleteRecursively(aF2, timeThreshold, excludePatterns);
                }
            }
        }
        try {
            boolean isDelete = false;
            // A threshold of zero or less deletes regardless of age; otherwise only items with a
            // known time strictly before it are removed.
            if (timeThreshold <= 0) {
                isDelete = true;
            } else if (aF.lastModified() > 0 && aF.lastModified() < timeThreshold) {
                isDelete = true;
            }
            if (isDelete) {
                aF.delete();
                String s = aF.getAbsolutePath();
            }
        } catch (Throwable t) {
        }
    }

    public static boolean matchesAnyPattern(List<String> listNames, String aName) {
        if (TextUtils.isEmpty(aName) || listNames == null || listNames.isEmpty()) {
            return false;
        }
        for (String pattern : listNames) {
            // String.matches requires the whole name to match, so the pattern "cache" does not
            // match "cache.tmp".
            if (aName.matches(pattern)) {
                return true;
            }
        }
        return false;
    }
}
