/*
 * Shows a one-line tip bar with an optional icon in the video player, choosing between op tips
 * handed in through setOpTips and tips read from the CMS service. refresh marks the view started,
 * shows valid op tips at once and posts requestTips through ThreadManager. requestTips picks op
 * tips, cached CMS tips or a fresh CMS lookup and posts delivery of the result to a TipsCallback,
 * which shows it only while the view is still started. dismiss clears started, so results that
 * arrive later are dropped. Exposure stats are sent only when a tip moves the bar from hidden to
 * visible.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import imaging.BitmapConverter
import cms.CmsUtil
import collection.CollectionUtils
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import com.ucweb.common.util.thread.ThreadManager
import appenv.AppEnvironment
import imageloader.ImageLoader
import app.sysinfo.DimenUtil
import app.util5.StringUtils2
import java.io.File

class FullCloudTipsView(context: Context?) : LinearLayout(context) {
    private val titleView: TextView
    private val iconView: ImageView
    /**
     * Cached after a CMS lookup finds data, so later requests reuse it instead of querying again;
     * a lookup with no data clears it.
     */
    private var cmsTips: TipsData? = null
    private var opTips: TipsData? = null
    private var cloudDrive = false
    /**
     * Guards delivery: callbacks after dismiss are ignored, and setOpTips only re-runs refresh
     * while this is true.
     */
    private var started = false
    /**
     * When false, requestTips takes the op-tips branch even if opTips is null, and that null
     * result is ignored, so no CMS tips appear.
     */
    private var supportCmsTips = true
    private var cornerRadius: Int
    private var textSize: Int
    private var horizontalPadding: Int
    private var textColor = -0x132352

    private interface TipsCallback {
        fun onTipsReady(data: TipsData?)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        cornerRadius = DimenUtil.dp(6f)
        textSize = DimenUtil.dp(12f)
        horizontalPadding = DimenUtil.dp(11f)
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        iconView = ImageView(context)
        addView(iconView, LayoutParams(DimenUtil.dp(16f), DimenUtil.dp(16f)))
        titleView = TextView(context)
        titleView.setSingleLine(true)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.setTextColor(textColor)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        val lp = LayoutParams(-2, -2)
        lp.leftMargin = DimenUtil.dp(6f)
        addView(titleView, lp)
    }

    private fun showTips(data: TipsData?) {
        if (data == null || !data.isValid()) {
            return
        }
        // Stats fire only on the hidden-to-visible transition, so refreshing an already shown bar
        // does not count again; op data, cloud data and any other data each report a different
        // event.
        if (visibility != VISIBLE) {
            if ("op" == data.dataFrom) {
                CloudDriveStats.statExpose("Page_quark_video", "12674040", "diversion_tb", "display", "diversion_tb_display", null, null)
            } else if (data.isFromCloud) {
                CloudDriveStats.statExpose("Page_quark_video", "12674040", "cloudvideo", "actshow_bar", "cloudvideo_actshow_bar", null, data.args)
            } else {
                CloudDriveStats.statExpose("Page_quark_video", "12674040", "webvideo", "actshow_bar", "webvideo_actshow_bar", null, data.args)
            }
        }
        visibility = VISIBLE
        // A non-blank local imgPath is decoded at 16dp; failing that, the img URL goes through
        // ImageLoader; with neither, the icon is hidden.
        if (StringUtils2.isNotBlank(data.imgPath)) {
            iconView.visibility = VISIBLE
            val iconSize = DimenUtil.dp(16f)
            iconView.setImageBitmap(BitmapConverter.loadBitmap(data.imgPath, iconSize, iconSize))
        } else if (StringUtils2.isNotBlank(data.img)) {
            iconView.visibility = VISIBLE
            ImageLoader.with(AppEnvironment.getAppContext()).load(data.img).into(iconView)
        } else {
            iconView.visibility = GONE
        }
        titleView.text = CloudDriveHelper.parseHtmlSpanned(data.text)
        background = data.getBgDrawable(cornerRadius.toFloat())
        // The listener is rebuilt on every show, so a click always refers to the data currently
        // displayed.
        setOnClickListener(CloudTipsClickListener(this, data))
    }

    /**
     * The background is not rebuilt here; the new cornerRadius only takes effect at the next
     * showTips.
     */
    fun setStyle(cornerRadius: Int, textSize: Int, horizontalPadding: Int, textColor: Int) {
        this.cornerRadius = cornerRadius
        this.textSize = textSize
        this.horizontalPadding = horizontalPadding
        this.textColor = textColor
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        titleView.setTextColor(textColor)
        setPadding(this.horizontalPadding, 0, this.horizontalPadding, 0)
    }

    fun dismiss() {
        started = false
        visibility = GONE
    }

    fun refresh(cloudDrive: Boolean, pelreToChanged: Boolean) {
        started = true
        this.cloudDrive = cloudDrive
        val callback = object : TipsCallback {
            override fun onTipsReady(data: TipsData?) {
                if (started && data != null && data.isValid()) {
                    showTips(data)
                }
            }
        }
        // requestTips runs later, so valid op tips are shown first and a posted result may then
        // replace them. With no valid op tips the bar stays hidden until the callback shows
        // something.
        ThreadManager.post(0) { requestTips(this, callback, cloudDrive) }
        if (opTips == null || !opTips!!.isValid()) {
            visibility = GONE
            return
        }
        showTips(opTips)
    }

    fun setOpTips(tipsData: TipsData?, hasOnline: Boolean) {
        supportCmsTips = hasOnline
        if (tipsData != null && tipsData.isValid()) {
            this.opTips = tipsData
        } else {
            this.opTips = null
        }
        if (opTips != null) {
            // Uses the cloudDrive value from the last refresh; before any refresh it is false, so
            // playFrom is "web".
            opTips!!.playFrom = if (cloudDrive) "clouddrive" else "web"
        }
        if (started) {
            // Re-running refresh shows the new op tips, or hides the bar when they were cleared.
            refresh(cloudDrive, false)
        }
    }

    private fun loadCmsTips(multiData: CMSMultiData<*>, cloudDrive: Boolean, resCode: String, target: FullCloudTipsView?, callback: TipsCallback?) {
        // Only the first item is used; requestTips checks that the list is non-empty before
        // posting this.
        val tipsData = multiData.bizDataList[0] as TipsData
        tipsData.playFrom = if (cloudDrive) "clouddrive" else "web"
        tipsData.dataFrom = "cms"
        tipsData.resCode = resCode
        tipsData.dataId = multiData.dataId
        tipsData.appKey = multiData.appKey
        // img is treated as a file name inside the CMS save directory, which gives showTips a
        // local file to decode.
        tipsData.imgPath = multiData.torleNiaSavePath + File.separator + tipsData.img
        target!!.cmsTips = tipsData
        if (callback != null) {
            callback.onTipsReady(tipsData)
        }
    }

    private fun clearCmsTips(target: FullCloudTipsView?, callback: TipsCallback?) {
        target!!.cmsTips = null
        callback?.onTipsReady(null)
    }

    private fun requestTips(target: FullCloudTipsView, callback: TipsCallback?, cloudDrive: Boolean) {
        // Op tips are used when the worker switch is on and op tips exist or online tips are not allowed
        val useOpTips = CmsUtil.getBoolean("video_player_full_bottom_tips_app_worker_enable", true) &&
                (target.opTips != null || !target.supportCmsTips)
        // For example, with the switch on, no op tips and hasOnline true, useOpTips is false and
        // cached or fetched CMS tips are delivered instead.
        if (useOpTips) {
            ThreadManager.post(2) { notifyOpTips(callback, target) }
        } else if (target.cmsTips != null) {
            ThreadManager.post(2) { notifyCmsTips(callback, target) }
        } else {
            // The CMS resource code depends on whether playback is from the cloud drive, so each
            // source has its own tip configuration.
            val resCode = if (cloudDrive) "cms_ucv_cloud_playback_operational" else "cms_ucv_webvideo_playback_operational"
            val multiData = CMSService.getInstance().getMultiDataConfig(resCode, TipsData::class.java)
            if (multiData != null && !CollectionUtils.isEmpty(multiData.bizDataList)) {
                ThreadManager.post(2) { loadCmsTips(multiData, cloudDrive, resCode, target, callback) }
            } else {
                // No CMS data clears the cache and delivers null, which the callback ignores, so
                // any op tips already shown stay.
                ThreadManager.post(2) { clearCmsTips(target, callback) }
            }
        }
    }

    companion object {
        const val MARKER = 0
        @JvmField
        val DEFAULT_MODE = 0

        private fun notifyCmsTips(callback: TipsCallback?, target: FullCloudTipsView?) {
            callback?.onTipsReady(target!!.cmsTips)
        }

        private fun notifyOpTips(callback: TipsCallback?, target: FullCloudTipsView?) {
            callback?.onTipsReady(target!!.opTips)
        }
    }
}
