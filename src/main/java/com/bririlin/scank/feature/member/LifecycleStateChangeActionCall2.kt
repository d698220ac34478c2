/*
 * Reports a page view to the member tracker, with no arguments.
 */
package com.bririlin.scank.feature.member

import app.member.tracking.CameraMemberTracker

fun lifecycleStateChangeActionCall2() {
    CameraMemberTracker.trackPageView()
}
