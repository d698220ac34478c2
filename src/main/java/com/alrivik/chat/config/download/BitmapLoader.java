/*
 * Declares a loader that takes a resource description, which may be null, and a download config,
 * and delivers the resource into a DownloadTarget using an Android Context. The nested class is a
 * default-argument bridge: callers pass a bit mask naming which arguments to replace with
 * defaults, and it fills those in before calling the loader.
 */
package com.alrivik.chat.config.download;

import android.content.Context;

import com.alrivik.chat.config.ResInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BitmapLoader {

    void load(@NotNull Context context, @Nullable ResInfo resInfo, @NotNull DownloadConfig downloadConfig, @NotNull DownloadTarget downloadTarget);

    final class ChatDownloadLauncher {
        // Default-argument bridge: bit 4 of the mask selects the default download config.
        public static void load(BitmapLoader loader, Context context, ResInfo resInfo, DownloadConfig downloadConfig, DownloadTarget downloadTarget, int defaultMask, Object defaultTag) {
            // A non-null tag marks a super call, which this bridge cannot express, so it fails at
            // once.
            if (defaultTag != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: load");
            }
            // Example: with a mask of 4 (binary 100), any config passed in is replaced by a new
            // DownloadConfig; with a mask of 0, the caller's config is kept.
            if ((defaultMask & 4) != 0) {
                downloadConfig = new DownloadConfig();
            }

            loader.load(context, resInfo, downloadConfig, downloadTarget);
        }
    }
}
