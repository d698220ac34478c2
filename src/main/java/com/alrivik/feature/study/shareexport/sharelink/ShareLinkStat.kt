/*
 * Builds analytics parameter maps for the share-link and scan result screens and hands them to
 * StatAgent as custom, click or exposure events. Each event is filed under the page
 * "page_visual_result" with an SPM path joined by SpmUtils.joinWithDots. Every reporter that takes
 * a ShareParams starts from the common map made by buildShareParams, then adds its own keys such
 * as period_time or share_type. The asset-result and link-generation reporters send custom events
 * with their own keys instead, and the scan-guide click builds its map by hand.
 */
package com.alrivik.feature.study.shareexport.sharelink

import android.text.TextUtils
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.SoftInfo
import com.alrivik.feature.study.main.member.ScanMemberManager
import com.alrivik.feature.study.shareexport.AbsShareExportHandler.ShareParams
import app.stat4.SpmUtils
import app.stat4.StatEvent

class ShareLinkStat {

    companion object UrlShareStat {

        /**
         * assetriver 结果上报
         */
        @JvmStatic
        fun reportAssetRiverResult(
            shareId: String?,
            result: Boolean,
            errCode: Int,
            errMsg: String?,
            docType: String,
            originUrl: String
        ) {
            val args = HashMap<String, String>()
            // Optional values are added only when non-null, so a null shareId or errMsg drops the
            // key rather than sending an empty string. The result and errCode keys are always
            // present.
            shareId?.let {
                args["shareId"] = it
            }
            args["result"] = result.toString()
            args["errCode"] = errCode.toString()
            args["format_type"] = docType
            args["origin_url"] = originUrl
            errMsg?.let {
                args["errMsg"] = it
            }

            // Sent as a custom event with code 19999 and category "visual", the same code and
            // category that reportGenResult uses.
            StatAgent.onCustomEvent(
                19999,
                StatEvent.createWithCategory(
                    "page_visual_result",
                    "assetriver_result",
                    SpmUtils.joinWithDots("visual", "assetriver", "result", "r"),
                    "visual"
                ),
                args
            )
        }

        /**
         * 扫描引导点击上报
         */
        @JvmStatic
        fun reportScanGuideClick(clickPlace: String) {
            val args = HashMap<String, String>()
            args["ev_ct"] = "visual"
            // The member status and channel are read at call time, so the event reflects the state
            // at the moment the guide is clicked.
            args["camera_member"] = ScanMemberManager.getInstance().getMemberStatus().toString()
            args["click_place"] = clickPlace
            val chFix = SoftInfo.getChFix()
            args["ch"] = chFix
            StatAgent.onClick(
                StatEvent.create(
                    "page_visual_result",
                    "nu_scan_guide_click",
                    SpmUtils.joinWithDots("visual", "result", "nu_scan_guide", "click"),
                ), args
            )
        }

        /**
         * Shared base map for the ShareParams reporters. ev_ct is always "visual", and entry,
         * format_type and share_place fall back to "" when shareParams or the field is null or
         * empty, so all three keys are always present.
         */
        private fun buildShareParams(shareParams: ShareParams?): HashMap<String, String> {
            val statMap = HashMap<String, String>()
            statMap["ev_ct"] = "visual"
            // TextUtils.isEmpty is true for null, so toString only runs on a non-null value and
            // never yields the text "null".
            statMap["entry"] = if (!TextUtils.isEmpty(shareParams?.entryPoint)) shareParams?.entryPoint.toString() else ""
            statMap["format_type"] = if (!TextUtils.isEmpty(shareParams?.exportFormat)) {
                // Only the exact value "image" is shortened: "image" becomes "img", "pdf" stays
                // "pdf", and null or "" gives "".
                if ("image" == shareParams?.exportFormat) {
                    "img"
                } else {
                    shareParams?.exportFormat.toString()
                }
            } else ""
            statMap["share_place"] = if (!TextUtils.isEmpty(shareParams?.source)) shareParams?.source.toString() else ""
            return statMap
        }

        /**
         * 分享链接生成结果上报
         */
        @JvmStatic
        fun reportGenResult(chid: String, fid: String?, fileName: String?, result: Boolean, errCode: Int, errMsg: String?) {
            // Unlike the click reporters, keys here are added only for a non-null fid, fileName
            // and errMsg. ShareLinkCallback passes the parent fid as fileName and an empty errMsg
            // on success.
            val args = HashMap<String, String>()
            args["chid"] = chid
            fid?.let {
                args["fid"] = it
            }
            fileName?.let {
                args["fileName"] = it
            }
            args["result"] = result.toString()
            args["errCode"] = errCode.toString()
            errMsg?.let {
                args["errMsg"] = it
            }

            StatAgent.onCustomEvent(
                19999,
                StatEvent.createWithCategory(
                    "page_visual_result",
                    "urlshare_gen_result",
                    SpmUtils.joinWithDots("visual", "result", "urlshare_gen", "result"),
                    "visual"
                ),
                args
            )
        }

        /**
         * 打印入口点击上报
         */
        @JvmStatic
        fun reportPrintClick(shareParams: ShareParams?) {
            // The print, original-file, file-share and gallery clicks send the base map unchanged
            // and differ only in event name and SPM segment.
            val statMap = buildShareParams(shareParams)
            StatAgent.onClick(
                StatEvent.create(
                    "page_visual_result",
                    "urlshare_print_click",
                    SpmUtils.joinWithDots("visual", "result", "urlshare_print", "click"),
                ), statMap
            )
        }

        /**
         * 原图按钮点击上报
         */
        @JvmStatic
        fun reportOriginFileClick(shareParams: ShareParams?) {
            val statMap = buildShareParams(shareParams)
            StatAgent.onClick(
                StatEvent.create(
                    "page_visual_result",
                    "urlshare_originfile_click",
                    SpmUtils.joinWithDots("visual", "result", "urlshare_originfile", "click"),
                ), statMap
            )
        }

        /**
         * 文件分享按钮点击上报
         */
        @JvmStatic
        fun reportFileShareClick(shareParams: ShareParams?) {
            val statMap = buildShareParams(shareParams)
            StatAgent.onClick(
                StatEvent.create(
                    "page_visual_result",
                    "urlshare_fileshare_click",
                    SpmUtils.joinWithDots("visual", "result", "urlshare_fileshare", "click"),
                ), statMap
            )
        }

        /**
         * 去相册按钮点击上报
         */
        @JvmStatic
        fun reportGalleryClick(shareParams: ShareParams?) {
            val statMap = buildShareParams(shareParams)
            StatAgent.onClick(
                StatEvent.create(
                    "page_visual_result",
                    "urlshare_gallery_click",
                    SpmUtils.joinWithDots("visual", "result", "urlshare_gallery", "click"),
                ), statMap
            )
        }

        /**
         * 有效期弹窗入口点击上报
         */
        @JvmStatic
        fun reportPeriodClick(shareParams: ShareParams?, remainDays: Int) {
            val statMap = buildShareParams(shareParams)
            // Negative remaining days are clamped, so -3 is sent as "0" and 7 as "7". The same
            // rule repeats in each period and window reporter.
            statMap["period_time"] = if (remainDays < 0) "0" else remainDays.toString()
            StatAgent.onClick(
                StatEvent.create(
                    "page_visual_result",
                    "urlshare_period_click",
                    SpmUtils.joinWithDots("visual", "result", "urlshare_period", "click"),
                ), statMap
            )
        }

        /**
         * 有效期弹窗入口展示上报
         */
        @JvmStatic
        fun reportPeriodShow(shareParams: ShareParams?, remainDays: Int) {
            val statMap = buildShareParams(shareParams)
            statMap["period_time"] = if (remainDays < 0) "0" else remainDays.toString()
            // Reported as an exposure rather than a click, with the same map layout as
            // reportPeriodClick.
            StatAgent.onExposure(
                StatEvent.create(
                    "page_visual_result",
                    "urlshare_period_show",
                    SpmUtils.joinWithDots("visual", "result", "urlshare_period", "show"),
                ), statMap
            )
        }

        /**
         * 点击切换有效期按钮上报
         */
        @JvmStatic
        fun reportPeriodSwitch(shareParams: ShareParams?, remainDays: Int) {
            val statMap = buildShareParams(shareParams)
            statMap["period_time"] = if (remainDays < 0) "0" else remainDays.toString()
            // Sent as a click with the same period_time rule; it differs from reportPeriodClick
            // only in event name and SPM suffix.
            StatAgent.onClick(
                StatEvent.create(
                    "page_visual_result",
                    "urlshare_period_switch",
                    SpmUtils.joinWithDots("visual", "result", "urlshare_period", "switch"),
                ), statMap
            )
        }

        /**
         * 选择应用按钮点击上报
         */
        @JvmStatic
        fun reportWindowAppClick(shareParams: ShareParams?, remainDays: Int, appId: Int) {
            val statMap = buildShareParams(shareParams)
            statMap["period_time"] = if (remainDays < 0) "0" else remainDays.toString()
            // Maps the chosen app's index to a label: 0 gives "wechat", 3 gives "copy" and 5 gives
            // "more". Any other index, such as 6 or -1, gives an empty share_type.
            statMap["share_type"] = when (appId) {
                0 -> "wechat"
                1 -> "qq"
                2 -> "dingding"
                3 -> "copy"
                4 -> "encrypt"
                5 -> "more"
                else -> ""
            }
            StatAgent.onClick(
                StatEvent.create(
                    "page_visual_result",
                    "urlshare_window_app_click",
                    SpmUtils.joinWithDots("visual", "result", "urlshare_app", "click"),
                ), statMap
            )
        }

        /**
         * 选择应用弹窗展示上报
         */
        @JvmStatic
        fun reportWindowShow(shareParams: ShareParams?, remainDays: Int) {
            val statMap = buildShareParams(shareParams)
            statMap["period_time"] = if (remainDays < 0) "0" else remainDays.toString()
            // Exposure for the app-picker window. It carries period_time but no share_type, which
            // only the click sets.
            StatAgent.onExposure(
                StatEvent.create(
                    "page_visual_result",
                    "urlshare_window_show",
                    SpmUtils.joinWithDots("visual", "result", "urlshare_window", "show"),
                ), statMap
            )
        }
    }
}
