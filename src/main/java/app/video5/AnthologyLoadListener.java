/*
 * Receives the anthology list loaded for a video id, with a success flag and two flags named
 * isFirst and isLast.
 */
package app.video5;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

import java.util.List;

public interface AnthologyLoadListener {

    void onAnthologyLoaded(final boolean isSuccess, final boolean isFirst, final boolean isLast, final @NonNull String videoId, final @NonNull List<VideoAnthologyInfo> value);
}
