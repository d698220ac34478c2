/*
 * Looks up the HostEnvironmentApi from the service locator, throwing if get returns null.
 */
package app.network2

import app.servicelocator.ServiceLocator

object AppInfoProvider {

    @JvmStatic
    fun getAppInfoService(): HostEnvironmentApi {
        return ServiceLocator.instance.get<HostEnvironmentApi>(HostEnvironmentApi::class.java, false)!!
    }
}
