/*
 * Page creator that always builds an ImagePageView for the given model, using the context it was
 * constructed with.
 */
package com.alrivik.feature.bradavan.view

import android.content.Context
import com.alrivik.feature.bradavan.model.PageVModel

class PageViewFactory(
    private val context: Context
) : PageViewCreator {
    override fun createView(vModel: PageVModel): PageView {
        return ImagePageView(context, vModel)
    }
}
