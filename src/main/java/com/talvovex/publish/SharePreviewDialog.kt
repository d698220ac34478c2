/*
 * A banner dialog anchored at the top, with no dim, that shows an optional cover thumbnail, a
 * message and an optional share button inside a rounded card. Callers set templateData, the
 * message and share visibility, then call show(). The first show runs onCreate, which builds the
 * view tree from those values. show() slides the content down from above, posts
 * DeleteAssetsOnPreDrawListener to run after five seconds, and reports a banner impression.
 * dismiss() cancels that pending callback.
 */
package com.talvovex.publish

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.talvovex.home.HomeStatReporter
import com.talvovex.home.detail.ASDetailFactory
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import app.dimen2.PxConverter

class SharePreviewDialog(context: Context, private val coverBitmap: Bitmap?) : Dialog(context) {

    private var messageView: TextView? = null
    private var shareButton: TextView? = null
    /**
     * A new handler is created on each show(). It is kept so that dismiss() can cancel the delayed
     * callback.
     */
    private var handler: Handler? = null
    private var message: String = ""
    /**
     * Both show() and the share click read this field, so it must be assigned first or they throw
     * an uninitialized-property error.
     */
    lateinit var templateData: ASHomeIdeaTemplateData
    /**
     * Only onCreate reads this flag, so it must be set before the first show() to have any effect.
     */
    private var shareVisible: Boolean = false

    init {
        PxConverter.toPixels(20)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Before onCreate the view is null and only the field is stored, and onCreate applies it
     * later. After creation the text view updates at once.
     */
    fun setMessage(message: String) {
        this.message = message
        val view = messageView
        if (view != null) {
            view.text = message
        }
    }

    fun setShareVisible(boolean: Boolean) {
        this.shareVisible = boolean
    }

    /**
     * Removing callbacks with a null token clears every pending message on this handler. This way
     * the callback posted in show() cannot run after dismissal.
     */
    override fun dismiss() {
        super.dismiss()
        val handler = handler
        if (handler != null) {
            handler.removeCallbacksAndMessages(null)
        }
        this.handler = null
    }

    protected override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val rootView = FrameLayout(this.context)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the root spans the full width and is as
        // tall as the card.
        rootView.setLayoutParams(FrameLayout.LayoutParams(-1, -2))
        rootView.setBackgroundColor(0)

        val cardView = CardView(this.context)
        val cardLayoutParams =
            FrameLayout.LayoutParams(-1, PxConverter.toPixels(60))
        // 48 is Gravity.TOP.
        cardLayoutParams.gravity = 48

        val dialog = this

        cardLayoutParams.topMargin = PxConverter.toPixels(10)
        cardLayoutParams.leftMargin = PxConverter.toPixels(15)
        cardLayoutParams.rightMargin = PxConverter.toPixels(15)
        cardLayoutParams.topMargin = PxConverter.toPixels(113)

        cardView.setLayoutParams(cardLayoutParams)

        val roundedBg = GradientDrawable()
        // Shape 0 is GradientDrawable.RECTANGLE; the corner radius below rounds it.
        roundedBg.setShape(0)
        roundedBg.setCornerRadius(PxConverter.toPixels(12).toFloat())
        roundedBg.setColor(ResourceUtil.getColor("Icon_White"))
        // The outline is black at alpha 26 of 255, which is about 10% opacity.
        roundedBg.setStroke(PxConverter.toPixels(1), Color.argb(26, 0, 0, 0))
        cardView.setBackground(roundedBg)
        cardView.setCardElevation(PxConverter.toPixels(25).toFloat())
        cardView.setTranslationZ(PxConverter.toPixels(25).toFloat())

        // The thumbnail is added only when a cover bitmap was given. The message keeps its fixed
        // left margin either way, so without a cover that space stays empty.
        if (coverBitmap != null) {
            val imageView = RoundedImageView(dialog.context)
            val imgParams =
                FrameLayout.LayoutParams(PxConverter.toPixels(32), PxConverter.toPixels(32))
            // 16 is Gravity.CENTER_VERTICAL.
            imgParams.gravity = 16
            imgParams.leftMargin = PxConverter.toPixels(14)
            imageView.setLayoutParams(imgParams)
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
            imageView.setImageBitmap(coverBitmap)
            imageView.setBackgroundColor(0)
            val imageBg = GradientDrawable()
            imageBg.setShape(0)
            imageBg.setCornerRadius(PxConverter.toPixels(6).toFloat())
            // Alpha 2 of 255 gives an almost invisible fill behind the image.
            imageBg.setColor(Color.argb(2, 0, 0, 0))
            imageView.setBackground(imageBg)
            imageView.setCornerRadius(PxConverter.toPixels(6).toFloat())
            cardView.addView(imageView)
        }

        val textView = TextView(dialog.context)
        val textParams = FrameLayout.LayoutParams(-2, -2)
        // This leaves room for the 32-unit thumbnail placed at left margin 14 (14 + 32 = 46), plus
        // a gap of 10.
        textParams.leftMargin = PxConverter.toPixels(56)
        textParams.gravity = 16
        textView.setLayoutParams(textParams)
        textView.setText(message)
        textView.setTextSize(15f)
        textView.setGravity(16)
        textView.setTextColor(ResourceUtil.getColor("Text_Black"))
        textView.setIncludeFontPadding(false)
        dialog.messageView = textView

        // The Typeface.create overload that takes a weight exists from API 28. Weight 600 is
        // semi-bold, and earlier versions keep the default face.
        if (Build.VERSION.SDK_INT >= 28) {
            textView.setTypeface(Typeface.create(Typeface.DEFAULT, 600, false))
        }

        val tv = messageView
        if (tv != null) {
            tv.setGravity(16)
        }

        val shareBtn = TextView(dialog.context)
        val shareParams = FrameLayout.LayoutParams(-2, -2)
        // 21 is Gravity.CENTER_VERTICAL | Gravity.RIGHT, which puts the button at the card's right
        // edge.
        shareParams.gravity = 21
        shareBtn.setLayoutParams(shareParams)
        val shareBg = GradientDrawable()
        shareBg.setShape(0)
        shareBg.setCornerRadius(PxConverter.toPixels(8).toFloat())
        shareBg.setColor(ResourceUtil.getColor("Icon_Black"))
        shareBtn.setBackground(shareBg)
        shareBtn.setText("\u5206\u4eab")
        shareBtn.setPadding(
            PxConverter.toPixels(16),
            PxConverter.toPixels(6),
            PxConverter.toPixels(16),
            PxConverter.toPixels(6)
        )
        shareBtn.setTextColor(ResourceUtil.getColor("Icon_White"))
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP.
        shareBtn.setTextSize(1, 12f)
        shareBtn.setIncludeFontPadding(false)
        // 17 is Gravity.CENTER.
        shareBtn.setGravity(17)
        dialog.shareButton = shareBtn
        // A click goes to ShareClickListener, which reads this dialog's templateData.
        shareBtn.setOnClickListener(ShareClickListener(dialog))
        val sb = shareButton
        if (sb != null) {
            // 0 is View.VISIBLE, so the button shows once it is added to the card.
            sb.setVisibility(0)
        }

        // messageView was assigned above, so the non-null assertion holds here.
        cardView.addView(messageView!!)
        // The button is always built but only attached when setShareVisible(true) was called
        // before creation.
        if (shareVisible) {
            cardView.addView(shareButton)
        }
        rootView.addView(cardView)
        setContentView(rootView)

        val win = window
        // A transparent background, top gravity, zero dim and a full-width, wrap-height layout
        // make the dialog a banner that does not darken the screen.
        if (win != null) {
            win.setBackgroundDrawableResource(android.R.color.transparent)
            win.setGravity(48)
            win.setDimAmount(0f)
            win.setLayout(-1, -2)
        }

        // This reapplies a message set before creation. An empty message is skipped, since setText
        // above already applied it.
        if (message.length > 0) {
            setMessage(message)
        }
    }

    override fun show() {
        super.show()

        // Type 1 is Animation.RELATIVE_TO_SELF. X stays at 0 while Y moves from -1.0 (one full
        // view height above) to 0, so the content slides down into place.
        val anim = TranslateAnimation(
            1,
            0f,
            1,
            0f,
            1,
            -1.0f,
            1,
            0f
        )
        anim.setDuration(300L)
        // Fill-after keeps the final position once the 300 ms animation ends.
        anim.setFillAfter(true)
        val contentView = findViewById<View>(android.R.id.content)
        if (contentView != null) {
            contentView.startAnimation(anim)
        }

        // The handler uses the main looper, so the delayed callback runs on the UI thread.
        val handler = Handler(Looper.getMainLooper())
        this.handler = handler
        // DeleteAssetsOnPreDrawListener runs with this dialog 5000 ms after showing, unless
        // dismiss() cancels it first.
        handler.postDelayed(
            DeleteAssetsOnPreDrawListener(this),
            5000L
        )

        // This throws if templateData was never assigned.
        HomeStatReporter.reportSuccessBannerShow(ASDetailFactory.createCardData(templateData))
    }
}
