/*
 * Runnable that deletes every cached or downloaded path derived from one id. It removes one entry
 * under the video cache directory and four under numbered subfolders of the download directory,
 * each with its own extension. It also removes three entries under the file prefix path. The
 * router posts it to a background thread once it has found a 40-character name.
 */
package app.video.download;

import java.io.File;

import app.file2.FileUtils3;
import app.videostorage.VideoCachePaths;

public final class VideoCacheDirCleaner implements Runnable {
    public final String taskId;

    public VideoCacheDirCleaner(String directory) {
        this.taskId = directory;
    }

    @Override
    public final void run() {
        String dirPath = VideoCachePaths.getVideoCacheDir() + "0000000941" + File.separator + taskId;
        FileUtils3.deletePath(dirPath);

        String hhsPath = VideoCachePaths.getDownloadDirPath() + File.separator + "9000000123" + File.separator + taskId + ".hhs123";
        FileUtils3.deletePath(hhsPath);

        String rsxPath = VideoCachePaths.getDownloadDirPath() + File.separator + "9000000145" + File.separator + taskId + ".rsx145";
        FileUtils3.deletePath(rsxPath);

        String ttPath = VideoCachePaths.getDownloadDirPath() + File.separator + "0000000123" + File.separator + taskId + ".tt005";
        FileUtils3.deletePath(ttPath);

        String rxPath = VideoCachePaths.getDownloadDirPath() + File.separator + "0000000145" + File.separator + taskId + ".rx478";
        FileUtils3.deletePath(rxPath);

        // The prefix paths join the id directly, so the id abc yields prefix+abc,
        // prefix+abc_hh0039 and prefix+abc_vx00454.
        String prefixPath = VideoCachePaths.getFilePrefixPath() + taskId;
        FileUtils3.deletePath(prefixPath);

        String hhPath = VideoCachePaths.getFilePrefixPath() + taskId + "_hh0039";
        FileUtils3.deletePath(hhPath);

        String vxPath = VideoCachePaths.getFilePrefixPath() + taskId + "_vx00454";
        FileUtils3.deletePath(vxPath);
    }
}
