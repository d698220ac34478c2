package com.uc.widget.videoclipview;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.List;

/**
 * Worker that decodes the frames of one video file at the requested millisecond positions,
 * scales them to the frame size and delivers each on the main thread (null when decoding fails).
 */
class MediaCodecVideoFrameLoader extends AbstractVideoFrameLoader {
    private MediaMetadataRetriever retriever;

    MediaCodecVideoFrameLoader(String videoPath, int frameWidth, int frameHeight) {
        super(videoPath, frameWidth, frameHeight);
    }

    @Override
    protected void loadFrames(List<LoadRequest> requests) {
        if (this.retriever == null) {
            this.retriever = new MediaMetadataRetriever();
            try {
                this.retriever.setDataSource(this.videoPath);
            } catch (RuntimeException e) {
                releaseRetriever();
            }
        }
        for (final LoadRequest request : requests) {
            if (this.stopped) {
                return;
            }
            Bitmap frame = null;
            if (this.retriever != null) {
                try {
                    // Request times are in milliseconds; the retriever takes microseconds.
                    frame = this.retriever.getFrameAtTime(request.time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (RuntimeException ignored) {
                }
            }
            final Bitmap scaled = frame != null ? scaleBitmap(frame, this.frameWidth, this.frameHeight) : null;
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.deliver(scaled);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        releaseRetriever();
    }

    private void releaseRetriever() {
        if (this.retriever != null) {
            try {
                this.retriever.release();
            } catch (Exception ignored) {
            }
            this.retriever = null;
        }
    }
}
