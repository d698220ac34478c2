/*
 * A private suspend function that throws a NullPointerException whenever it is called.
 */
package com.bririlin.scank

private suspend fun updateNameMiddlewareCall1() {
  throw NullPointerException()
}
