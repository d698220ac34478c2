/*
 * Holds small view helpers: finding a ViewPager2 page's view, opening a web window through a
 * dispatched message, checking on-screen visibility, and showing or hiding a view with a fade.
 * setViewVisibleAnimated cancels any running animation before it sets alpha and visibility, then
 * reports completion through its callback.
 */
@file:JvmName("ViewUtilsKt")

package app.view2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alrivik.feature.webwindow.WebWindowParams
import message.EventDispatcher
import message.MessageIds

fun findPageView(viewPager2: ViewPager2, pageIndex: Int): View? {
    // ViewPager2 hosts its pages in a RecyclerView as its first child; null is returned when that
    // page's holder is not currently bound.
    val child = viewPager2.getChildAt(0)
    if (child is RecyclerView) {
        val viewHolder = child.findViewHolderForAdapterPosition(pageIndex)
        if (viewHolder != null) {
            return viewHolder.itemView
        }
    }
    return null
}

fun openWebWindow(url: String?) {
    // A null or empty url sends nothing; otherwise the url goes into channel and
    // MSG_OPEN_WEB_WINDOW carries the params.
    if (!TextUtils.isEmpty(url)) {
        val params = WebWindowParams()
        params.sourceType = WebWindowParams.SOURCE_DEFAULT_1
        params.channel = url
        EventDispatcher.getInstance()
            .sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params)
    }
}

fun isViewVisible(view: View?): Boolean {
    // A null view counts as visible; a non-null view must be shown and have a visible on-screen
    // area with non-zero width and height.
    if (view != null) {
        val rect = Rect()
        if (!view.isShown || !view.getGlobalVisibleRect(rect) || rect.height() == 0 || rect.width() == 0) {
            return false
        }
    }
    return true
}

fun setViewVisibleAnimated(
    view: View?,
    visible: Boolean,
    animated: Boolean,
    delay: Long,
    valueCallback: ValueCallback<Boolean>?
): Boolean {
    if (view == null) {
        valueCallback?.onReceiveValue(false)
        return false
    } else {
        var alpha = 1.0f
        // The old listener is cleared before cancel so that a cancelled fade-out's end handler
        // cannot hide the view again.
        view.animate().setListener(null)
        view.animate().cancel()
        if (!visible) {
            alpha = 0.0f
        }

        if (!animated) {
            view.setAlpha(alpha)
            // 0 is VISIBLE and 8 is GONE; false means no animation was started, even though the
            // callback still receives true.
            view.setVisibility(if (alpha == 1.0f) 0 else 8)
            if (valueCallback != null) {
                valueCallback.onReceiveValue(true)
            }

            return false
        } else {
            // On a fade-in the view is made visible before the alpha change so the fade can be
            // seen, while a fade-out hides it only when the 200ms fade ends.
            if (alpha == 1.0f) {
                view.setVisibility(0)
            }

            val finalAlpha: Float = alpha
            view.animate().alpha(alpha).setStartDelay(delay).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (finalAlpha == 0.0f) {
                        view.setVisibility(8)
                    }

                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(true)
                    }

                }
            }).setDuration(200L).start()
            return true
        }
    }
}
