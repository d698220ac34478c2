/*
 * Reports a product click to the member tracker, with no arguments.
 */
package com.bririlin.scank.feature.member

import app.member.tracking.CameraMemberTracker

fun commoditySkuSelectActionCall2() {
    CameraMemberTracker.trackProductClick()
}
