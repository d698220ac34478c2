/*
 * Reads VideoView's private mFullScreenVideoView field by reflection, returning it when it holds a
 * VideoView and null otherwise.
 */
package app.video;

import com.uc.apollo.widget.VideoView;

import java.lang.reflect.Field;

public class VideoViewHelper {

    public static VideoView getFullScreenView(VideoView videoView) {
        VideoView fullScreenView = null;
        try {
            if (videoView == null) {
                return null;
            }
            // A missing field or denied access is caught and yields null, so callers must handle
            // null.
            Field field = VideoView.class.getDeclaredField("mFullScreenVideoView");
            field.setAccessible(true);
            Object object = field.get(videoView);
            if (object != null && object instanceof VideoView) {
                fullScreenView = (VideoView) object;
                return fullScreenView;
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return fullScreenView;
    }
}
