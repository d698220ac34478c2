/*
 * Shows one result image in one of three states: a loading animation with a percentage, the loaded
 * content image, or a placeholder under a retry overlay. bind picks the state from the item's
 * failure flag and image address, and asks Glide to load the image only when the address changes.
 * For a failed item, bind also collects a shared progress flow, and each value it receives
 * switches the view back to loading. Collection runs on a background dispatcher and is cancelled
 * on detach. It restarts on attach if a flow is still held.
 */
package com.alrivik.feature.mellazo2.widget.result.retry

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.mellazo2.tools.func.getTintedDrawable
import com.alrivik.feature.mellazo2.tools.func.withBigImageParams
import com.alrivik.feature.searchpage.AnimatableImageView
import com.alrivik.ui.resource.ResourceUtil

import ai.pic.config.MellaZoBigFileConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filter

import dispatchers.AppDispatchers
import kotlinx.coroutines.flow.MutableSharedFlow

class MellaZoRetryImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Position passed to the retry callback; while it is null, a retry tap only switches the view
     * to loading.
     */
    var currentIndex: Int? = null
    private lateinit var contentImage: AppCompatImageView
    private lateinit var loadingImage: AnimatableImageView

    private lateinit var retryImage: AppCompatImageView
    private lateinit var retryButton: AppCompatButton
    private lateinit var loadingProgress: AppCompatTextView
    private lateinit var loadingText: AppCompatTextView
    private lateinit var loadingContainer: LinearLayout
    private lateinit var retryContainer: LinearLayout

    /**
     * Height-to-width factor read by onMeasure; the default 9/16 gives a 720 px wide view 405 px
     * of height until bind or showImage sets another ratio.
     */
    private var aspectRatio: Float = 9f / 16f
    /**
     * Null before the first updateState call, so that call always applies its visibility set.
     */
    var currentState: State? = null
    private var retryCallback: ((Int) -> Unit)? = null
    /**
     * Last address handed to Glide for the content image; bind compares against it to skip
     * reloading the same address.
     */
    private var boundUrl: String? = null
    private var boundScene: String? = null
    /**
     * Detach cancels this job but keeps flow, and onAttachedToWindow checks both to decide whether
     * to restart collection.
     */
    var flowJob: Job? = null
    var flow: MutableSharedFlow<String>? = null

    enum class State {
        LOADING,
        SUCCESS,
        RETRY
    }


    /**
     * Inflates the layout, gives the retry button an 18 dp rounded translucent background and
     * white text, and loads the close icon. The loading animation uses the configured local file
     * when one exists and the bundled placeholder otherwise.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.ai_pic_retry_image_layout, this, true)
        contentImage = rootView.findViewById(R.id.content_iv)
        loadingImage = rootView.findViewById(R.id.loading_iv)

        retryImage = rootView.findViewById(R.id.retry_iv)
        retryButton = rootView.findViewById(R.id.retry_button)
        loadingProgress = rootView.findViewById(R.id.loading_progress)
        loadingText = rootView.findViewById(R.id.loading_text)
        loadingContainer = rootView.findViewById(R.id.loading_container)
        retryContainer = rootView.findViewById(R.id.retry_container)

        val radius = DimenUtil.dpInt(18)
        retryButton.setBackgroundDrawable(
            ResourceUtil.roundRectDrawable(radius, radius, radius, radius, Color.parseColor("#38FFFFFF"))
        )
        retryButton.setTextColor(Color.parseColor("#FFFFFF"))
        Glide.with(this)
            .load(getTintedDrawable("ai_pic_loading_close_icon.png", Color.parseColor("#FFFFFF")))
            .into(retryImage)
        loadingText.setTextColor(Color.parseColor("#FFFFFF"))
        loadingProgress.setTextColor(Color.parseColor("#FFFFFF"))
        val resultLoading = MellaZoBigFileConfig.getResultLoading()
        Glide.with(this)
            .load(resultLoading?.localPath ?: ResourceUtil.getDrawable("ai_pic_loading_place_holder.webp"))
            .into(loadingImage)
        retryButton.setOnClickListener {
            onRetryClick()
        }
    }

    // Height follows the measured width scaled by the aspect ratio
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = (width * aspectRatio).toInt()
        setMeasuredDimension(width, height)
        // Children are measured against an exact spec of the derived height, so their layout fits
        // the height set above.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts collection only when a flow is still held and no job is active, so a view
        // reattached while bound to a failed item resumes its progress updates.
        if (flow != null && flowJob?.isActive != true) {
            startProgressCollect()
        }
    }

    override fun onDetachedFromWindow() {
        flowJob?.cancel()
        super.onDetachedFromWindow()
    }

    @SuppressLint("SetTextI18n")
    private fun startProgressCollect() {
        // The flow and scene are captured once at start, so a later bind changes them only by
        // cancelling and restarting the collector.
        val source = flow ?: return
        val scene = boundScene
        flowJob = CoroutineScope(AppDispatchers.Default).launch {
            // The value "100" is dropped, so it neither prints "100%" nor switches the view to
            // loading. Any other value, such as "42", shows "42%" and moves the view to LOADING if
            // it is not already there.
            source.filter { it != "100" }.collectFlow { progress ->
                Log.e("flow", "$scene - flow: $progress")
                // Collection runs on AppDispatchers.Default, so view updates are switched to the
                // main thread.
                withContext(Dispatchers.Main) {
                    loadingProgress.text = "$progress%"
                    if (currentState != State.LOADING) {
                        updateState(State.LOADING)
                    }
                }
            }
        }
    }

    /**
     * Notifies the callback with the bound index, then shows loading; the state change happens
     * even with no callback or index.
     */
    private fun onRetryClick() {
        currentIndex?.let { retryCallback?.invoke(it) }
        updateState(State.LOADING)
    }

    @SuppressLint("SetTextI18n")
    fun bind(
        wrapper: RetryItemWrapper?,
        index: Int,
        ratio: Float,
        callback: ((Int) -> Unit)?,
        scene: String?,
    ) {
        if (wrapper?.isFailed == true) {
            // A progress collector is started when the wrapper's flow differs from the one being
            // collected or no collector is running; any previous collector is cancelled first.
            if (flow != wrapper.progressFlow || flowJob?.isActive != true) {
                flowJob?.cancel()
                flow = wrapper.progressFlow
                boundScene = scene
                startProgressCollect()
            }
        } else {
            // Cancelling stops progress updates for a wrapper that is no longer failed; the flow
            // field is cleared so a later failed bind starts a new collector.
            flowJob?.cancel()
            flow = null
        }
        currentIndex = index
        retryCallback = callback
        val image = wrapper?.image
        // Address precedence is the CDN address with big-image parameters, then url, then
        // bigPicCache. If all of them are null or blank, the view shows RETRY even for an item
        // that has not failed.
        val url = image?.cdnUrl?.withBigImageParams() ?: image?.url
        ?: image?.bigPicCache
        when {
            wrapper?.isFailed == true || url.isNullOrBlank() -> updateState(State.RETRY)
            else -> updateState(State.SUCCESS)
        }

        // Rebinding the same address keeps the image already shown; a null address is still passed
        // to Glide when the previous address was not null.
        if (boundUrl != url) {
            boundUrl = url
            Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL)
                .placeholder(ResourceUtil.getDrawable("ai_pic_loading_place_holder.webp"))
                .into(contentImage)
        }
        // The new ratio takes effect on the next measure pass, which requestLayout below
        // schedules.
        aspectRatio = ratio

        requestLayout()
    }

    /**
     * Shows content directly without going through updateState, and currentState keeps its old
     * value. A later updateState call with that old state is therefore skipped.
     */
    fun showImage(url: String?, showPlaceholder: Boolean, ratio: Float) {
        val resultLoading = MellaZoBigFileConfig.getResultLoading()
        Glide.with(this)
            .load(resultLoading?.localPath ?: ResourceUtil.getDrawable("ai_pic_loading_place_holder.webp"))
            .into(loadingImage)
        loadingContainer.visibility = GONE
        retryContainer.visibility = GONE
        aspectRatio = ratio
        // The placeholder branch leaves boundUrl unchanged; only the other branch records the
        // address.
        if (showPlaceholder) {
            contentImage.visibility = VISIBLE
            loadingImage.visibility = GONE
            Glide.with(this)
                .load(ResourceUtil.getDrawable("ai_pic_loading_place_holder.webp"))
                .into(contentImage)
        } else {
            contentImage.visibility = VISIBLE
            loadingImage.visibility = GONE
            boundUrl = url
            Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL)
                .into(contentImage)
        }

        requestLayout()
    }

    @SuppressLint("SetTextI18n")
    fun updateState(state: State) {
        // Calls with the current state do nothing, so the RETRY branch loads its placeholder once
        // each time the view enters RETRY.
        if (currentState == state) {
            return
        }
        currentState = state
        when (state) {

            State.LOADING -> {
                loadingContainer.visibility = View.VISIBLE
                retryContainer.visibility = View.GONE
                loadingImage.visibility = View.VISIBLE
                contentImage.visibility = View.GONE
            }

            State.SUCCESS -> {
                loadingContainer.visibility = View.GONE
                retryContainer.visibility = View.GONE
                loadingImage.visibility = View.GONE
                contentImage.visibility = View.VISIBLE
            }

            State.RETRY -> {
                loadingContainer.visibility = View.GONE
                retryContainer.visibility = View.VISIBLE
                loadingImage.visibility = View.GONE
                contentImage.visibility = View.VISIBLE
                // The content image is replaced by the placeholder behind the retry overlay;
                // boundUrl is reset, so a later bind with the same address reloads the real image.
                boundUrl = null
                Glide.with(this)
                    .load(ResourceUtil.getDrawable("ai_pic_loading_place_holder.webp"))
                    .into(contentImage)
            }
        }
    }

    /**
     * Swaps only the two image views; the containers and currentState stay as they were.
     */
    fun showLoadingImage() {
        contentImage.visibility = View.GONE
        loadingImage.visibility = View.VISIBLE
    }

}
