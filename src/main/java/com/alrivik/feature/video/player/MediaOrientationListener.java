/*
 * Maps each raw sensor angle to landscape or portrait, and pauses the current window's inline
 * video when the device turns to landscape while it plays. It pauses only if system auto-rotate is
 * on and the current window is not a multi-window page. The last orientation lives on the detector
 * and is read and written only through its static accessors, so each callback compares against the
 * value the previous one stored.
 */
package com.alrivik.feature.video.player;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.OrientationEventListener;

import app.context2.AppContextHolder;
import com.alrivik.feature.multiwindow.MultiWindowPage;
import com.alrivik.feature.video.VideoViewPresenter;
import com.alrivik.ui.base.environment.WindowEnvironment;

class MediaOrientationListener extends OrientationEventListener {

    final MediaOrientationDetector detector;

    MediaOrientationListener(MediaOrientationDetector detector, Context context) {
        super(context);
        this.detector = detector;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // -1 means the angle is unknown, for example with the device lying flat; returning keeps
        // the stored orientation unchanged.
        if (orientation == -1) {
            return;
        }

        boolean isLandScape = false;
        // Angles in (45, 135] or (225, 315] count as landscape: 90 and 270 give landscape, while
        // 0, 45 and 180 give portrait.
        if (45 < orientation && orientation <= 135 || 225 < orientation && orientation <= 315) {
            isLandScape = true;
        }

        int screenOrientation = isLandScape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        final VideoViewPresenter presenter = MediaOrientationDetector.getVideoController(this.detector).getCurrentWindowVideoPresenter();
        // Only a change away from the stored orientation can pause playback, so holding the device
        // in landscape does not pause again on every callback.
        if (MediaOrientationDetector.getOrientation(this.detector) != screenOrientation && presenter != null) {
            if (presenter.isMiniPlayable() && (isLandScape) && presenter.player.isPlaying() && presenter.player.isVideo()) {
                boolean autoRotation = Settings.System.getInt(AppContextHolder.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
                if (autoRotation && !(((WindowEnvironment) MediaOrientationDetector.getVideoController(this.detector).getEnv())
                        .getWindowManager().getCurrentWindow() instanceof MultiWindowPage) && presenter.player.isPlaying()) {
                    presenter.player.pause();
                }
            }
        }

        // Stored on every known angle, even when nothing was paused or there is no presenter.
        MediaOrientationDetector.setOrientation(this.detector, screenOrientation);
    }
}
