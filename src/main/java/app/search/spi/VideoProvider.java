/*
 * Factory contract creating a video component for a context and MIME type.
 */
package app.search.spi;

import android.content.Context;

import com.uc.lamy.video.VideoComponent;

public interface VideoProvider {
    VideoComponent createVideo(Context context, String mimeType);
}
