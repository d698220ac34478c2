/*
 * Loads the image at a URL into an ImageView through Glide, starting the request from the text
 * view's context.
 */
package app.planet.photo

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import app.functions.BinaryAction

class GlideImageLoader(val textView: AppCompatTextView) : BinaryAction<ImageView, String, Unit> {
    override fun invoke(iv: ImageView, url: String) {
        Glide.with(textView.context).load(url).into(iv)
    }
}
