/*
 * Stacks a full-size wallpaper image under a SearchBarAnimView and drives both from one progress
 * value: the bar outline morphs while the wallpaper fades out. The home page's search bar style
 * becomes the outline's starting shape.
 */
package com.alrivik.feature.searchpage.main.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.alrivik.feature.homepage.HomePage2

class SearchPageAnimLayer : FrameLayout {
    private val searchBarAnimView: SearchBarAnimView
    private var backgroundView: AppCompatImageView

    constructor(context: Context) : super(context) {
        searchBarAnimView = SearchBarAnimView(context)
        backgroundView = AppCompatImageView(context)
        // Added first, so FrameLayout draws it beneath the search bar outline.
        addView(
            backgroundView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        addView(
            searchBarAnimView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
    }

    fun clearWallPaper() {
        backgroundView.setImageDrawable(null)
    }

    fun setProgress(p: Float) {
        searchBarAnimView.setProgress(p)
        // Opacity falls as progress rises: p = 0.25 leaves alpha 0.75, and p = 1 hides the
        // wallpaper.
        backgroundView.alpha = 1 - p
        invalidate()
    }

    fun setHomePage(homePage: HomePage2) {
        val src = homePage.searchBarProperty
        searchBarAnimView.applyStyle(src)
    }

    fun setWallPaper(drawable: Drawable?) {
        backgroundView.setImageDrawable(drawable)
        drawable?.toString()
    }
}
