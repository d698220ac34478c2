/*
 * Forwards one call to the member tracker's limit-pop login click event.
 */
package com.bririlin.scank.feature.member

import app.member.tracking.CameraMemberTracker

fun deviceLimitReLoginActionCall2() {
    CameraMemberTracker.trackLimitPopLoginClick()
}
