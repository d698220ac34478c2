/*
 * Receives one anthology info result; the notify tasks pass -1 as the index when there is none.
 */
package app.video5;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public interface AnthologyInfoListener {

    void onInfoResult(final boolean success, final @NonNull VideoAnthologyInfo value, final int index);
}
