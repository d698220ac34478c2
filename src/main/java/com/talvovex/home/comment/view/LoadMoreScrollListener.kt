/*
 * Requests the next page of comments when the list is scrolled to its end while the view model
 * reports that more are available.
 */
package com.talvovex.home.comment.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aistudio.comment.ui.LoadMoreLogListener
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel

class LoadMoreScrollListener(private val commentView: CommentView) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(rv, dx, dy)
        // Only a LinearLayoutManager is accepted; any other manager makes this cast throw.
        val layoutManager = rv.layoutManager as LinearLayoutManager
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (commentView.viewModel.getLoadingState() == CommentViewModel.LoadingState.SUCCESS_HAS_MORE) {
            // A position of -1 means nothing is laid out. With first 7, visible 3 and total 10, 7
            // + 3 ≥ 10, so a load starts.
            if (firstVisibleItemPosition >= 0
                && (firstVisibleItemPosition + visibleItemCount >= totalItemCount)
            ) {
                commentView.viewModel.loadMoreCommentsFor(null, LoadMoreLogListener())
            }
        }
    }
}
