/*
 * Loads a URL into the given ImageView with Glide, tied to that view's own context.
 */
package gallery

import android.widget.ImageView
import com.bumptech.glide.Glide
import action.BinaryAction

/**
 * 用 Glide 把图片地址加载到 ImageView
 */
class GlideImageLoader : BinaryAction<ImageView, String> {
    override fun invoke(iv: ImageView, url: String) {
        Glide.with(iv.context).load(url).into(iv)
    }
}
