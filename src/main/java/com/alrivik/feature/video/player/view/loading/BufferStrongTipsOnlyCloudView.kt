/*
 * Builds a loading tip card for a stalled video: a row with a progress icon and a loading message,
 * then a title, then one 194×40 dp action button, all stacked and centred in a vertical
 * LinearLayout. initView creates the children and fills the lateinit fields. During loading,
 * setLoadingData updates the message, and bind applies the title, the button text and either an
 * SSVip or a plain colour scheme. Clicks are passed through setSaveToClickListener to the base
 * action listener. isRewardStyle returns false, so this card counts as a non-reward style.
 */
package com.alrivik.feature.video.player.view.loading

import android.content.Context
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

class BufferStrongTipsOnlyCloudView(context: Context) : BlockActionTipsView(context), RewardCardView {

    /**
     * The loading container, progress icon and text are lateinit and are only assigned in
     * initView, so setLoadingData or bind throws UninitializedPropertyAccessException if called
     * before it.
     */
    private lateinit var mLoadingContainer: LinearLayout

    private lateinit var mLoadingProgress: TextProgressBar

    private lateinit var mLoadingText: TextView

    override fun getLayoutHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getLayoutWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Routes the card's click to the inherited action listener, so callers set one listener
     * instead of reaching into the button.
     */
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

            // The size is converted from dp to px and passed as COMPLEX_UNIT_PX, so it does not
            // follow the system font scale the way an sp size would.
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
                    bottomMargin = DimenUtil.dpToPx(12f)
                }
        )

        tipsButton = TipsButton(context).apply {
            id = ViewId.LOADING_SAVE_CLOUD_BTN.id
            setButtonTextSize(DimenUtil.dpToPx(15f))
            setButtonIcon(null)
            setButtonGravity(Gravity.CENTER)
        }
        addView(
                tipsButton,
                LayoutParams(DimenUtil.dpToPx(194f), DimenUtil.dpToPx(40f))
        )

        // The secondary button is created hidden and is not added to the layout in this card; it
        // is only assigned to the inherited field.
        secondaryButton = TipsButton(context).apply {
            visibility = View.GONE
        }

        val paddingHorizontal = DimenUtil.dpToPx(23f)
        setPadding(paddingHorizontal, DimenUtil.dpToPx(13f), paddingHorizontal, DimenUtil.dpToPx(21f))
    }

    /**
     * Every SSVip-dependent property is set in both branches. Rebinding a card from SSVip to plain
     * therefore clears the button label and switches the icon back to video_loading_gray.png
     * instead of keeping the old look. The button text goes through updateActionButton with an
     * empty second argument and the cloud-save button id.
     */
    override fun bind(title: String?, action: String?, showSecondary: Boolean, isSSVip: Boolean, backgroundEnable: Boolean) {
        titleText.text = title
        tipsButton.setVipStyle(isSSVip, false)
        if (isSSVip) {
            tipsButton.setButtonLabel(ResourceUtil.getDrawable("video_player_loading_btn_svip_label.webp"))
        } else {
            tipsButton.setButtonLabel(null)
        }
        updateActionButton(action, "", ViewId.LOADING_SAVE_CLOUD_BTN.id)
        mLoadingText.setTextColor(if (isSSVip) -7771 else -0x7f000001)
        titleText.setTextColor(if (isSSVip) -7771 else -1)
        mLoadingProgress.setLoadingBitmap(ResourceUtil.getBitmap(if (isSSVip) "video_player_loading_ssvip_icon.png" else "video_loading_gray.png"))
        setBackgroundEnable(backgroundEnable)
    }

    override fun isRewardStyle(): Boolean {
        return false
    }

    fun setRewardEnable(enable: Boolean) {
    }
}
