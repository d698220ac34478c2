package com.bririlin.kmp.base.net

import app.servicelocator.ServiceLocator

/**
 * The !! throws if no ConnectivityChecker is registered.
 */
fun getNetService(): ConnectivityChecker =
    ServiceLocator.getService(ConnectivityChecker::class.java, false)!! as ConnectivityChecker

/** The network service, as callers name it (`HttpServiceLocator.netService`, or `getNetService()` from Java). */
object HttpServiceLocator {
    @JvmStatic
    val netService: ConnectivityChecker
        get() = getNetService()
}
