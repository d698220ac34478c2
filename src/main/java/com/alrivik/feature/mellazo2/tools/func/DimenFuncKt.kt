package com.alrivik.feature.mellazo2.tools.func

/**
 * Dp to whole pixels for the current display, in the forms the widgets use: `12.dpInt`,
 * `12.dpInt()` and `dpInt(12)`; all go through [DimenUtil.dpInt].
 */
@JvmName("dpIntOf")
fun dpInt(dp: Int): Int = DimenUtil.dpInt(dp)

val Int.dpInt: Int
    get() = dpInt(this)

fun Int.dpInt(): Int = dpInt(this)

/** Short form of [dpInt], as the photo viewer writes it: `20.dpI()`. */
fun Int.dpI(): Int = dpInt(this)

/** Dp to fractional pixels (corner radii and the like): `dpFloat(12f)`; goes through [DimenUtil.dpFloat]. */
fun dpFloat(dp: Float): Float = DimenUtil.dpFloat(dp)
