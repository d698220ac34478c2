/*
 * Returns a fixed default show count of 1 to its callers.
 */
package com.bririlin.scank.feature.assetedit.helper

fun getDefaultShowNum(): Int = 1
