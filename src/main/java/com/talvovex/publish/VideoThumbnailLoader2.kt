/*
 * Produces a cover bitmap for an AIStudioPublishData video. It tries the media store first and
 * falls back to decoding a frame from the video's url. The media store path needs a non-negative
 * numeric resourceId, and on API 29 and later a second attempt loads a 512x384 thumbnail through
 * the content resolver. Returns null when every attempt fails or when the media store lookup
 * throws.
 */
package com.talvovex.publish

import android.content.ContentUris
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.provider.MediaStore
import android.util.Size
import app.context2.AppContextHolder
import com.talvovex.publish.data.AIStudioPublishData

class VideoThumbnailLoader2 : (Any) -> Bitmap? {

    override fun invoke(p1: Any): Bitmap? {
        val data = p1 as AIStudioPublishData
        val resolver = AppContextHolder.getContentResolver()
        var cover: Bitmap? = null
        try {
            // A missing or non-numeric resourceId becomes -1, which skips the media store and goes
            // straight to frame decoding.
            val mediaId = data.videoInfo?.resourceId?.toLongOrNull() ?: -1L
            if (mediaId >= 0L) {
                cover = MediaStore.Video.Thumbnails.getThumbnail(
                    resolver,
                    mediaId,
                    MediaStore.Video.Thumbnails.MINI_KIND,
                    null
                )
                if (cover == null) {
                    if (Build.VERSION.SDK_INT >= 29 && resolver != null) {
                        val uri = if (mediaId >= 0L) {
                            ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId)
                        } else {
                            null
                        }
                        if (uri != null) {
                            // loadThumbnail asks for a thumbnail near 512x384. It throws an
                            // IOException when none can be made, which the outer catch turns into
                            // null.
                            cover = resolver.loadThumbnail(uri, Size(512, 384), null)
                        }
                    } else {
                        cover = MediaStore.Video.Thumbnails.getThumbnail(
                            resolver,
                            mediaId,
                            MediaStore.Video.Thumbnails.MINI_KIND,
                            null
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure in the media store lookup returns null at once, without trying the frame
            // fallback.
            return null
        }

        if (cover == null) {
            // No media store thumbnail: decode the first frame from the file itself
            var retriever: MediaMetadataRetriever? = null
            try {
                retriever = MediaMetadataRetriever()
                retriever.setDataSource(data.videoInfo?.url)
                // OPTION_CLOSEST_SYNC at time 0 takes the sync frame nearest the start. A null url
                // makes setDataSource throw, which leaves the cover null.
                cover = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            } catch (e: Throwable) {
                // Frame extraction failed; the cover stays empty
            } finally {
                try {
                    // This runs in finally so the retriever is freed on success or failure, and
                    // errors from release itself are ignored.
                    retriever?.release()
                } catch (e: Throwable) {
                }
            }
        }
        return cover
    }
}
