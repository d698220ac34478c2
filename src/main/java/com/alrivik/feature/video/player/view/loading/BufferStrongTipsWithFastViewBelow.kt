/*
 * Builds a loading tip card with a cloud-save main button and a smaller outlined button below it,
 * whose text has an inline SVIP+ image. initView stacks the loading row, the title, the 194×40 dp
 * main button and the 194×34 dp secondary button. It also fills the lateinit fields and turns the
 * card background off, and it must run before setLoadingData or bind. bind sets the main button's
 * text and SSVip styling, and it shows or hides the lower button according to showSecondary.
 * isRewardStyle returns false.
 */
package com.alrivik.feature.video.player.view.loading

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.card.RewardCardView
import app.sysinfo.DimenUtil
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.view.BlockActionTipsView
import com.alrivik.feature.video.player.view.TextProgressBar
import com.alrivik.ui.resource.ResourceUtil
import ui.text.CenteredImageSpan

class BufferStrongTipsWithFastViewBelow(context: Context) : BlockActionTipsView(context), RewardCardView {

    private lateinit var mLoadingContainer: LinearLayout

    private lateinit var mLoadingProgress: TextProgressBar

    private lateinit var mLoadingText: TextView

    override fun getLayoutHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getLayoutWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun setSaveToClickListener(clickListener: OnClickListener?) {
        setActionListener(clickListener)
    }

    override fun setLoadingData(data: String?) {
        mLoadingText.text = data
    }

    override fun asView(): View = this

    override fun initView(context: Context?) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        mLoadingContainer = LinearLayout(context).apply {
            gravity = Gravity.CENTER

            mLoadingProgress = TextProgressBar(context)
            mLoadingProgress.setLoadingBitmap(ResourceUtil.getBitmap("video_player_loading_ssvip_icon.png"))
            addView(mLoadingProgress, LayoutParams(
                    DimenUtil.dpToPx(14f),
                    DimenUtil.dpToPx(14f)
            ))

            mLoadingText = TextView(context).apply {
                isSingleLine = true
                setTextColor(-0x1e5b)
                alpha = 0.7f
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14f).toFloat())
            }
            addView(
                    mLoadingText,
                    LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        leftMargin = DimenUtil.dpToPx(6f)
                    }
            )
        }
        addView(
                mLoadingContainer,
                LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    bottomMargin = DimenUtil.dpToPx(3f)
                }
        )

        titleText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(18f).toFloat())
            setTextColor(-0x1e5b)
        }
        addView(
                titleText,
                LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = DimenUtil.dpToPx(9f)
                }
        )

        tipsButton = TipsButton(context).apply {
            id = ViewId.LOADING_SAVE_CLOUD_BTN.id
            // The SSVip label is set at build time, but bind replaces or clears it on every call,
            // so it only lasts until the first bind.
            setButtonLabel(ResourceUtil.getDrawable("video_player_loading_btn_svip_label.webp"))
            setButtonTextSize(DimenUtil.dpToPx(15f))
            setButtonIcon(null)
            setButtonGravity(Gravity.CENTER)
        }
        addView(
                tipsButton,
                LayoutParams(DimenUtil.dpToPx(194f), DimenUtil.dpToPx(40f)).apply {
                    bottomMargin = DimenUtil.dpToPx(8f)
                }
        )

        secondaryButton = TipsButton(context).apply {
            // The lower button has its own id, distinct from the cloud-save id of the main button.
            id = ViewId.LOADING_SAVE_CLOUD_SVIP_PLUS_BTN.id
        }
        secondaryButton.setBackground(
                GradientDrawable().apply {
                    // 0x80000000 and 0x99FFFFFF exceed Int.MAX_VALUE, so Kotlin types them as Long
                    // and toInt() is needed to get the ARGB int.
                    setColor(0x80000000.toInt())
                    setCornerRadius(ResourceUtil.convertDipToPixels(6f).toFloat())
                    setStroke(DimenUtil.dpToPx(0.5f), 0x99FFFFFF.toInt())
                }
        )
        secondaryButton.setButtonTextSize(DimenUtil.dpToPx(10f))
        secondaryButton.setButtonIcon(null)
        secondaryButton.setButtonGravity(Gravity.CENTER)
        // The span offsets below depend on this exact string. Indices 5 up to 10 cover the five
        // characters S, V, I, P and +, so any edit before or inside that word must move the
        // offsets, or the image will cover the wrong characters.
        val sb = SpannableStringBuilder()
                .append("立即开启 SVIP+ 专线加速")
        val drawable = ResourceUtil.getDrawable("video_player_bottom_ssvip_entry.png")
        // Bounds are fixed before the drawable goes into the span, which gives it a size of 29.24
        // × 7.31 dp in the text.
        drawable.setBounds(0, 0, DimenUtil.dpToPx(29.24f), DimenUtil.dpToPx(7.31f))
        // the image replaces the "SVIP+" part of the text
        sb.setSpan(
                CenteredImageSpan(drawable),
                5,
                10,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        secondaryButton.setButtonText(sb)
        addView(
                secondaryButton,
                LayoutParams(DimenUtil.dpToPx(194f), DimenUtil.dpToPx(34f))
        )

        // The card is built without its background, unlike the reward variant.
        setBackgroundEnable(false)
    }

    /**
     * Here the action text goes to the main button, whereas the reward card puts it on the lower
     * button. Every SSVip-dependent property is set in both branches. For example, isSSVip=true
     * sets the svip label, the ssvip loading icon and colour -7771 on the title and loading text,
     * while false clears the label and uses video_loading_gray.png.
     */
    override fun bind(title: String?, action: String?, showSecondary: Boolean, isSSVip: Boolean, backgroundEnable: Boolean) {
        // INVISIBLE rather than GONE keeps the 34 dp slot reserved, so toggling showSecondary does
        // not change the card's height or shift the centred content above it.
        secondaryButton.setVisibility(if (showSecondary) View.VISIBLE else View.INVISIBLE)
        tipsButton.setButtonText(action)
        titleText.text = title
        tipsButton.setVipStyle(isSSVip, false)
        if (isSSVip) {
            tipsButton.setButtonLabel(ResourceUtil.getDrawable("video_player_loading_btn_svip_label.webp"))
        } else {
            tipsButton.setButtonLabel(null)
        }
        mLoadingText.setTextColor(if (isSSVip) -7771 else -0x7f000001)
        titleText.setTextColor(if (isSSVip) -7771 else -1)
        mLoadingProgress.setLoadingBitmap(ResourceUtil.getBitmap(if (isSSVip) "video_player_loading_ssvip_icon.png" else "video_loading_gray.png"))
    }

    override fun isRewardStyle(): Boolean {
        return false
    }

    fun setRewardEnable(enable: Boolean) {
    }
}
