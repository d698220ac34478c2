/*
 * Copies each source path into a public external folder under a generated name, then asks the
 * media scanner to index the copy. Types 0 and 1 go to DCIM/Camera and any other type goes to
 * Download. A failure on one path is logged, and the loop moves on to the next path.
 */
package media.export;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.List;

import app.context2.AppContextHolder;
import app.util5.StringUtils2;
import app.fileio2.FileUtils2;

public final class SaveImagesTask implements Runnable {
    public final int type;
    public final List paths;

    public SaveImagesTask(int type, List list) {
        this.type = type;
        this.paths = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String dirName;
        int type = this.type;
        if (type != 1 && type != 0) {
            dirName = "Download";
        } else {
            dirName = "DCIM/Camera";
        }
        String exportDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dirName;
        for (String source : (List<String>) this.paths) {
            try {
                // The name and extension come from the lowercased path, so the exported name is
                // lowercase while the copy still reads from the original path.
                String path = source.toLowerCase();
                String extension = null;
                String name;
                try {
                    int lastIndexOf = path.lastIndexOf(".");
                    int slashIndex = path.lastIndexOf("/");
                    // An extension counts as present when the last dot lies within five characters
                    // of the end. For /a/photo.jpeg the length 13 minus the dot index 8 is 5,
                    // giving extension jpeg and name photo.
                    if (path.length() - lastIndexOf < 6) {
                        extension = path.substring(lastIndexOf + 1);
                        name = path.substring(slashIndex + 1, lastIndexOf);
                    } else {
                        // no short extension: keep the whole file name and save as jpg
                        extension = "jpg";
                        name = path.substring(slashIndex + 1);
                    }
                } catch (Throwable th) {
                    // If a substring call throws, any extension already taken is kept and the name
                    // becomes empty.
                    if (extension == null) {
                        extension = "";
                    }
                    name = "";
                }
                // The millisecond timestamp separates repeated exports that share the same name.
                String target = exportDir + File.separator + "nimbus_export_" + name + "_" + System.currentTimeMillis();
                String targetPath;
                if (!StringUtils2.isBlank(extension)) {
                    targetPath = target + "." + extension;
                } else {
                    targetPath = target + ".jpg";
                }
                FileUtils2.copyFile(source, targetPath);
                MediaScannerConnection.scanFile(AppContextHolder.getAppContext(), new String[]{targetPath}, null, null);
            } catch (Throwable th2) {
                Log.e("SaveImagesTask", "Failed to export image: " + source, th2);
            }
        }
    }
}
