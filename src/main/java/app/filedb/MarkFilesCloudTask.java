/*
 * Background Runnable that sets I_CLOUD to 1 for every row whose FILE_PATH is in the given list.
 * Paths inside an m3u8temp folder are first rewritten in place to their .m3u8 name. All paths are
 * then joined into one IN clause of quoted literals and run as a single update. After release, the
 * last rewritten original path is deleted, and the update count goes to an optional callback.
 */
package app.filedb;

import android.os.SystemClock;
import android.text.TextUtils;

import app.fileio2.FileUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class MarkFilesCloudTask implements Runnable {
    public final List paths;
    public final FileQueries.ResultCallback callback;

    public MarkFilesCloudTask(List path, FileQueries.ResultCallback callback) {
        this.paths = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        SystemClock.elapsedRealtime();
        FileStore dao = DatabaseManager.getInstance().acquire();
        HashMap<String, String> values = new HashMap<>();
        values.put("I_CLOUD", "1");
        StringBuilder sb = new StringBuilder();
        int count = paths.size();
        String replacePath = "";
        // Each entry is read again after a possible set, so the SQL uses the rewritten path.
        for (int i = 0; i < count; i++) {
            File file = new File((String) paths.get(i));
            String parentPath;
            // a file inside an m3u8temp folder is recorded under the .m3u8 path beside that folder
            if (!TextUtils.isEmpty(file.getParent()) && "m3u8temp".equals(file.getParent().substring(file.getParent().lastIndexOf('.') + 1))) {
                // Only the original path of the last matching entry survives the loop. That is the
                // one deleted afterwards.
                replacePath = (String) paths.get(i);
                // Example: /a/v.m3u8temp/seg.ts becomes /a/seg.m3u8; a name without a dot is kept
                // whole.
                int dot = file.getName().lastIndexOf(".");
                parentPath = new File(file.getParent()).getParent() + "/" + (dot >= 0 ? file.getName().substring(0, dot) : file.getName()) + ".m3u8";
                // Writes into the caller's list, so the list must be mutable and the caller sees
                // the rewritten paths.
                paths.set(i, parentPath);
            }

            // The variable is reused here to hold the quote character placed around each literal.
            parentPath = "'";

            sb.append(parentPath);
            // single quotes are doubled so a path cannot end the SQL literal
            sb.append(((String) paths.get(i)).replace("'", "''"));
            sb.append(parentPath);

            if (i < count - 1) {
                sb.append(",");
            }
        }

        // With two paths this gives FILE_PATH IN ('/a/x','/b/y'). An empty list gives FILE_PATH IN
        // (), which SQLite accepts and which matches no rows.
        String where = "FILE_PATH IN (" + sb.toString() + ")";
        // Values are inlined in the SQL, so no bind arguments are passed.
        int result = ((FileDatabase) dao).updateWhere(values, where, null);
        DatabaseManager.getInstance().release();
        if (!TextUtils.isEmpty(replacePath)) {
            FileUtils2.deletePath(replacePath);
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
