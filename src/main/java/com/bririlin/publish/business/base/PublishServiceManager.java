/*
 * Process-wide singleton that wires the publish module's implementations into ServiceRegistry:
 * media, scheduling, image display, permissions, image picking, window launching, task execution,
 * toasts and video views. initialize() registers them once, and later calls return at once. The
 * manager also owns the ThumbnailManager that ImageSelectorAdapter reaches through
 * getThumbnailManager.
 */
package com.bririlin.publish.business.base;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import app.context2.AppContextHolder;
import app.media2.ConstructorTag;
import message.EventDispatcher;
import message.MessageIds;
import app.search.spi.ActivityLauncher;
import app.search.spi.ConfigApplier;
import app.search.spi.MediaHandler;
import app.search.spi.ServiceRegistry;
import app.search.spi.TaskExecutor2;
import app.search.spi.VideoProvider;

import com.bririlin.publish.business.LamyWindow;
import com.bririlin.publish.business.base.thumbnail.ThumbnailManager;
import com.bririlin.publish.business.widget.LamyVideoView;
import com.uc.lamy.video.VideoComponent;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.ui.toast.ToastManager;

public class PublishServiceManager {
    public static String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    /**
     * Set on the first initialize() and never reset.
     */
    private boolean initialized;
    /**
     * Built along with the singleton, using the app context that AppContextHolder holds at that
     * moment.
     */
    private ThumbnailManager thumbnailManager = new ThumbnailManager(AppContextHolder.getAppContext());

    /**
     * The tag argument is unused, and the holder passes null.
     */
    PublishServiceManager(ConstructorTag tag) {

    }

    /**
     * The instance is built on the first getInstance(), and class initialization ensures there is
     * a single instance.
     */
    private static class PublishManagerHolder {
        private static final PublishServiceManager INSTANCE = new PublishServiceManager(null);

        static PublishServiceManager get() {
            return INSTANCE;
        }
    }

    public static PublishServiceManager getInstance() {
        return PublishManagerHolder.get();
    }

    public void initialize() {
        if (initialized) {
            return;
        }
        // The flag is set before registering, so if a later registration throws, calling
        // initialize() again will not retry it.
        initialized = true;

        ServiceRegistry.getInstance().setMediaHandler(new NoopCallback());
        ServiceRegistry.getInstance().setScheduleHandler(new WindowEventCallback(this));
        ServiceRegistry.getInstance().setImageDisplayer(new ImageLoaderAdapter(this));
        ServiceRegistry.getInstance().setPermissionHandler(new PermissionRequester());
        ServiceRegistry.getInstance().setImagePicker(new ImageSelectorAdapter(this));
        // A launch request becomes an OPEN_LAMY_WINDOW message that carries the URL and args. The
        // context is ignored.
        ServiceRegistry.getInstance().setActivityLauncher(new ActivityLauncher() {
            @Override
            public void launch(Context context, String url, Bundle args) {
                LamyWindow.LamyParams params = new LamyWindow.LamyParams(url, args);
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_LAMY_WINDOW, 0, 0, params);
            }
        });
        ServiceRegistry.getInstance().setTaskExecutor(new TaskExecutor2() {
            @Override
            public void postTask(Runnable task) {
                // postTask goes to ThreadManager queue 2, and execute goes to
                // ThreadManager.execute.
                ThreadManager.post(2, task);
            }

            @Override
            public void execute(Runnable task) {
                ThreadManager.execute(task);
            }
        });
        ServiceRegistry.getInstance().setConfigApplier(new ConfigApplier() {
            @Override
            public void applyConfig(Context context, String message, boolean longToast) {
                // The config applier only shows a toast, long or short according to the flag. The
                // context is ignored.
                ToastManager.getInstance().showCommonToast(message, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            }
        });

        ServiceRegistry.getInstance().setVideoProvider(new VideoProvider() {
            @Override
            public VideoComponent createVideo(Context context, String path) {
                // Each request builds a new LamyVideoView for the path.
                return new LamyVideoView(context, path);
            }
        });
    }


    /**
     * Registered as the media handler. It declares no members of its own.
     */
    public static class NoopCallback implements MediaHandler {

    }


    /**
     * Static accessor that lets same-package adapters reach the private thumbnail manager.
     */
    static ThumbnailManager getThumbnailManager(PublishServiceManager manager) {
        return manager.thumbnailManager;
    }
}
