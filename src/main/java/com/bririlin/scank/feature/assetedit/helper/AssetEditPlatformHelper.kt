/*
 * Looks up the registered IAssetEditHelper, throwing if the locator returns null.
 */
package com.bririlin.scank.feature.assetedit.helper

import app.servicelocator.ServiceLocator

internal fun getIAssetEditPlatformHelper(): IAssetEditHelper {
    return ServiceLocator.getService(IAssetEditHelper::class.java, false)!!
}
