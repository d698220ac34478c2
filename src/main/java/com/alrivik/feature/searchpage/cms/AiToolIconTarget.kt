/*
 * Glide target tied to one AI tool entry; when the icon loads or is cleared, it reads that entry's
 * title and does nothing else.
 */
package com.alrivik.feature.searchpage.cms

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * widgetName is a plain constructor parameter and is not kept as a property.
 */
class AiToolIconTarget(
    private val aiToolData: SearchAiToolCmsData.AiToolData,
    widgetName: String
) : CustomTarget<Drawable>() {

    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        // the title is read but not used
        val title = aiToolData.title
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        val title = aiToolData.title
    }

}
