/*
 * Waits two seconds, logs, then throws a NullPointerException unless cancelled while waiting.
 */
package com.bririlin.scank

import app.logging2.AppLogger
import kotlinx.coroutines.delay

private suspend fun mainTestTest2() {
  delay(2000)
  AppLogger.log("JDOE", "222start test cancel scope")
  throw NullPointerException()
}
