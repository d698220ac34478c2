/*
 * Returns the same fixed name string every time, with no suspension point and no I/O.
 */
package com.bririlin.scank

private suspend fun nameFromNet() : String{
  return "name by redux middleware"
}
