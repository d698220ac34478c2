package install;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.AppModeProvider;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;

/**
 * Rolls the app back to its base code: the installed patch files are removed, so the next start
 * runs without a patch.
 */
public class PatchRollback {
    private static final String TAG = "Tinker.PatchRollback";

    public static void rollback(ApplicationLike applicationLike) {
        File patchDir = AppModeProvider.get(applicationLike.getApplication()).getPatchDirectory();
        ShareTinkerLog.v(TAG, "rollback patch, delete " + patchDir);
        deleteRecursive(patchDir);
    }

    private static void deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        if (!file.delete()) {
            ShareTinkerLog.v(TAG, "rollback could not delete " + file);
        }
    }
}
