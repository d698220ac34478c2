/*
 * Builds drawables for the UI: named resource drawables tinted through DrawableCompat, with the
 * colour given as an int or as a colour resource name. It also builds plain GradientDrawable
 * rectangles with all corners or only the top corners rounded.
 */
@file:JvmName("DrawableFuncKt")

package com.alrivik.feature.mellazo2.tools.func

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.graphics.drawable.DrawableCompat
import com.alrivik.ui.resource.ResourceUtil

/**
 * Tints a DrawableCompat wrapper of the looked-up drawable and returns the looked-up instance
 * itself. A null lookup gives null.
 */
public fun String.getTintedDrawable(color: Int): Drawable? {
    val drawable = ResourceUtil.getDrawable(this)?.let { d ->
        DrawableCompat.setTint(DrawableCompat.wrap(d), color)
        d
    }
    return drawable
}

public fun String.getTintedDrawableByColor(color: String): Drawable? {
    val source = ResourceUtil.getDrawable(this)
    val tintColor = ResourceUtil.getColor(color)
    val drawable = source?.let { d ->
        DrawableCompat.setTint(DrawableCompat.wrap(d), tintColor)
        d
    }
    return drawable
}

/** [getTintedDrawableByColor] in the plain call form callers use: (drawable name, colour name). */
@JvmName("getTintedDrawableByColorOf")
public fun getTintedDrawableByColor(name: String, color: String): Drawable? = name.getTintedDrawableByColor(color)

/**
 * A null drawable passes straight through. Otherwise the same instance comes back, tinted with the
 * colour resolved by name at call time.
 */
public fun tintDrawable(drawable: Drawable?, color: String): Drawable? {
    return drawable?.also {
        DrawableCompat.setTint(DrawableCompat.wrap(it), ResourceUtil.getColor(color))
    }
}

public fun createRoundedRectDrawable(radius: Float, color: Int): GradientDrawable {
    return GradientDrawable().apply {
        setShape(0)
        setColor(color)
        setCornerRadii(floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius))
    }
}

/**
 * Radii go in GradientDrawable's order top-left, top-right, bottom-right, bottom-left, each as an
 * x,y pair. So radius 8f gives [8,8,8,8,0,0,0,0]: top corners rounded, bottom corners square.
 */
public fun createTopRoundedDrawable(radius: Float, color: Int): GradientDrawable {
    return GradientDrawable().apply {
        setShape(0)
        setColor(color)
        setCornerRadii(floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f))
    }
}

/** Call form of [String.getTintedDrawable] that takes the drawable name as an argument. */
@JvmName("getTintedDrawableOf")
public fun getTintedDrawable(name: String, color: Int): Drawable? = name.getTintedDrawable(color)

/** An asset drawable by name, tinted with [color]; same as [getTintedDrawable]. */
public fun getAssetDrawable(name: String, color: Int): Drawable? = name.getTintedDrawable(color)
