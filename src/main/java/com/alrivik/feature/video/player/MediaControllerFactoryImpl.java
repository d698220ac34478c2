/*
 * Supplies VideoView with MediaControllerView instances, remembering the controller made for each
 * view. getInstance triggers the holder's static initialiser, which creates the single instance
 * and registers it through VideoView.setMediaControllerFactory, so registration happens on the
 * first getInstance call. A full-screen view found through VideoViewHelper gets the controller
 * already made for its small-screen view instead of a new one.
 */
package com.alrivik.feature.video.player;

import com.uc.apollo.widget.MediaController;
import com.uc.apollo.widget.VideoView;

import app.video.VideoViewHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.WeakHashMap;

public class MediaControllerFactoryImpl implements MediaController.MediaControllerFactory {
    /**
     * Keys are weak through WeakHashMap and values through WeakReference, so an entry can hold a
     * cleared reference after its controller is collected; lookups treat that as a miss.
     */
    private final WeakHashMap<VideoView, WeakReference<MediaController>> controllers = new WeakHashMap<>();

    static class SingletonHolder {
        static MediaControllerFactoryImpl INSTANCE = new MediaControllerFactoryImpl((ControllerFactoryToken) null);

        static {
            VideoView.setMediaControllerFactory(INSTANCE);
        }

        SingletonHolder() {
        }
    }

    MediaControllerFactoryImpl(ControllerFactoryToken token) {
    }

    public static MediaControllerFactoryImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public MediaController getMediaController(VideoView videoView) {
        MediaController controller = null;
        if (this.controllers.containsKey(videoView)) {
            Reference<MediaController> reference = this.controllers.get(videoView);
            if (reference != null) {
                controller = reference.get();
            }
        }
        // Runs when there was no entry or its reference was cleared; a matching small-screen view
        // whose reference exists but is cleared does not stop the scan.
        if (controller == null) {
            // a full screen view reuses the controller of its small screen view
            Iterator<VideoView> iterator = this.controllers.keySet().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                VideoView smallScreenView = iterator.next();
                VideoView fullScreenView = VideoViewHelper.getFullScreenView(smallScreenView);
                if (fullScreenView != null && fullScreenView == videoView) {
                    Reference<MediaController> reference2 = this.controllers.get(smallScreenView);
                    if (reference2 != null) {
                        controller = reference2.get();
                        if (controller != null) {
                            break;
                        }
                    } else {
                        continue;
                    }
                }
            }
        }
        if (controller != null) {
            return controller;
        }
        // Reached only when neither lookup found a live controller, and the new one replaces any
        // stale entry for this view. Nothing is stored for a full-screen view served by the scan,
        // so each such call scans again.
        MediaController controller2 = new MediaControllerView(videoView.getContext());
        this.controllers.put(videoView, new WeakReference<>(controller2));
        return controller2;
    }

    @Override
    public void recycleMediaController(VideoView videoView) {
        // Drops only the map entry; the controller object itself is not touched.
        this.controllers.remove(videoView);
    }
}
