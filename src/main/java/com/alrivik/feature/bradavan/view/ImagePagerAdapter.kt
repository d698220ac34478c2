/*
 * Pager adapter that builds one PageView per PageVModel through the injected creator and keeps the
 * live pages in pageViews. instantiateItem creates, indexes, registers and attaches a page, and
 * destroyItem reverses that. setCurrentIndex and getCurrentPageView find pages by the index stored
 * on each page, not by list order.
 */
package com.alrivik.feature.bradavan.view

import android.view.View
import android.view.ViewGroup
import com.alrivik.feature.bradavan.model.PageVModel
import com.alrivik.ui.widget.viewpager.BasePagerAdapter

class ImagePagerAdapter(
    images: MutableList<PageVModel>?, private val viewCreator: PageViewCreator
) : BasePagerAdapter() {

    private val pageViews = mutableListOf<PageView>()

    private var images: List<PageVModel>? = images

    private var currentIndex = 0

    override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
        if (obj is PageView) {
            obj.destroy()
            pageViews.remove(obj)
            container?.removeView(obj.getView())
        }
    }

    override fun getCount(): Int {
        return images?.size ?: 0
    }

    override fun getItemPosition(obj: Any?): Int {
        // Pages missing from pageViews map to -2, the PagerAdapter POSITION_NONE value.
        val index = pageViews.indexOf(obj)
        if (index < 0) {
            // no longer attached: the pager should drop it
            return -2
        }
        // Reports the index the page was given at creation, even after setImages has swapped the
        // list.
        return pageViews[index].getIndex()
    }

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        val vModel = images?.get(position)
        if (vModel == null) {
            super.instantiateItem(container, position)
            throw NullPointerException()
        }
        val view = viewCreator.createView(vModel)
        // The model keeps a link back to its page view before the page is shown.
        vModel.setPageView(view)
        view.setIndex(position)
        pageViews.add(view)
        container?.addView(view.getView())
        view.onWillShow()
        return view
    }

    override fun isViewFromObject(view: View?, obj: Any?): Boolean {
        return view == obj
    }

    /**
     * Returns null when no live page carries currentIndex, for example after that page was
     * destroyed.
     */
    fun getCurrentPageView(): PageView? {
        for (pageView in pageViews) {
            if (pageView.getIndex() == currentIndex) {
                return pageView
            }
        }
        return null
    }

    fun setCurrentIndex(currentIndex: Int) {
        this.currentIndex = currentIndex
        // Only pages whose stored index equals the new value become user-visible. For example,
        // with pages 1, 2 and 3 and index 2, only page 2 gets true.
        pageViews.forEach {
            it.setUserVisible(it.getIndex() == currentIndex)
        }
    }

    fun setImages(newImages: MutableList<PageVModel>?) {
        images = newImages
    }

}
