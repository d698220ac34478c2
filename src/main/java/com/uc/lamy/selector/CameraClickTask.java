/*
 * Handles a tap on the grid's camera cell. If the selection can still take an image, it requests
 * permission with code 201 through the registered permission handler. Once permission is granted,
 * AuthSuccessRunnable builds a timestamped output file, stores its path on the window as photoPath
 * and opens the capture page through ResultDispatcher. A click event is reported whether or not
 * the selection had room.
 */
package com.uc.lamy.selector;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.uc.lamy.SelectionManager;
import com.uc.lamy.activityresult.ResultDispatcher;
import com.uc.lamy.selector.bean.Image;

import app.image.PhotoSelectStats;
import app.search.spi.PermissionHandler;
import app.search.spi.ServiceRegistry;

import java.io.File;
import java.util.HashMap;

class CameraClickTask implements Runnable {
    final GridWindowCallback callback;

    CameraClickTask(GridWindowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // canAddImage gets a null image here, so only the selection's remaining room is checked,
        // not any particular file.
        if (SelectionManager.getInstance().canAddImage(this.callback.window.selectId, (Image) null)) {
            MultiImageSelectorWindow window = this.callback.window;
            Context context = window.getContext();
            Runnable successRunnable = new AuthSuccessRunnable(window);
            PermissionHandler permissionHandler = ServiceRegistry.getInstance().getPermissionHandler();
            // With no registered permission handler, nothing opens and the success runnable never
            // runs.
            if (permissionHandler != null) {
                permissionHandler.requestPermission(context, 201, successRunnable, null);
            }

        }
        HashMap<String, String> map = new HashMap<>();
        map.put("camera_btn_click", "");
        PhotoSelectStats.reportEvent("camera_btn_click", map);
    }

    /**
     * Runs only after permission is granted; it prepares the capture arguments and opens the
     * capture page.
     */
    private static class AuthSuccessRunnable implements Runnable {
        private final MultiImageSelectorWindow window;

        public AuthSuccessRunnable(MultiImageSelectorWindow window) {
            this.window = window;
        }

        @Override
        public void run() {
            Bundle bundle = new Bundle();
            boolean isVideo = false;
            bundle.putBoolean("video", isVideo);
            // isVideo is fixed to false, so the bundle's video flag is false and the extension is
            // .jpg.
            String str = isVideo ? ".mp4" : ".jpg";
            // The Temp folder under the public Pictures directory is created on demand, including
            // any missing parent folders.
            File outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/Lamy/Temp/");
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            // Example: a current time of 1234567890123 ms gives the file name 1234567890123.jpg
            // inside outDir.
            str = System.currentTimeMillis() + str;
            File file = new File(outDir, str);
            bundle.putString("path", file.getAbsolutePath());
            // The path is stored on the window so it outlives this runnable; the same absolute
            // path also goes to the capture page in the bundle.
            window.photoPath = file.getPath();
            ResultDispatcher.getInstance().openWithCallback(this.window.getContext(), 101, bundle, new ActivityResultHandler(this.window));
        }
    }
}
