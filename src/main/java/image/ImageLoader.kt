package image

import android.content.Context
import android.widget.ImageView
import com.alrivik.ui.resource.ResourceUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Image loading for views: network images go through Glide, the app's named images come from its
 * resources or assets.
 */
object ImageLoader {

    /** Glide's request manager for the context, to build a load with. */
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)

    /**
     * Shows the image at [path] in [view]: an http(s) URL is loaded with Glide (cached unless
     * [useCache] is false), any other path is one of the app's named images.
     */
    @JvmStatic
    fun loadImage(context: Context, path: String?, view: ImageView, useCache: Boolean) {
        if (path.isNullOrEmpty()) {
            return
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            val request = Glide.with(context).load(path)
            if (useCache) {
                request.into(view)
            } else {
                request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(view)
            }
        } else {
            view.setImageDrawable(ResourceUtil.getDrawable(path))
        }
    }

    /** Shows the image file [name] from the app's assets in [view]. */
    @JvmStatic
    fun loadAssetImage(context: Context, name: String, view: ImageView, useAssetCache: Boolean = true) {
        val request = Glide.with(context).load("file:///android_asset/$name")
        if (useAssetCache) {
            request.into(view)
        } else {
            request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(view)
        }
    }
}
