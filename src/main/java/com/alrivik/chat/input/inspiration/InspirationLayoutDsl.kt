package com.alrivik.chat.input.inspiration

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/*
 * Container and list builders of the inspiration panel, in the form of InspirationViewDsl's: each
 * creates the view with the parent's context, runs the block on it, then adds it to the parent and
 * returns it.
 */

fun ViewGroup.linearLayout(init: LinearLayout.() -> Unit): LinearLayout =
    LinearLayout(context).apply(init).also { addView(it) }

fun ViewGroup.frameLayout(init: FrameLayout.() -> Unit): FrameLayout =
    FrameLayout(context).apply(init).also { addView(it) }

fun ViewGroup.imageView(init: ImageView.() -> Unit): ImageView =
    ImageView(context).apply(init).also { addView(it) }

fun ViewGroup.recyclerView(init: RecyclerView.() -> Unit): RecyclerView =
    RecyclerView(context).apply(init).also { addView(it) }

fun ViewGroup.inspirationLoadingView(init: InspirationLoadingView.() -> Unit): InspirationLoadingView =
    InspirationLoadingView(context).apply(init).also { addView(it) }
