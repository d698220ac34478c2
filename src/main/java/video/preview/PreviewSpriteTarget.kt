/*
 * Receives the Glide result for one sprite sheet and hands it to PreviewSpriteCache. It clears
 * that URL's loading flag on success, failure or clear, so a later getPreviewFrame call can start
 * a new load.
 */
package video.preview

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.kmp.kmp_clouddrive.video.model.PreviewSpriteInfo

class PreviewSpriteTarget(private val spriteInfo: PreviewSpriteInfo) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // A reset between the start and the end of a load sets this flag to false, so the late
        // bitmap is discarded instead of cached.
        if (PreviewSpriteCache.loadingStates[spriteInfo.url!!] == true) {
            PreviewSpriteCache.bitmapCache[spriteInfo.url!!] = resource
            PreviewSpriteCache.loadingStates[spriteInfo.url!!] = false
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        PreviewSpriteCache.loadingStates[spriteInfo.url!!] = false
    }

    override fun onLoadStarted(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        PreviewSpriteCache.loadingStates[spriteInfo.url!!] = false
    }
}
