/*
 * Copies every JPEG from an input directory into a fresh "import_files" folder under the base
 * directory, renaming each copy with a running index and writing that index into its EXIF data.
 * The task runs on whatever thread calls run() and reports through a StepRegistry.ImportListener:
 * one onProgress call per copied image, then one onResult carrying either the copied files or a
 * failure message.
 */
package app.importer;

import android.text.TextUtils;

import app.export.ExportPayload;
import camera.recovery.CameraRecoveryManager;
import app.file2.FileUtils3;
import image.meta.ExifModelStore;

import java.io.File;
import java.util.ArrayList;

public final class ImportFilesTask implements Runnable {

    public final String baseDir;

    public final String inputDir;

    public final StepRegistry.ImportListener callback;

    public ImportFilesTask(String baseDir, String inputDir, StepRegistry.ImportListener callback) {
        this.baseDir = baseDir;
        this.inputDir = inputDir;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String base_file = baseDir + "/import_files";
        if (!TextUtils.isEmpty(inputDir) && !TextUtils.isEmpty(base_file)) {
            File inputDir = new File(this.inputDir);
            File importDir = new File(base_file);

            // Deleting and recreating the folder drops copies left by any earlier run, so the
            // folder holds only this run's files.
            FileUtils3.deleteDir(importDir);
            FileUtils3.ensureDirectory(importDir.getAbsolutePath());
            // listFiles() returns null when the path is not a readable directory; both that case
            // and an empty directory end in the failure result below.
            File[] list = inputDir.listFiles();
            if (list != null && list.length != 0) {
                ArrayList<File> files = new ArrayList<>();
                int count = list.length;
                // index counts only copied JPEGs, not listing entries, so names and EXIF tags stay
                // consecutive. Example: a listing of [a.jpg, notes.txt, b.jpeg] gives 0_a.jpg and
                // 1_b.jpeg.
                int index = 0;

                for (int i = 0; i < count; ++i) {
                    File file = list[i];
                    // The suffix test is case-sensitive and checks no dot, so "PHOTO.JPG" is
                    // skipped while any name ending in the letters "jpg" is copied.
                    if (file.getName().endsWith("jpg") || file.getName().endsWith("jpeg")) {

                        // Copies are prefixed with their import index and tagged with it in the EXIF data
                        String name = index + "_" + file.getName();
                        File target = new File(importDir, name);
                        CameraRecoveryManager.copyFile(file, target);
                        ExifModelStore exif = new ExifModelStore();
                        // The EXIF "index" entry matches the file-name prefix, so the position
                        // stays with the image data even if the file is renamed.
                        exif.setEntry("index", String.valueOf(index));
                        exif.saveToExif(target.getPath());

                        files.add(target);
                        index++;
                        // Progress passes the count copied so far against the whole listing
                        // length, non-JPEGs included; for the example above the calls are (1, 3)
                        // and (2, 3).
                        callback.onProgress(index, list.length, null);
                    }
                }

                // Success is reported even when no entry was a JPEG, in which case files is empty.
                ExportPayload result = new ExportPayload(true, "success");
                result.files = files;
                callback.onResult(result);
            } else {
                callback.onResult(new ExportPayload(false, "not exist input files in dir:" + inputDir.getAbsolutePath()));
            }
        } else {
            // Reached when inputDir is null or empty.
            callback.onResult(new ExportPayload(false, "error param"));
        }
    }
}
