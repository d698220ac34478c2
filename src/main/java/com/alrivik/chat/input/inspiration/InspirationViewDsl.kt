package com.alrivik.chat.input.inspiration

import android.view.ViewGroup
import android.widget.TextView

/*
 * Child-view builders of the inspiration views: each creates the view with the parent's context,
 * runs the block on it (layout params, style), then adds it to the parent and returns it.
 */

fun ViewGroup.loadingItemView(init: LoadingItemView.() -> Unit): LoadingItemView =
    LoadingItemView(context).apply(init).also { addView(it) }

fun ViewGroup.skeletonView(init: SkeletonView.() -> Unit): SkeletonView =
    SkeletonView(context).apply(init).also { addView(it) }

fun ViewGroup.textView(init: TextView.() -> Unit): TextView =
    TextView(context).apply(init).also { addView(it) }
