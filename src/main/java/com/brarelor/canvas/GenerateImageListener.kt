/*
 * Functional interface, so a lambda can receive an updated path string.
 */
package com.brarelor.canvas

fun interface GenerateImageListener {
    fun onUpdatePath(path : String)
}
