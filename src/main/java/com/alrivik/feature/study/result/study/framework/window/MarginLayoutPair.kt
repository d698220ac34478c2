/*
 * Pairs a view with two margin layout params, one labelled actual and one fake.
 */
package com.alrivik.feature.study.result.study.framework.window

import android.view.View
import android.view.ViewGroup

class MarginLayoutPair(
    private val self: View,
    val actualLayoutParams: ViewGroup.MarginLayoutParams,
    val fakeLayoutParams: ViewGroup.MarginLayoutParams
)
