/*
 * Caches scene and layer config files under the app's files directory in a "jarvis" tree, with one
 * subdirectory per resource type. Each cached file is named by its content hash. A file whose hash
 * matches its name is read straight from disk; otherwise it is deleted and fetched again.
 * trimCache drops the whole tree when it grows too large, and cleanStaleFiles prunes names that
 * are no longer wanted.
 */
package com.taobao.android.jarviswe.load;

import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.mrt.MrtContext;
import com.tmall.android.dai.internal.util.FileHashUtil;
import com.tmall.android.dai.internal.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JarvisResourceManager {

    /**
     * RESOURCE_SCENE_CONFIG maps to the sceneConfig subdirectory and RESOURCE_LAYER_CONFIG to
     * layerConfig.
     */
    public enum JarvisResourceType {
        RESOURCE_SCENE_CONFIG,
        RESOURCE_LAYER_CONFIG
    }

    private String baseDir;
    private String sceneConfigDir;
    private String layerConfigDir;

    private static JarvisResourceManager instance;

    /**
     * Sums file lengths recursively. listFiles returns null for a path that is not a readable
     * directory, and the resulting exception surfaces in the caller, which trimCache catches.
     */
    private long getDirSize(File file) {
        long size = 0L;
        for (File ff : file.listFiles()) {
            if (ff.isFile()) {
                size += ff.length();
            } else {
                size += getDirSize(ff);
            }
        }
        return size;
    }

    public static synchronized JarvisResourceManager getInstance() {
        if (instance == null) {
            instance = new JarvisResourceManager();
        }
        return instance;
    }

    /**
     * JarvisEngine's context must be available before the first getInstance call. Each path ends
     * with a separator so file names can be appended directly.
     */
    private JarvisResourceManager() {
        String dir = JarvisEngine.getInstance().getContext().getFilesDir().getAbsolutePath();
        baseDir = dir + File.separator + "jarvis" + File.separator;
        sceneConfigDir = baseDir + "sceneConfig" + File.separator;
        layerConfigDir = baseDir + "layerConfig" + File.separator;
    }

    /**
     * Rebuilds the text line by line, so every line ends in "\n", including the last. Any read
     * failure returns null.
     */
    private static String readFile(File file) {
        StringBuilder content = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                content.append(line);
                content.append("\n");
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }

            }
        }
        return content.toString();
    }

    public void trimCache() {
        try {
            // 104857600 bytes is 100 × 1024 × 1024, which is 100 MiB.
            int bufferSize = 104857600;
            File file = new File(baseDir);
            if(getDirSize(file) > bufferSize){
                // The whole base directory is deleted, clearing both config types at once rather
                // than only the oldest files.
                FileUtil.deleteFile(file);
            }
        } catch (Throwable e) {
        }
    }

    // Deletes every file of the type's directory whose name is not in keepList.
    public void cleanStaleFiles(JarvisResourceType type, List<String> fileList, List<String> keepList) {
        try {
            // A null type leaves dirPath null, and the File constructor then throws. The catch
            // below swallows that, along with a missing directory, so nothing is deleted.
            String dirPath = null;
            if (type == JarvisResourceType.RESOURCE_LAYER_CONFIG) {
                dirPath = layerConfigDir;
            } else if (type == JarvisResourceType.RESOURCE_SCENE_CONFIG) {
                dirPath = sceneConfigDir;
            }

            File dir = new File(dirPath);
            for (File file : dir.listFiles()) {
                String name = file.getName();
                if (!keepList.contains(name)) {
                    file.delete();
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the file's text, or null when the type is null, the download fails or times out, or
     * the file cannot be read. The calling thread may block for up to 20 seconds.
     */
    public String loadResource(JarvisResourceType type, String resourceURL, String fileName) {
        String dirPath = null;
        if (type == JarvisResourceType.RESOURCE_LAYER_CONFIG) {
            dirPath = layerConfigDir;
        } else if (type == JarvisResourceType.RESOURCE_SCENE_CONFIG) {
            dirPath = sceneConfigDir;
        }

        if (dirPath == null) {
            return null;
        }

        try {
            File targetF = new File(dirPath + fileName);
            if (targetF.exists()) {
                // The name is expected to equal the file's hash, compared case-sensitively. A
                // mismatch marks the file as stale or corrupt, so it is deleted and downloaded
                // again.
                String md5 = FileHashUtil.getFileHash(targetF);
                if (md5.equals(fileName)) {
                    return readFile(targetF);
                } else {
                    targetF.delete();
                }
            }
        } catch (Throwable e) {

        }

        // The callback can only capture effectively final variables, so a one-element array
        // carries the result back.
        final boolean[] success = {false};
        final File targetF = new File(dirPath + fileName);
        // Without a downloader nothing is fetched, success stays false, and null is returned.
        download.ResourceDownloader resourceCallback = MrtContext.getInstance().resourceDownloader;
        if (resourceCallback != null) {
            final CountDownLatch latch = new CountDownLatch(1);
            // The downloader receives the lower-cased name, while the cache check above compares
            // against the name as given.
            resourceCallback.download(resourceURL, fileName.toLowerCase(), new download.ResourceDownloader.DownloadCallback() {
                @Override
                public void onFinished(boolean ret, Exception exception, String path) {
                    if (!ret || exception != null) {
                        success[0] = false;
                    } else {
                        // A null path, or one equal to the target path, is taken as the file
                        // already being in place.
                        if (path != null && !path.equalsIgnoreCase(targetF.getAbsolutePath())) {
                            // Copy the downloaded file to the target path.
                            File srcF = new File(path);
                            if (srcF.exists()) {
                                if (!targetF.exists()) {
                                    // The type's subdirectory may not exist yet, for example after
                                    // trimCache removed the base directory.
                                    if (!targetF.getParentFile().exists()) {
                                        targetF.getParentFile().mkdirs();
                                    }
                                    try {
                                        targetF.createNewFile();
                                    } catch (IOException e) {
                                    }
                                }
                                long srcLen = srcF.length();
                                long targetLen = 0L;
                                InputStream fi = null;
                                OutputStream fo = null;
                                try {
                                    fi = new FileInputStream(srcF);
                                    fo = new FileOutputStream(targetF);
                                    byte[] buf = new byte[4096];
                                    int rl = 0;
                                    while ((rl = fi.read(buf)) != -1) {
                                        fo.write(buf, 0, rl);
                                        targetLen += rl;
                                    }
                                } catch (Exception e) {
                                    targetLen = 0L;
                                } finally {
                                    FileUtil.closeQuietly(fi);
                                    FileUtil.closeQuietly(fo);
                                }

                                // The copy counts as successful only when the bytes written equal
                                // the source length. For example, a 5000-byte source copied in
                                // chunks of 4096 and 904 gives 5000 == 5000.
                                success[0] = (srcLen == targetLen) ? true : false;
                                // The downloader's copy is deleted whether or not the copy into
                                // the cache worked.
                                srcF.delete();
                            } else {
                                success[0] = false;
                            }
                        } else {
                            success[0] = true;
                        }
                    }
                    // The latch is released on every branch so the waiting thread can continue.
                    latch.countDown();
                }
            });

            try {
                // The wait ends after 20 seconds or on interrupt. success then holds whatever the
                // callback has written so far, which is false if it has not run.
                latch.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        }

        // The downloaded file is read without checking its hash again. The hash check only happens
        // on the next load.
        if (success[0]) {
            return readFile(targetF);
        }

        return null;
    }
}
