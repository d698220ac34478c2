/*
 * A full-screen photo viewer layer: it inflates a layout holding a PhotoView, a container and a
 * progress bar, then wires the photo for loading, an enter animation, drag-to-dismiss and back-key
 * exit. bind stores the sizes, exit point, image source and enter flag and reruns the same setup
 * that init runs once with empty values. Setup hands the photo and source to the callback's image
 * loader, so commonPhotoCallback must be set before bind for anything to load. A coroutine polls
 * until the photo has a drawable, showing the progress bar meanwhile; detaching cancels it and
 * reattaching restarts it.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.photoviewer.PhotoViewerListener
import com.alrivik.feature.mellazo2.photoviewer.photoview.PhotoView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var photoView: PhotoView? = null
    /**
     * Index 0 is the image width used to derive the enter animation's starting scale.
     */
    private var imgSize: IntArray = IntArray(2)
    /**
     * X and y of the point the enter animation starts from, measured against the photo's centre.
     */
    private var exitLocation: IntArray = IntArray(2)
    private var animateEnter = true
    private var containerView: View? = null
    private var loadingBar: ProgressBar? = null
    private var picData: ImageSource? = null
    private var loadingJob: Job? = null

    var exitListener: ExitListener? = null
    var commonPhotoCallback: CommonPhotoCallback? = null
        set(value) {
            field = value
            // Only pushes the enter-end callback to the photo; the loader and alpha callbacks are
            // read when setup next runs.
            photoView?.setPhotoViewCallback(PhotoViewCallback(field?.onEnterAnimationEnd))
        }

    var longClickListener: PhotoViewerListener?
        get() = null
        set(value) {}

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.ai_pic_photo_container, this, true)
        photoView = rootView.findViewById(R.id.photoView)
        // DEFAULT_STATE is 0, so the background starts fully transparent and the layer stays
        // hidden until the enter animation or showPhotoView.
        photoView?.rootView?.background?.alpha = DEFAULT_STATE
        visibility = INVISIBLE

        containerView = rootView.findViewById(R.id.container)
        loadingBar = rootView.findViewById(R.id.loading)
        loadingBar?.visibility = GONE
        // At this point imgSize and exitLocation are zero-filled and picData is null, so no image
        // loads until bind.
        setUpPhotoView()
    }

    fun bind(imgSize: IntArray, exitLocation: IntArray, picData: ImageSource, animateEnter: Boolean) {
        this.imgSize = imgSize
        this.exitLocation = exitLocation

        this.animateEnter = animateEnter
        this.picData = picData
        setUpPhotoView()
    }

    private fun setUpPhotoView() {
        var scale = 1f
        var alpha = 255
        // The drag keeps its own copy of scale and alpha, taken from their current values
        var dragScale = scale
        var dragAlpha = alpha

        photoView?.apply {
            setExitLocation(exitLocation)
            alphaChangeCallback = commonPhotoCallback?.onIntAlphaChange
            setImgSize(imgSize)
            setOnLongClickListener { view ->
                longClickListener?.let { listener ->
                    if (drawable is BitmapDrawable) {
                        val bitmap = (drawable as BitmapDrawable).bitmap
                        listener.onLongClick(view, bitmap)
                    }
                }
                true
            }
            setRootView(containerView)

            // Lifting the finger resets the drag values, so the next drag starts again from full
            // size and opacity.
            setOnViewFingerUpListener {
                scale = 1f
                alpha = 255
                dragScale = scale
                dragAlpha = alpha
            }

            setExitListener {
                exitListener?.onExit()
            }

            // Any exception thrown by the loader is swallowed here.
            runCatching {
                if (picData != null && commonPhotoCallback?.imageLoader != null) {
                    commonPhotoCallback?.imageLoader?.invoke(this, picData!!)
                }
            }

            if (animateEnter) {
                // Posting waits for layout so width and height are measured. Example:
                // imgSize[0]=300 and width 1080 start the scale near 0.278; exitLocation[0]=200
                // starts translationX at 200-540=-340, both easing to their rest values over 250
                // ms.
                this.post {
                    this@PhotoViewContainer.visibility = VISIBLE
                    this.let {
                        val scaleAnimator = ObjectAnimator.ofFloat(
                            it, "scale", imgSize[0] / it.width.toFloat(), 1f
                        )
                        val translationXAnimator = ObjectAnimator.ofFloat(
                            it, "translationX", (exitLocation[0] - it.width / 2).toFloat(), 0f
                        )
                        val translationYAnimator = ObjectAnimator.ofFloat(
                            it, "translationY", (exitLocation[1] - it.height / 2).toFloat(), 0f
                        )

                        // The background is faded in only when it starts fully transparent, over
                        // the same 250 ms as the movement.
                        if (it.rootView.background.alpha == 0) {
                            ValueAnimator.ofInt(0, 255).apply {
                                duration = 250
                                addUpdateListener { animator ->
                                    val value = animator.animatedValue as Int
                                    it.rootView.background.alpha = value
                                }
                                start()
                            }
                        }

                        AnimatorSet().apply {
                            duration = 250
                            playTogether(scaleAnimator, translationXAnimator, translationYAnimator)
                            start()
                        }
                    }
                }
            }

            val dragRoot = containerView
            // The content scrolls with the finger. Each unit of dy takes 0.001 off the scale and
            // 0.5 off the alpha, both clamped. Example: a total dy of 400 gives scale 0.6 and
            // alpha 55.
            setOnViewDragListener { dx, dy ->
                scrollBy(-dx.toInt(), -dy.toInt())
                dragScale -= dy * 0.001f
                dragAlpha -= (dy * 0.5).toInt()

                dragScale = dragScale.coerceIn(0f, 1f)
                dragAlpha = dragAlpha.coerceIn(0, 255)

                dragRoot?.background?.alpha = dragAlpha
                commonPhotoCallback?.onIntAlphaChange?.invoke(dragAlpha)

                // Below 0.6 the photo stops shrinking while the background keeps fading.
                if (dragScale >= 0.6) getPhotoHandler().updateScale(dragScale)
            }
        }
        containerView?.apply {
            // The local alpha is still 255 here, so every setup makes the container background
            // opaque.
            background.alpha = alpha
            isFocusableInTouchMode = true
            requestFocus()
            // Back is consumed on both down and up, but the exit runs only on up so it fires once
            // per press.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        photoView?.exitWithAnimation(commonPhotoCallback?.onIntAlphaChange)
                    }
                    true
                } else {
                    false
                }
            }
        }

        loadingBar?.let {
            it.visibility = GONE
            watchLoading()
        }
    }

    private fun watchLoading() {
        val photo = photoView
        val progressBar = loadingBar
        // Shows the loading bar until the photo has a drawable
        loadingJob?.cancel()
        // The loop sets the bar visible every 50 ms until a drawable appears, then hides it and
        // ends.
        loadingJob = CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                if (photo?.drawable != null) {
                    withContext(Dispatchers.Main) {
                        progressBar?.visibility = GONE
                    }
                    break
                }
                withContext(Dispatchers.Main) {
                    progressBar?.visibility = VISIBLE
                }
                delay(50)
            }
        }
    }

    /**
     * Runs the same exit animation as the back key.
     */
    fun restorePhotoView() {
        photoView?.exitWithAnimation(commonPhotoCallback?.onIntAlphaChange)
    }

    fun showPhotoView() {
        // Shows the layer at once with an opaque background and no enter animation.
        this.visibility = VISIBLE
        photoView?.apply {
            rootView.background.alpha = 255
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A watch cancelled on detach starts again when the view is attached again
        if (loadingJob?.isCancelled == true) {
            watchLoading()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling marks the job cancelled, which onAttachedToWindow checks; a job that already
        // ended normally is not restarted.
        loadingJob?.cancel()
    }

    /**
     * Called when the photo view reports its exit, through the listener set during setup.
     */
    interface ExitListener {
        fun onExit()
    }

    companion object {

        const val DEFAULT_STATE = 0
    }

}
