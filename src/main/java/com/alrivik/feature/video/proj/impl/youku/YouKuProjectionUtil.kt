package com.alrivik.feature.video.proj.impl.youku

import com.uc.mirror.AbstractProjectionService
import com.uc.sdk.cms.CMSService
import com.alrivik.bundle.AbsSplitLoader
import com.alrivik.feature.video.proj.ProjLog
import com.alrivik.feature.video.stat.PlayStatReporter

class YouKuProjectionUtil {

    companion object {
        const val TAG = "YoukuProjectionUtil"
        const val SERVICE_NAME = "yk"

        var preloadCalled = false

        @JvmStatic
        fun createService(): AbstractProjectionService? {
            ProjLog.d(TAG, "createService")
            YouKuModuleLoader.getInstance().installModule(object : AbsSplitLoader.InstallListener {
                override fun onSuccess() {
                    ProjLog.d(TAG, "createService onSuccess")
                }

                override fun onFail(error: Int, msg: String?) {
                    ProjLog.e(TAG, "createService onFailed: $msg")
                }

            }, false)
            if (YouKuModuleLoader.getInstance().isModuleInstall) {
                val module = YouKuModuleLoader.getInstance().module
                ProjLog.d(TAG, "createService module: $module")
                // The stat records whether preloadModule had run before this call, next to whether
                // the module was available.
                PlayStatReporter.reportYouKuLoad(preloadCalled, true)
                return module
            }

            PlayStatReporter.reportYouKuLoad(preloadCalled, false)

            return null
        }

        @JvmStatic
        fun preloadModule() {
            // The CMS default is "1", so preloading is on unless the config holds another value.
            if ("1" != CMSService.getInstance().getParamConfig("cms_video_cast_preload_yk", "1")) {
                ProjLog.d(TAG, "preloadModule cms disable")
                return
            }
            // Only the first enabled call starts an install. The flag is never reset, so a failed
            // preload is not retried here.
            if (preloadCalled) {
                return
            }
            preloadCalled = true
            YouKuModuleLoader.getInstance()
                .installModule(object : AbsSplitLoader.InstallListener {
                    override fun onSuccess() {
                        ProjLog.d(TAG, "preload youku module success")
                    }

                    override fun onFail(error: Int, msg: String?) {
                        ProjLog.d(TAG, "preload youku module failed: $error msg:$msg")
                    }

                }, true)
        }
    }


}
