/*
 * Tells AbsSplitLoader how to load the "lebo_projection" split module: its name, the service class
 * to create from it, and a log line once loading succeeds. No empty fallback is given, so a
 * missing module yields no service.
 */
package com.alrivik.feature.video.proj.impl.lebo

import com.uc.mirror.AbstractProjectionService
import com.alrivik.bundle.AbsSplitLoader
import com.alrivik.feature.video.proj.ProjLog

class LeboModuleLoader : AbsSplitLoader<AbstractProjectionService>() {
    override fun getModuleName(): String {
        return "lebo_projection"
    }

    override fun getModuleEmptyImpl(): AbstractProjectionService? {
        return null
    }

    override fun getModuleImplClass(): String {
        return "com.uc.mirror.engine.LeboProjectionService"
    }

    override fun initModuleSuccess() {
        ProjLog.i("LeboModuleLoader", "load lebo module success")
    }

}
