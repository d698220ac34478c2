/*
 * Loads the picture editor's native library on demand through DynamicLibLoader and keeps the last
 * finished edit's image as a cover. A single lazily created instance holds a volatile loaded flag,
 * set only when a load succeeds, so later loadLibrary calls report success at once without going
 * back to the loader. isInstalled asks the loader directly and never reads that flag. The cover
 * path and time are guarded by the instance lock and are not updated while cover updates are
 * switched off.
 */
package com.alrivik.feature.pictureeditor;

import com.alrivik.feature.dynamiclib.DynamicLibLoader;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PictureEditorLib {

    public static final int DEFAULT_TYPE = 0;


    private final static List<String> NATIVE_LIBS = Arrays.asList("libNvEffectSdkCore.so");

    /**
     * Describes the picture_editor package to the loader: one download entry for each ABI named in
     * its path, each with a size, a hex string and a URL, followed by the native libraries listed
     * above.
     */
    private final static DynamicLibLoader.LibInfo LIB_CONFIG = new DynamicLibLoader.LibInfo("picture_editor",
            1739646L,
            "c4fee9442fcb590c9874ba3082611a43",
            "https://downloads.example/download/stfile/ddjghgkkidehdffkn/picture_editor-armeabi-v7a-20240308195751-7z.zip",
            1959521L,
            "735446bf6b900b005add35131d865bff",
            "https://downloads.example/download/stfile/eekhihllkefiegglk/picture_editor-arm64-v8a-20240308195751-7z.zip",
            NATIVE_LIBS, null);

    private volatile boolean loaded = false;

    private PictureEditorLib() {
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when this holder class is initialized; class
         * initialization guarantees the constructor runs once.
         */
        static PictureEditorLib INSTANCE = new PictureEditorLib();
    }

    public static PictureEditorLib getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isInstalled() {
        return DynamicLibLoader.getInstance().isLibReady(LIB_CONFIG) && DynamicLibLoader.getInstance().isLoaded(LIB_CONFIG);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadLibrary(DynamicLibLoader.LoadCallback callback) {
        if (loaded) {
            if (callback != null) {
                callback.onLoadSuccess();
            }
            return;
        }
        // Until one load has succeeded, every call reaches the loader, so overlapping calls each
        // pass their own request to it.
        DynamicLibLoader.getInstance().load(LIB_CONFIG, new DynamicLibLoader.LoadCallback() {

            @Override
            public void onLoadFail(@Nullable String reason) {
                if (callback != null) {
                    callback.onLoadFail(reason);
                }

            }

            @Override
            public void onLoadSuccess() {
                loaded = true;
                if (callback != null) {
                    callback.onLoadSuccess();
                }
            }
        });
    }

    private volatile boolean finishCoverAble = true;
    private String finishCoverPath;
    private long finishCoverTime = -1;

    /** While off, a finished edit does not replace the cover (it is being read). */
    public void setFinishCoverAble(boolean able) {
        finishCoverAble = able;
    }

    /** Keeps the image of the last finished edit as the cover, with the time it was made. */
    public synchronized void setFinishCover(String path) {
        if (!finishCoverAble) {
            return;
        }
        finishCoverPath = path;
        finishCoverTime = System.currentTimeMillis();
    }

    /** The last finished edit's image path (null if none) and its time (-1 if none). */
    public synchronized android.util.Pair<String, Long> getFinishCover() {
        return new android.util.Pair<>(finishCoverPath, finishCoverTime);
    }
}
