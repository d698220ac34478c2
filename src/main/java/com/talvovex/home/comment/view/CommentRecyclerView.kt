package com.talvovex.home.comment.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The comment list of [CommentView]: a plain vertical [RecyclerView]; the comment view sets its
 * layout manager, adapter and scroll listener.
 */
class CommentRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs)
