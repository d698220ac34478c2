// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.media.widget;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that provides a drawing surface and tells its listeners when the surface is created,
 * changed or destroyed (here a platform SurfaceView).
 */
public class SurfaceProvider {
    private final SurfaceView view;
    private final List<SurfaceListener> listeners = new ArrayList<>();

    public SurfaceProvider() {
        this.view = null;
    }

    SurfaceProvider(Context context) {
        this.view = new SurfaceView(context);
        this.view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Surface surface = holder.getSurface();
                for (SurfaceListener l : new ArrayList<>(listeners)) {
                    l.surfaceCreated(surface);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Surface surface = holder.getSurface();
                for (SurfaceListener l : new ArrayList<>(listeners)) {
                    l.surfaceChanged(surface, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Surface surface = holder.getSurface();
                for (SurfaceListener l : new ArrayList<>(listeners)) {
                    l.surfaceDestroyed(surface);
                }
            }
        });
    }

    public View asView() {
        return view;
    }

    /** The surface's buffer size (the video's size). */
    public void setVideoSize(int width, int height) {
        if (view != null && width > 0 && height > 0) {
            view.getHolder().setFixedSize(width, height);
        }
    }

    public void addListener(SurfaceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SurfaceListener listener) {
        listeners.remove(listener);
    }

    /** Drops all listeners. */
    public void clear() {
        listeners.clear();
    }
}
