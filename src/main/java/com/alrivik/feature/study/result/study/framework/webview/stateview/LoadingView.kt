/*
 * Shimmering placeholder that shows a skeleton image stretched over its whole area; startShimmer
 * loads the image and makes the view visible, and stopShimmer reverses each of those steps.
 */
package com.alrivik.feature.study.result.study.framework.webview.stateview

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.alrivik.feature.study.result.shimmer.Shimmer
import com.alrivik.feature.study.result.shimmer.ShimmerFrameLayout
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import app.loading2.LoadingHideTask
import app.sysinfo.DimenUtil

/**
 * @description 占位层WebView，即WebView还没加载出来前显示
 *
 */
class LoadingView : ShimmerFrameLayout {

    /**
     * Property initializers run before the secondary constructor body, so this view and
     * shimmerTask both exist by the time the constructor adds the image.
     */
    private val imageView = ImageView(context);

    constructor(context: Context) : super(context) {
        val builder = Shimmer.ShimmerBuilder()
            .setBaseAlpha(0.5f)
            .setDuration(1000).setHighlightAlpha(1f).setRepeatMode(2)
            .setFixedWidth(DimenUtil.dpToPx(5f))
            .setDropoff(0.1f).setIntensity(0.35f)
            .setDirection(0)
        setShimmerBuilder(builder.build())
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        addView(imageView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private val shimmerTask: Runnable = LoadingHideTask(this)

    override fun startShimmer() {
        ThreadManager.post(2, shimmerTask)
        ResourceUtil.loadImage("result_skeleton.png", imageView)
        setVisibility(VISIBLE)
    }

    override fun stopShimmer() {
        // The same task instance is posted in startShimmer and removed here, so stopping before it
        // runs cancels it.
        ThreadManager.removeRunnable(shimmerTask)
        hideShimmer()
        setVisibility(GONE)
        imageView.setImageBitmap(null)
    }
}
