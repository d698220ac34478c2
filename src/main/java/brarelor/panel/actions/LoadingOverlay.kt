/*
 * Covers a parent FrameLayout with a loading overlay. The overlay stacks a fading background
 * image, a translucent Lottie animation and, on top, a star animation above a percentage label.
 * show builds every view, nests them and attaches the overlay to parentView, then starts
 * FakeProgressPrinterFix to drive the label. removeOverlay detaches the overlay and clears two of
 * the view fields.
 */
package brarelor.panel.actions

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brarelor.canvas.LNCanvasViewCmsModel
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.videotemplate.view.FakeProgressPrinterFix
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.ExLottieView

class LoadingOverlay(
    private val context: Context,
    overlayWidth: Int,
    overlayHeight: Int,
    private val parentView: FrameLayout
) {

    /**
     * All view fields stay null until show runs. removeOverlay clears only overlayLayout and
     * starContainer.
     */
    private var overlayLayout: FrameLayout? = null
    private var backgroundImage: ImageView? = null
    private var lottieView: ExLottieView? = null
    private var starContainer: FrameLayout? = null
    private var starView: ExLottieView? = null
    private var percentText: TextView? = null

    fun show() {
        overlayLayout = FrameLayout(context).apply {
            val layoutParams = FrameLayout.LayoutParams(-1, -1)
            layoutParams.gravity = 17
            // Because the overlay is clickable and focusable, it consumes touches, so views
            // beneath it cannot be tapped while it is shown.
            isClickable = true
            isFocusable = true
            setLayoutParams(layoutParams)
            setBackgroundColor(0)
        }

        backgroundImage = ImageView(context).apply {
            val layoutParams = FrameLayout.LayoutParams(-1, -1)
            layoutParams.gravity = 17
            setLayoutParams(layoutParams)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setAlpha(0f)
            // The image starts invisible and fades to full opacity; the fade begins 500 ms after
            // show and lasts 100 ms.
            animate().alpha(1f).setStartDelay(500L).setDuration(100L).start()
            setImageDrawable(ResourceUtil.getDrawable(LNCanvasViewCmsModel.getImageRes()))
        }

        lottieView = ExLottieView(context).apply {
            val layoutParams = FrameLayout.LayoutParams(-1, -1)
            layoutParams.gravity = 17
            setLayoutParams(layoutParams)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setAlpha(0.85f)
            val lottieRes = LNCanvasViewCmsModel.getLottieRes()
            // The load listener gets both the Lottie view and this overlay, so load results can
            // reach the overlay object.
            loadLottie(
                lottieRes,
                LottieLoadListener(this, this@LoadingOverlay)
            )
        }

        starContainer = FrameLayout(context).apply {
            val layoutParams = FrameLayout.LayoutParams(-2, -2)
            layoutParams.gravity = 17
            // The negative margin lifts the centred star group 37 dp above the middle.
            layoutParams.topMargin = -DimenUtil.dpInt(37)
            setLayoutParams(layoutParams)
        }

        starView = ExLottieView(context, true, "lottie/ai_studio/waiting/star/").apply {
            val layoutParams = FrameLayout.LayoutParams(DimenUtil.dpInt(128), DimenUtil.dpInt(128))
            layoutParams.gravity = 49
            setLayoutParams(layoutParams)
        }

        percentText = TextView(context).apply {
            val layoutParams = FrameLayout.LayoutParams(-2, -2)
            layoutParams.gravity = 81
            layoutParams.topMargin = DimenUtil.dpInt(16)
            setLayoutParams(layoutParams)
            setText("0%")
            setTextSize(24f)
            setTextColor(-1)
            setGravity(17)
        }

        starContainer?.addView(starView)
        starContainer?.addView(percentText)
        // Add order sets the drawing order: the background image at the bottom, the Lottie
        // animation above it and the star group on top.
        overlayLayout?.addView(backgroundImage)
        overlayLayout?.addView(lottieView)
        overlayLayout?.addView(starContainer)
        parentView.addView(overlayLayout)

        FakeProgressPrinterFix(
            { progress ->
                progress?.let {
                    // Progress arrives as a fraction and is truncated to a whole percentage, so
                    // 0.456 shows as 45%. A null progress leaves the label unchanged.
                    val percent = (it * 100).toInt()
                    percentText?.setText("$percent%")
                }
            },
            UnitFunction() as Function0<Unit>,
            3000L, 1000L, 1000L, 1000L
        ).start()
    }

    fun removeOverlay() {
        // Only the overlay root is detached; its child views leave with it.
        parentView.removeView(overlayLayout)
        overlayLayout = null
        starContainer = null
    }
}
