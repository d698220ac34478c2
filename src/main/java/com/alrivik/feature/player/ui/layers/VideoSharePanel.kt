/*
 * Hosts a QuaroZaContentLayout built from the share parameters and theme inside a player panel
 * that spans the device width and the parent height. Of the content layout's listener events, only
 * cancel and close do anything, both calling callback.onClose. onBackPressed lets a private-share
 * screen take the back key, and onPanelDismiss reports a cancel trace only when told the panel was
 * dismissed.
 */
package com.alrivik.feature.player.ui.layers

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.QuaroZaTaskManager
import com.bririlin.kmp.kmp_clouddrive.share.QuaroZaTrace
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.clouddrive.newshare.QuaroZaContentLayout
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.ThemeType
import com.alrivik.feature.clouddrive.newshare.QuaroZaViewListener
import com.alrivik.feature.clouddrive.newshare.ShareActionType
import share.model.QuaroZaParams

/**
 * 独立的分享面板View，用于在视频播放器中展示分享界面
 */
@SuppressLint("ViewConstructor")
class VideoSharePanel(
    context: Context,
    private val shareData: QuaroZaParams<out Shareable>,
    private val themeType: ThemeType,
    val callback: ShareCallback
) : AbstractVideoPanel(context) {

    /**
     * 分享回调接口
     */
    interface ShareCallback {
        /**
         * 分享面板关闭
         */
        fun onClose()

    }

    /**
     * Assigned in setupViews, which init calls, so it is set before any other method can read it.
     */
    private lateinit var shareContentLayout: QuaroZaContentLayout

    init {
        setupViews()
    }

    private fun setupViews() {
        // 创建分享内容布局
        shareContentLayout = QuaroZaContentLayout(
            context,
            shareData,
            object : QuaroZaViewListener {

                override fun onShareAction(action: ShareActionType, platform: String) {
                }

                override fun onCopyLinkClick() {
                }

                override fun onSharePageExposure() {
                }

                override fun onShowPrivateLink() {
                }

                override fun onAuthorize() {
                }

                override fun onCancel() {
                    callback.onClose()
                }

                override fun onCloseClick() {
                    callback.onClose()
                }
            },
            themeType
        )

        // 添加到容器
        addView(shareContentLayout, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun focusContent() {
    }

    override fun getPanelWidth(): Int =
        ScreenMetrics.getDeviceWidth()

    override fun getPanelHeight(): Int =
        ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * @return true表示已处理，false表示未处理
     */
    fun onBackPressed(): Boolean {
        // 如果是私密分享界面，通过分享页处理返回事件
        return if (shareContentLayout.isPrivateShare) {
            shareContentLayout.handleBackPress()
            // Returns true whatever handleBackPress does, so the caller never handles back itself
            // while a private share is shown.
            true
        } else {
            false
        }
    }

    /**
     * 面板关闭时上报埋点
     * @param isDismissAction 为 true 时上报取消埋点
     */
    fun onPanelDismiss(isDismissAction: Boolean = false) {
        if (isDismissAction) {
            val trace = QuaroZaTrace.instance
            val paramMap = mutableMapOf(
                "dim_8" to "cancel"
            )
            // Parameters built from shareData are merged after dim_8, so a key they share would
            // replace the cancel value before the map goes to endTrace.
            paramMap.putAll(QuaroZaTaskManager.buildTraceParams(null, null, shareData))
            trace.endTrace(paramMap, true)
        }
    }
}
