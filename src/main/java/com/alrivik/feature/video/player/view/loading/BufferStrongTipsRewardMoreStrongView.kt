/*
 * Builds the reward variant of the loading tip card: a loading row, a title, a reward button whose
 * text comes from SaveToRewardManager, a 1 dp divider, and a full-width cloud button with only its
 * bottom corners rounded. initView creates every child and assigns the lateinit fields, so it must
 * run before setLoadingData or bind. bind writes the caller's action text into the lower cloud
 * button and restyles the title, loading text, icon and button label for SSVip. isRewardStyle
 * returns true, which sets this card apart from the two non-reward variants.
 */
package com.alrivik.feature.video.player.view.loading

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.card.RewardCardView
import app.sysinfo.DimenUtil
import com.alrivik.feature.operations.saveto.SaveToRewardManager
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.view.BlockActionTipsView
import com.alrivik.feature.video.player.view.TextProgressBar
import com.alrivik.ui.resource.ResourceUtil

class BufferStrongTipsRewardMoreStrongView(context: Context) : BlockActionTipsView(context), RewardCardView {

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
                    // This card sets no padding of its own, so the 12 dp top margin is the only
                    // space above the loading row.
                    gravity = Gravity.CENTER_HORIZONTAL
                    bottomMargin = DimenUtil.dpToPx(6f)
                    topMargin = DimenUtil.dpToPx(12f)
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
                    bottomMargin = DimenUtil.dpToPx(10f)
                }
        )

        tipsButton = TipsButton(context).apply {
            id = ViewId.LOADING_SAVE_REWARD_BTN.id
            setButtonTextSize(DimenUtil.dpToPx(14f))
            setButtonIcon(ResourceUtil.getDrawable("video_reward_icon.png"))
            setIconSize(DimenUtil.dpToPx(20f))
            setButtonGravity(Gravity.CENTER)
            // The reward text is read from SaveToRewardManager once, when the view is built. bind
            // never sets tipsButton's text, so it keeps this value across rebinds.
            setButtonText(SaveToRewardManager.instance.loadText)
        }
        addView(
                tipsButton,
                LayoutParams(DimenUtil.dpToPx(194f), DimenUtil.dpToPx(40f)).apply {
                    setMargins(DimenUtil.dpToPx(24f), 0, DimenUtil.dpToPx(24f), DimenUtil.dpToPx(12f))
                }
        )

        val divider = View(context).apply {
            // 0x26ffffff fits in an Int and needs no toInt(). The 0x80ffffff colour below does not
            // fit, so Kotlin reads it as a Long and it needs toInt().
            setBackgroundColor(0x26ffffff)
        }
        addView(
                divider,
                LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(1f))
        )

        // The lower button carries the same id as the main button of the cloud-only card.
        secondaryButton = TipsButton(context).apply {
            id = ViewId.LOADING_SAVE_CLOUD_BTN.id
        }
        secondaryButton.setBackground(GradientDrawable().apply {
            setColor(0x0dffffff)
            // GradientDrawable takes eight values, an x and a y radius for each corner, clockwise
            // from the top-left. Only the bottom two corners are rounded, by 12 dp.
            setCornerRadii(
                    floatArrayOf(
                            0f, 0f, // top-left
                            0f, 0f, // top-right
                            ResourceUtil.convertDipToPixels(12f).toFloat(), ResourceUtil.convertDipToPixels(12f).toFloat(),  // bottom-right
                            ResourceUtil.convertDipToPixels(12f).toFloat(), ResourceUtil.convertDipToPixels(12f).toFloat() // bottom-left
                    )
            )
        })
        secondaryButton.setButtonTextSize(DimenUtil.dpToPx(11f))
        secondaryButton.setButtonIcon(null)
        secondaryButton.setButtonGravity(Gravity.CENTER)
        secondaryButton.getButtonTextView().let {
            it.setTextColor(0x80ffffff.toInt())

            // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws the drawable at
            // the bounds it already has, so this setBounds call is what fixes the arrow at a 12 dp
            // square.
            val with = DimenUtil.dpToPx(12f)
            val drawableOpen: Drawable = ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", -7303024, 320)
            drawableOpen.setBounds(0, 0, with, with)
            it.setCompoundDrawables(null, null, drawableOpen, null)
            it.compoundDrawablePadding = DimenUtil.dpToPx(2f)
        }
        addView(
                secondaryButton,
                LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        DimenUtil.dpToPx(32f)
                )
        )

        // The card background is switched on once here, at build time.
        setBackgroundEnable(true)
    }

    /**
     * The action text labels the lower cloud button, not the reward button above it. SSVip choices
     * are set in both branches, so rebinding from SSVip to plain removes the label and restores
     * video_loading_gray.png. Example: isSSVip=false gives the loading text -0x7f000001 and the
     * title -1, while isSSVip=true gives both -7771.
     */
    override fun bind(title: String?, action: String?, showSecondary: Boolean, isSSVip: Boolean, backgroundEnable: Boolean) {
        secondaryButton.setButtonText(action)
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
        return true
    }

    fun setRewardEnable(enable: Boolean) {
    }
}
