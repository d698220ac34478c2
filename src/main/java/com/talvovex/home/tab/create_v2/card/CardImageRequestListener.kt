/*
 * Glide callback for a reco card image that routes a loaded drawable to a background task for the
 * card instead of the target.
 */
package com.talvovex.home.tab.create_v2.card

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ucweb.common.util.thread.ThreadManager

class CardImageRequestListener(private val card: ASHomeCreateRecoCard) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // False lets Glide's own error handling run on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        ThreadManager.post(2, RecoCardBackgroundTask(card, resource));
        // True stops Glide from also setting the drawable on the target.
        return true;
    }
}
