/*
 * When run, builds a ProDialog5 on the application context, fills its title, message and single
 * button text from string resources, attaches the click listener, and shows it. Only after show()
 * returns does it send the exposure stat.
 */
package com.alrivik.feature.selsara.api

import com.bririlin.browser.R
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.ui.prodialog.ProDialog5
import com.alrivik.ui.resource.ResourceUtil
import appenv.AppEnvironment
import app.stat4.SpmUtils
import app.stat4.StatEvent

/**
 * Shows the no-disk-space dialog and records its exposure. The click listener gets the same entry,
 * diskSpace and meltaBex, so the show and click stats carry matching parameters.
 */
class NoDiskSpaceDialogTask(
    private val entry: String?,
    private val diskSpace: Long,
    private val meltaBex: Boolean,
) : Runnable {
    override fun run() {
        val dialog = ProDialog5(AppEnvironment.getContext())
        dialog.setTitleText(ResourceUtil.getString(R.string.SDCardRemindHelper_9bdda809))
        dialog.setMessageText(ResourceUtil.getString(R.string.SDCardRemindHelper_76bed3bc))
        dialog.setButtonText(ResourceUtil.getString(R.string.SDCardRemindHelper_71864196))
        // The listener is attached before show(), so it is already in place for any click on the
        // shown dialog.
        dialog.setOnClickListener(NoDiskSpaceDialogClickListener(entry, diskSpace, meltaBex))
        dialog.show()
        // Uses the same keys and fallbacks as the click listener's map: a null entry becomes an
        // empty string, and diskSpace is sent as decimal text.
        val stats = mutableMapOf(
            "disk_space" to diskSpace.toString(),
            "entry" to (entry ?: ""),
            "login_status" to CameraAccountManager.getLoginStateStr(
                "logged_in",
                "loginless",
                "logged_out"
            ),
        )
        // Because this runs after show(), an exception thrown by show() means no exposure is
        // recorded; meltaBex picks the page and SPM names as in the click event.
        StatAgent.exposure(
            StatEvent.build(
                if (meltaBex) "quark_scan_king" else "page_visual_camera",
                "no_disk_space_pop_show",
                SpmUtils.joinWithDots(
                    "visual",
                    if (meltaBex) "scan_king" else "camera",
                    "no_disk_space_pop",
                    "show"
                ),
                "visual"
            ),
            stats
        )
    }
}
