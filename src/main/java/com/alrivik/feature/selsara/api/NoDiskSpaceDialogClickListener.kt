/*
 * Handles a click on the no-disk-space dialog by closing it and reporting a click stat. Its page
 * name, SPM and parameters are built the same way as the exposure that NoDiskSpaceDialogTask sends
 * when it shows the dialog. meltaBex chooses between the scan-king and the camera names.
 */
package com.alrivik.feature.selsara.api

import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.ui.prodialog.DialogClickListener
import com.alrivik.ui.prodialog.ProDialog4
import app.stat4.SpmUtils
import app.stat4.StatEvent

class NoDiskSpaceDialogClickListener(
    private val entry: String?,
    private val diskSpace: Long,
    private val meltaBex: Boolean,
) : DialogClickListener {
        /**
         * which and extra are never read, so every button gets the same dismiss and the same click
         * stat.
         */
        override fun onDialogClick(dialog: ProDialog4, which: Int, extra: Any?): Boolean {
            dialog.dismiss()
            // A null entry is reported as an empty string, so the map never holds null, and
            // diskSpace is sent as decimal text, so 1024 becomes "1024".
            val stats = mutableMapOf(
                "disk_space" to diskSpace.toString(),
                "entry" to (entry ?: ""),
                "login_status" to CameraAccountManager.getLoginStateStr(
                    "logged_in",
                    "loginless",
                    "logged_out"
                ),
            )
            // meltaBex picks both the page name and the second SPM part, so the two always agree:
            // quark_scan_king with scan_king, or page_visual_camera with camera.
            StatAgent.click(
                StatEvent.build(
                    if (meltaBex) "quark_scan_king" else "page_visual_camera",
                    "no_disk_space_pop_click",
                    SpmUtils.joinWithDots(
                        "visual",
                        if (meltaBex) "scan_king" else "camera",
                        "no_disk_space_pop",
                        "click"
                    ),
                    "visual"
                ),
                stats
            )
            // The result is false on every click.
            return false
        }
    }
