/*
 * A suspend function that throws a NullPointerException every time it is called.
 */
package com.bririlin.scank

suspend fun mainTestTest1() {
  throw NullPointerException()
}
