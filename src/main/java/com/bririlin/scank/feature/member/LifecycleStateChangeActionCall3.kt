/*
 * Reports an exit click to the member tracker, with no arguments.
 */
package com.bririlin.scank.feature.member

import app.member.tracking.CameraMemberTracker

fun lifecycleStateChangeActionCall3() {
    CameraMemberTracker.trackExitClick()
}
