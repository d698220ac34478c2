/*
 * Background Runnable that sets I_CLOUD to 1 for one path and, when given, also sets its FILE_SHA
 * and FILE_SHOT_TIME. A path inside an m3u8temp folder is matched under its .m3u8 name, and the
 * original file is deleted after the database is released. No callback is taken, and the update
 * count is discarded.
 */
package app.filedb;

import android.os.SystemClock;
import android.text.TextUtils;

import app.fileio2.FileUtils2;

import java.io.File;
import java.util.HashMap;

public final class UpdateFileHashTask implements Runnable {
    public final String sha;
    public final long shotTime;
    public final String path;

    public UpdateFileHashTask(String sha, long shotTime, String path) {
        this.sha = sha;
        this.shotTime = shotTime;
        this.path = path;
    }

    @Override
    public void run() {
        SystemClock.elapsedRealtime();
        FileStore dao = DatabaseManager.getInstance().acquire();
        HashMap<String, String> values = new HashMap<>();
        values.put("I_CLOUD", "1");
        // An empty or null hash leaves the stored FILE_SHA unchanged.
        if (!TextUtils.isEmpty(sha)) {
            values.put("FILE_SHA", sha);
        }
        // Zero or a negative time leaves FILE_SHOT_TIME unchanged. Otherwise it is stored as
        // decimal text, for example 1500 becomes "1500".
        if (shotTime > 0) {
            values.put("FILE_SHOT_TIME", String.valueOf(shotTime));
        }
        String filePath = path;
        String where = "FILE_PATH = ?";

        String replacePath = "";
        File file = new File(filePath);
        String parentPath;
        // a file inside an m3u8temp folder is recorded under the .m3u8 path beside that folder
        if (!TextUtils.isEmpty(file.getParent()) && "m3u8temp".equals(file.getParent().substring(file.getParent().lastIndexOf('.') + 1))) {
            int dot = file.getName().lastIndexOf(".");
            // Example: /d/x.m3u8temp/part becomes /d/part.m3u8, because a name without a dot is
            // kept whole.
            parentPath = new File(file.getParent()).getParent() + "/" + (dot >= 0 ? file.getName().substring(0, dot) : file.getName()) + ".m3u8";
            replacePath = filePath;
            filePath = parentPath;
        }

        // Bound as a parameter, so quotes in the path need no escaping here.
        String[] whereArgs = new String[] {filePath};
        ((FileDatabase) dao).updateWhere(values, where, whereArgs);
        DatabaseManager.getInstance().release();
        if (!TextUtils.isEmpty(replacePath)) {
            FileUtils2.deletePath(replacePath);
        }
    }
}
