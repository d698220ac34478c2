/*
 * Shows one photo page. configure stores the source width, exit point and picture data; loadData
 * then binds the inflated PhotoView's geometry and listeners, asks the helper's image loader to
 * fill it, and may play an entry animation. A progress bar stays up until the PhotoView has a
 * drawable, checked before each draw. The back key and exit() both ask the PhotoView to exit, and
 * its exit callback forwards to the dismiss listener.
 */
package com.alrivik.feature.mellazo2.photoviewer

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.photoviewer.photoview.PhotoView
import com.alrivik.feature.mellazo2.photoviewer.MellaZoPhotoViewerHelper as PhotoViewerHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoViewerFragment : LazyLoadFragment() {

    fun interface DismissListener {
        fun onDismiss()
    }

    private var containerView: View? = null
    private var photoView: PhotoView? = null
    private var photoItems: Map<String, PhotoViewerItem>? = null

    /**
     * Width of the source picture; index 0 sets the starting scale of the entry animation.
     */
    private var imgSize = IntArray(2)

    /**
     * Screen point the photo exits to; indexes 0 and 1 also give the centre the entry animation
     * starts from.
     */
    private var exitLocation = IntArray(2)
    private var animateEnter = true
    private var picData = ""

    private var dismissListener: DismissListener? = null

    /**
     * Runs from onCreateView on every inflation, and the base class may run it once more after
     * onActivityCreated; each run looks the views up and binds them again.
     */
    override fun loadData() {
        // These start fully opaque; ResetAlphaListener resets these same holders on finger-up.
        val currentAlpha = Ref.FloatRef()
        currentAlpha.element = 1f
        val currentBgAlpha = Ref.IntRef()
        currentBgAlpha.element = 255

        // With no containerView every lookup is null and the let blocks below do nothing.
        photoView = containerView?.findViewById(R.id.photoView)
        val rootView = containerView?.findViewById<View?>(R.id.container)
        val bar = containerView?.findViewById<ProgressBar?>(R.id.loading)
        photoView?.let { pView ->
            pView.setExitLocation(exitLocation)
            pView.setImgSize(imgSize)
            pView.setOnLongClickListener(PhotoViewerLongClickListener(this))
            pView.setRootView(rootView)
            pView.setOnViewFingerUpListener(
                ResetAlphaListener(
                    currentAlpha,
                    currentBgAlpha
                )
            )
            pView.setExitListener {
                notifyDismiss()
            }
            pView.setOnClickListener(PhotoViewerClickListener())
            // picData is never null, so the loader is always asked when the helper returns one;
            // with no loader nothing fills the view.
            picData.let { bizData ->
                PhotoViewerHelper.getImageLoader()?.invoke(pView, bizData)
            }
            if (animateEnter) {
                // Deferred with post so the view has been laid out and animateEnterView divides by
                // a real width.
                pView.post {
                    animateEnterView(
                        pView,
                        this
                    )
                }
            }
            // The drag listener works on its own copies of the current values
            val alpha = currentAlpha.element
            val bgAlpha = currentBgAlpha.element
            val dragAlpha = Ref.FloatRef()
            dragAlpha.element = alpha
            val dragBgAlpha = Ref.IntRef()
            dragBgAlpha.element = bgAlpha
            // Because of the copies, the finger-up reset never touches these two, so each drag
            // resumes from the level the last one left.
            pView.setOnViewDragListener(
                PhotoDragListener(
                    pView,
                    dragAlpha,
                    dragBgAlpha,
                    rootView
                )
            )
        }

        rootView?.let {
            it.background.alpha = currentBgAlpha.element
            // Focus in touch mode lets the root receive key events, which the back handler needs.
            it.isFocusableInTouchMode = true
            it.requestFocus()
            it.setOnKeyListener { v, keyCode, event -> onKeyBack(this, v, keyCode, event) }
        }
        bar?.let {
            // Hidden first; setUpProgressBar then shows it only while the PhotoView has no
            // drawable.
            it.visibility = View.GONE
            val loadingPhoto = photoView
            setUpProgressBar(loadingPhoto, it)
        }
    }

    private fun setUpProgressBar(loadingPhoto: PhotoView?, bar: ProgressBar) {
        // Only the Main block does work; while the drawable is missing, the bar is hidden once it
        // arrives.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                bar.visibility = if (loadingPhoto?.drawable == null) View.VISIBLE else View.GONE
                loadingPhoto?.let { if (it.drawable == null) hideBarWhenLoaded(it, bar) }
            }
        }
    }

    private fun hideBarWhenLoaded(loadingPhoto: PhotoView, bar: ProgressBar) {
        val listener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Checked before every frame; returning true never blocks the draw.
                if (loadingPhoto.drawable != null) {
                    bar.visibility = View.GONE
                    val observer = loadingPhoto.viewTreeObserver
                    // Removing from an observer that is no longer alive throws
                    // IllegalStateException, hence the check.
                    if (observer.isAlive) observer.removeOnPreDrawListener(this)
                }
                return true
            }
        }
        loadingPhoto.viewTreeObserver.addOnPreDrawListener(listener)
        // A page that leaves before its picture arrives releases the listener too.
        loadingPhoto.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            // Drops the pre-draw listener and this one together, so neither outlives the page.
            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnPreDrawListener(listener)
                v.removeOnAttachStateChangeListener(this)
            }
        })
    }

    fun releasePhoto() {
        photoView?.exit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached here; the fragment framework attaches the returned view itself.
        containerView = inflater.inflate(R.layout.ai_pic_photo_container, container, false)
        loadData()
        return containerView
    }

    /**
     * Must run before the view is created, since loadData reads these fields; the arrays are kept
     * by reference.
     */
    fun configure(
        imgSize: IntArray,
        exitLocation: IntArray,
        picData: String,
        animateEnter: Boolean,
        items: Map<String, PhotoViewerItem>?
    ) {
        this.imgSize = imgSize
        this.exitLocation = exitLocation
        this.animateEnter = animateEnter
        this.picData = picData
        this.photoItems = items
    }

    fun setDismissListener(listener: DismissListener?) {
        dismissListener = listener
    }

    /** Same as [setDismissListener]. */
    fun setFinishCallback(listener: DismissListener?) = setDismissListener(listener)

    /** Same as [configure]. */
    fun setData(
        imgSize: IntArray,
        exitLocation: IntArray,
        picData: String,
        animateEnter: Boolean,
        items: Map<String, PhotoViewerItem>?
    ) = configure(imgSize, exitLocation, picData, animateEnter, items)

    /** Leaves the page: the photo plays its exit, then the dismiss listener runs. */
    fun exit() = releasePhoto()

    private fun notifyDismiss() {
        dismissListener?.onDismiss()
    }

    companion object {
        /** Kept for callers that read it when the class initialises; carries no meaning. */
        const val INIT_MARKER = 0

        /**
         * Consumes both down and up of BACK so the press goes no further, but calls exit only on
         * ACTION_UP; other keys pass through.
         */
        private fun onKeyBack(
            fragment: PhotoViewerFragment,
            view: View,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            var consumed = false
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    fragment.photoView?.exit()
                }
                consumed = true
            }
            return consumed
        }

        /**
         * Scales and slides the photo from the exit point into place in 250 ms. With imgSize[0]
         * 270, width 1080 and exitLocation[0] 300, scale runs 0.25 to 1 and translationX -240 to
         * 0.
         */
        private fun animateEnterView(pView: PhotoView, fragment: PhotoViewerFragment) {
            val sAnim = ObjectAnimator.ofFloat(
                pView, "scale",
                *floatArrayOf(fragment.imgSize[0].toFloat() / pView.getWidth(), 1f)
            )
            val xAnim = ObjectAnimator.ofFloat(
                pView, "translationX",
                *floatArrayOf(fragment.exitLocation[0].toFloat() - pView.getWidth() / 2, 0f)
            )
            val yAnim = ObjectAnimator.ofFloat(
                pView, "translationY",
                *floatArrayOf(fragment.exitLocation[1].toFloat() - pView.getHeight() / 2, 0f)
            )
            val animSet = AnimatorSet()
            animSet.setDuration(250)
            animSet.playTogether(sAnim, xAnim, yAnim)
            animSet.start()
        }
    }
}
