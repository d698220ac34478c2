/*
 * Loads the image URL given at construction into the ImageView passed as the first argument, using
 * Glide bound to the application context.
 */
package aistudio.comment.ui

import android.widget.ImageView
import appenv.AppEnvironment
import com.bumptech.glide.Glide
import app.functions.BinaryAction

class GlideImageLoader(private val imageUrl: String?) : BinaryAction<Any?, Any?, Any> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        val imageView:ImageView=p1 as ImageView
        val downPicUrl =p2 as String
        Glide.with(AppEnvironment.getAppContext())
            .load(imageUrl)
            .into(imageView)
        return Unit
    }

}
