package com.bririlin.kmp.base.net

import app.servicelocator.ServiceLocator

/**
 * The !! throws if no ConnectivityChecker is registered.
 */
fun getNetService(): ConnectivityChecker =
    ServiceLocator.getService(ConnectivityChecker::class.java, false)!! as ConnectivityChecker
