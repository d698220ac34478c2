/*
 * A loading-state card that inflates its child layout once and keeps references to the query text
 * row and a pair of image views. Each bind call shows the query row only for a non-empty title and
 * the image row only for a non-empty URL. When an image is present, it also sets this view's top
 * margin and the image row's height according to whether a title is shown. `bind` loads one source
 * into both views, plainly and then blurred. `bindHeadTailFrame` loads a head frame into the first
 * view and either the blurred head or the unblurred tail into the second.
 */
package com.alrivik.feature.mellazo2.widget.result

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import appenv.AppEnvironment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.tools.func.dpInt
import com.alrivik.feature.mellazo2.tools.func.getTintedDrawableByColor
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.roundedimageview.RoundedImageView

class MellaZoResultLoadingContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * All view references are nullable because they are filled by `findViewById` in `init`, after
     * inflation.
     */
    private var queryContainer: FrameLayout? = null
    private var queryText: AppCompatTextView? = null
    private var queryLayer: FrameLayout? = null
    private var imgContainer: LinearLayout? = null
    private var originalImage: AspectRatioImageView? = null
    private var slipIcon: AppCompatImageView? = null
    private var blurImage: AspectRatioImageView? = null

    init {
        // Passing `this` as root attaches the inflated children to this `LinearLayout`; every
        // `findViewById` below depends on this running first.
        inflate(context, R.layout.ai_pic2_loading_sample_content_layout, this)
        val scroller = findViewById<NestedScrollView>(R.id.ai_pic_loading_scroller)
        queryContainer = findViewById(R.id.ai_pic_loading_query_container)
        queryText = findViewById(R.id.ai_pic_loading_query_tv)
        queryLayer = findViewById(R.id.ai_pic_loading_query_layer)
        imgContainer = findViewById(R.id.ai_pic_loading_img_container)
        originalImage = findViewById(R.id.ai_pic_loading_original_iv)
        val slipContainer = findViewById<LinearLayout>(R.id.ai_pic_loading_slip_container)
        slipIcon = findViewById(R.id.ai_pic_loading_slip1)
        blurImage = findViewById(R.id.ai_pic_loading_blur_iv)
        slipIcon?.setImageDrawable(getTintedDrawableByColor("ai_pic_loading_slip_icon_double.png", "Icon_Black"))
        // The gradient runs from fully transparent white (alpha 0) at the top to an opaque colour
        // at the bottom: the "Page_Bg_White" resource colour in night mode, otherwise opaque
        // white.
        queryLayer?.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(0x00ffffff, if (ResourceUtil.isNightMode()) ResourceUtil.getColor("Page_Bg_White") else 0xffffffff.toInt()))
        // Six dp is converted to pixels so both image views get the same corner radius.
        originalImage?.cornerRadius = ResourceUtil.dpIntToPx(6).toFloat()
        blurImage?.cornerRadius = ResourceUtil.dpIntToPx(6).toFloat()
    }

    fun bind(
        title: String?,
        imageUrl: String? = null,
        glideUrl: GlideUrl? = null
    ) {
        // `isNullOrEmpty` treats null and "" alike, so either value hides the row.
        queryContainer?.isVisible = !title.isNullOrEmpty()
        imgContainer?.isVisible = !imageUrl.isNullOrEmpty()
        slipIcon?.setImageDrawable(getTintedDrawableByColor("ai_pic_loading_slip_icon_double.png", "Icon_Black"))
        queryText?.text = title
        // Adds 2 dp of extra line spacing with a multiplier of 1.0; `bindHeadTailFrame` uses 3 dp
        // instead.
        queryText?.setLineSpacing(ResourceUtil.dpToPx(2.0f).toFloat(), 1.0f)
        queryText?.setTextColor(ResourceUtil.getColor("Text_Grey1"))

        // Margin and height change only when an image URL is given; otherwise the values from an
        // earlier bind stay in place.
        if (!imageUrl.isNullOrEmpty()) {
            // Creates params only when the view has none yet; the casts below require that
            // existing params are `ConstraintLayout.LayoutParams`, otherwise they throw
            // `ClassCastException`.
            if (layoutParams == null) {
                layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            if (imgContainer?.layoutParams == null) {
                imgContainer?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 52.dpInt())
            }

            if (!title.isNullOrEmpty()) {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // Assigning the mutated params back to `layoutParams` triggers a relayout so
                    // the new margin takes effect.
                    topMargin = 10.dpInt()
                    layoutParams = this
                }
                imgContainer?.let {
                    (it.layoutParams as LinearLayout.LayoutParams).apply {
                        height = 52.dpInt()
                        gravity = Gravity.CENTER
                        it.layoutParams = this
                    }
                }
            } else {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = 27.dpInt()
                    layoutParams = this
                }
                imgContainer?.let {
                    (it.layoutParams as LinearLayout.LayoutParams).apply {
                        height = 74.dpInt()
                        gravity = Gravity.CENTER
                        it.layoutParams = this
                    }
                }
            }
        }

        // `glideUrl` wins whenever it is non-null, so it can load even while the row is hidden,
        // because visibility depends only on `imageUrl`.
        originalImage?.let {
            // Using the application context ties this request to the app's lifecycle instead of
            // this view's host, unlike `bindHeadTailFrame`.
            Glide.with(AppEnvironment.getApplication())
                .load(glideUrl ?: imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(SIZE_ORIGINAL)
                .into(it)
        }
        // Loads the same source a second time with the blur transform; `DiskCacheStrategy.ALL`
        // lets the cached source data serve both requests, and `SIZE_ORIGINAL` decodes at the
        // source's own pixel size.
        blurImage?.let {
            Glide.with(AppEnvironment.getApplication())
                .load(glideUrl ?: imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(SIZE_ORIGINAL)
                .transform(BlurTransformation2())
                .into(it)
        }
    }

    /**
     * Mirrors `bind`, except that image-row visibility and the layout branch key on `headUrl`.
     */
    fun bindHeadTailFrame(title: String?, headUrl: String? = null, tailUrl: String? = null) {
        queryContainer?.isVisible = !title.isNullOrEmpty()
        imgContainer?.isVisible = !headUrl.isNullOrEmpty()
        slipIcon?.setImageDrawable(getTintedDrawableByColor("ai_pic_loading_slip_icon_double.png", "Icon_Black"))
        queryText?.text = title
        queryText?.setLineSpacing(ResourceUtil.dpToPx(3.0f).toFloat(), 1.0f)
        queryText?.setTextColor(ResourceUtil.getColor("Text_Grey1"))

        if (!headUrl.isNullOrEmpty()) {
            if (layoutParams == null) {
                layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            if (imgContainer?.layoutParams == null) {
                imgContainer?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 52.dpInt())
            }

            if (!title.isNullOrEmpty()) {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = 10.dpInt()
                    layoutParams = this
                }
                imgContainer?.let {
                    (it.layoutParams as LinearLayout.LayoutParams).apply {
                        height = 52.dpInt()
                        gravity = Gravity.CENTER
                        it.layoutParams = this
                    }
                }
            } else {
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = 27.dpInt()
                    layoutParams = this
                }
                imgContainer?.let {
                    (it.layoutParams as LinearLayout.LayoutParams).apply {
                        height = 74.dpInt()
                        gravity = Gravity.CENTER
                        it.layoutParams = this
                    }
                }
            }
        }

        originalImage?.let {
            // `Glide.with(this)` binds the request to the lifecycle of whatever hosts this view.
            Glide.with(this)
                .load(headUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(SIZE_ORIGINAL)
                .into(it)
        }
        // `TextUtils.isEmpty` is true for both null and "", so either value falls back to the head
        // frame.
        if (TextUtils.isEmpty(tailUrl)) {
            // 如果没有尾帧，则使用首帧
            blurImage?.let {
                Glide.with(this)
                    .load(headUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(SIZE_ORIGINAL)
                    .transform(BlurTransformation2())
                    .into(it)
            }
        } else {
            // 如果有尾帧，则使用尾帧
            blurImage?.let {
                // The tail frame is shown without the blur transform, so the second view only
                // blurs when it falls back to the head frame.
                Glide.with(this)
                    .load(tailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(SIZE_ORIGINAL)
                    .into(it)
            }
        }
    }
}
