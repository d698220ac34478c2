/*
 * Reports share-dialog analytics events for one page context at a time. setStatsContext must run
 * first: it stores the given PageStatInfo or builds a default from PageStatTracker, and every
 * report does nothing while no context is stored. Each report builds a StatEvent from the
 * context's page name and an spm derived from it. It then copies the context's CMS maps into a
 * fresh string map, adds its own fields and sends the result through CloudDriveStats as a click or
 * exposure event.
 */
package quaroza.dialog

import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import com.bririlin.kmp.kmp_clouddrive.share.ShareUtil
import com.bririlin.kmp.kmp_clouddrive.share.model.QuaroZaTarget
import com.alrivik.business.stat.PageStatTracker
import com.alrivik.feature.clouddrive.CloudDriveStats
import app.stat4.SpmUtils
import app.stat4.StatEvent
import kotlinx.serialization.json.jsonPrimitive
import share.model.PageStatInfo
import share.model.QuaroZaParams

object QuaroZaStats {

    /**
     * Stays null until setStatsContext runs, and setStatsContext never sets it back to null.
     */
    private var statsContext: PageStatInfo? = null

    /**
     * Flattens both JSON parameter maps of the stat context into plain string values.
     */
    private fun collectParams(): MutableMap<String, String> {
        // cmsParams are copied before cmsExtras, so a key present in both keeps the extras value,
        // and each report's own puts then override both. Every value must be a JSON primitive: 3
        // becomes "3" and the string "x" becomes x unquoted, while an object or array makes
        // jsonPrimitive throw.
        val params = mutableMapOf<String, String>()
        statsContext?.let { stat ->
            stat.cmsParams?.let { params.putAll(it.entries.map { (key, value) -> key to value.jsonPrimitive.content }) }
            stat.cmsExtras?.let { params.putAll(it.entries.map { (key, value) -> key to value.jsonPrimitive.content }) }
        }
        return params
    }

    fun setStatsContext(pageStatInfo: PageStatInfo?) {
        // A null argument builds a default context from the tracker's "default" page name and spm,
        // keeping only the spm's second segment. The !! makes a null page name throw here rather
        // than later in a report.
        statsContext = if (pageStatInfo == null) {
            val tracker = PageStatTracker.getInstance()
            val pageName = tracker.resolvePageName("default")
            val spm = tracker.resolveSpm("default")
            PageStatInfo(pageName = pageName!!, spm = SpmUtils.getSecondSegment(spm))
        } else {
            pageStatInfo
        }
    }

    fun reportShareClick(target: QuaroZaTarget, shareData: QuaroZaParams<out Shareable>) {
        statsContext?.let { info ->
            val event = StatEvent.build(
                info.pageName,
                "share_click",
                SpmUtils.withPrefixAndTwoParts(info.spm, "share", "click"),
            )
            // buttontype comes from the tapped target and sharescene from isFromMutual, while
            // timetype is the expiry type converted by ShareUtil.
            val params = collectParams().apply {
                put("buttontype", target.target)
                put("sharescene", if (shareData.isFromMutual) "mutual" else "normal")
                put("id", "")
                put("timetype", ShareUtil.toExpiredCode(shareData.expiredType))
            }
            CloudDriveStats.statClickEvent(event, params)
        }
    }

    fun reportShareDisplay(shareData: QuaroZaParams<out Shareable>) {
        statsContext?.let { info ->
            val event = StatEvent.build(
                info.pageName,
                "share_display",
                SpmUtils.withPrefixAndTwoParts(info.spm, "share", "display"),
            )
            val params = collectParams().apply {
                put("sharescene", if (shareData.isFromMutual) "mutual" else "normal")
            }
            CloudDriveStats.statExposeEvent(event, params)
        }
    }

    fun reportRestrictAccessClick(
        target: QuaroZaTarget,
        accessNumber: Int,
        fillingVerify: Boolean,
        expiredType: ShareExpiredType,
    ) {
        statsContext?.let { info ->
            val event = StatEvent.build(
                info.pageName,
                "restrict_access_click",
                SpmUtils.withPrefixAndTwoParts(info.spm, "restrict_access", "click"),
            )
            val params = collectParams().apply {
                put("buttontype", target.target)
                put("access_number", accessNumber.toString())
                // Values are stored as strings, so accessNumber 5 becomes "5" and fillingVerify
                // true becomes "1", false "0".
                put("filling_verify", if (fillingVerify) "1" else "0")
                put("timetype", ShareUtil.toExpiredCode(expiredType))
            }
            CloudDriveStats.statClickEvent(event, params)
        }
    }

    fun reportRestrictAccessDisplay() {
        statsContext?.let { info ->
            val event = StatEvent.build(
                info.pageName,
                "restrict_access_display",
                SpmUtils.withPrefixAndTwoParts(info.spm, "restrict_access", "display"),
            )
            // Carries only the context's CMS parameters, as do the password and panel reports
            // below.
            val params = collectParams()
            CloudDriveStats.statExposeEvent(event, params)
        }
    }

    fun reportPasswordClick() {
        statsContext?.let { info ->
            val event = StatEvent.build(
                info.pageName,
                "custom_password_click",
                SpmUtils.withPrefixAndTwoParts(info.spm, "custom_password", "click"),
            )
            val params = collectParams()
            CloudDriveStats.statClickEvent(event, params)
        }
    }

    fun reportPasswordDisplay() {
        statsContext?.let { info ->
            val event = StatEvent.build(
                info.pageName,
                "custom_password_display",
                SpmUtils.withPrefixAndTwoParts(info.spm, "custom_password", "display"),
            )
            val params = collectParams()
            CloudDriveStats.statExposeEvent(event, params)
        }
    }

    fun reportPanelClick() {
        statsContext?.let { info ->
            val event = StatEvent.build(
                info.pageName,
                "custom_panel_click",
                SpmUtils.withPrefixAndTwoParts(info.spm, "custom_panel", "click"),
            )
            val params = collectParams()
            CloudDriveStats.statClickEvent(event, params)
        }
    }
}
