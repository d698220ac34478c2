package app.info

import app.servicelocator.ServiceLocator

/**
 * Looks up the process-wide [AppInfo] via the service locator.
 */
object AppInfoLocator {
    @JvmStatic
    fun getService(): AppInfo {
        // Throws if no instance is registered, rather than returning null.
        return ServiceLocator.getInstances(AppInfo::class.java, false)!! as AppInfo
    }
}
