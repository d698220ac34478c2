/*
 * Replies to Flutter with a one-entry map whose filePath key holds the given path, which may be
 * empty.
 */
package app.clouddrive.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class FilePathResultRunnable implements Runnable {
    public final String filePath;
    public final MethodChannel.Result result;

    public FilePathResultRunnable(String filePath, MethodChannel.Result result) {
        this.filePath = filePath;
        this.result = result;
    }

    @Override
    public final void run() {
        HashMap<String, Object> filePathMap = new HashMap<>();
        // The key is camel-case filePath, unlike the file_path key used by the local file map
        // reply.
        filePathMap.put("filePath", filePath);
        result.success(filePathMap);
    }
}
