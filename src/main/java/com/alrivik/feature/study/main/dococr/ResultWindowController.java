/*
 * Owns the camera result window and a result builder whose cached bitmap becomes the background of
 * an OnlineDocOcrBgView. setResultWindow must be called first for closeResultWindow to act on a
 * real window.
 */
package com.alrivik.feature.study.main.dococr;

import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.CameraResultWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.brivanix.cache.CacheItem;

public class ResultWindowController {
    private CameraResultWindow resultWindow;
    private CameraResultBuilder.DefaultResultBuilder provider;
    private WindowManager2 windowManager;

    public ResultWindowController(CameraResultBuilder.DefaultResultBuilder defaultResultProvider, WindowManager2 windowManager) {
        this.provider = defaultResultProvider;
        this.windowManager = windowManager;
    }

    /**
     * Destroys the window first, then detaches it from the window manager.
     */
    public void closeResultWindow() {
        CameraResultWindow cameraResultWindow = this.resultWindow;
        if (cameraResultWindow != null) {
            cameraResultWindow.destroy();
        }
        // If the result window is the top window it is popped; otherwise it is removed from its
        // position in the stack, so whatever lies above it stays shown.
        AbsWindow topWindow = windowManager.getCurrentWindow();
        CameraResultWindow cameraResultWindow2 = this.resultWindow;
        if (topWindow == cameraResultWindow2) {
            windowManager.popWindow(false);
        } else {
            windowManager.removeWindow(cameraResultWindow2, false);
        }
    }

    /**
     * Only a CacheItem.BitmapCache supplies a bitmap. Any other cache type, or a null cache, calls
     * setupView with null.
     */
    public void applyBackground(OnlineDocOcrBgView onlineDocOcrBgView) {
        CacheItem cacheItem = this.provider.getCache();
        onlineDocOcrBgView.setupView(cacheItem instanceof CacheItem.BitmapCache ? ((CacheItem.BitmapCache) cacheItem).getBitmap() : null);
    }

    public void setResultWindow(CameraResultWindow window) {
        this.resultWindow = window;
    }
}
