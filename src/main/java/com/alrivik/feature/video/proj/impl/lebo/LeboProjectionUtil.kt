/*
 * Gets the lebo projection service from its split module and can preload that module early.
 * createService asks the loader to install the module, then returns it only if it is installed
 * right after that request; otherwise it returns null. Either way it reports whether preloadModule
 * had already run. preloadModule is controlled by a CMS switch and runs at most once, and it sets
 * the shared preloadCalled flag that createService reports.
 */
package com.alrivik.feature.video.proj.impl.lebo

import com.uc.mirror.AbstractProjectionService
import com.uc.sdk.cms.CMSService
import com.alrivik.bundle.AbsSplitLoader
import com.alrivik.feature.video.proj.ProjLog
import com.alrivik.feature.video.stat.PlayStatReporter

class LeboProjectionUtil {
    companion object {
        const val TAG = "LeboProjectionUtil"
        const val SERVICE_NAME = "lb"
        /**
         * Set only by preloadModule, after the CMS check passes and before the install starts.
         */
        var preloadCalled = false

        @JvmStatic
        fun createService(): AbstractProjectionService? {
            val loader = LeboModuleLoader()
            ProjLog.i(TAG, "createService")
            loader.installModule(object : AbsSplitLoader.InstallListener {
                override fun onSuccess() {
                    ProjLog.i(TAG, "createService onSuccess")
                }

                override fun onFail(errorCode: Int, s: String) {
                    ProjLog.e(TAG, "createService onFailed: $s")
                }
            }, false)
            // If installation has not finished yet, creation fails and this call reports failure.
            if (loader.isModuleInstall) {
                val service = loader.module
                ProjLog.i(TAG, "createService module: $service")
                PlayStatReporter.reportCreateService(preloadCalled, true)
                return service
            } else {
                PlayStatReporter.reportCreateService(preloadCalled, false)
                return null
            }
        }

        @JvmStatic
        fun preloadModule() {
            val enable = CMSService.getInstance()
                .getParamConfig("cms_video_cast_preload_lb", "1")
            // Only "1" enables preloading; the default is "1", so it is on unless CMS says
            // otherwise.
            if ("1" != enable) {
                ProjLog.i(TAG, "preloadModule cms disable")
                return
            }
            // Later calls return here even if the first install failed.
            if (preloadCalled) return
            preloadCalled = true
            LeboModuleLoader().installModule(object : AbsSplitLoader.InstallListener {
                override fun onFail(errorCode: Int, s: String) {
                    ProjLog.i(TAG, "preload lebo module failed: $errorCode msg:$s")
                }

                override fun onSuccess() {
                    ProjLog.i(TAG, "preload lebo module success")
                }
            }, true)
        }
    }
}
