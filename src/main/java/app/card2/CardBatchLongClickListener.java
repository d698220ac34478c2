/*
 * Forwards a long click to the stored holder's onImageContainerLongClick, passing that holder, the
 * stored callback and the clicked view.
 */
package app.card2;

import android.view.View;

public final class CardBatchLongClickListener implements View.OnLongClickListener {

    public final CommentViewHolder owner;

    public final BaseCommentViewHolder.Callback2 callback;

    public CardBatchLongClickListener(CommentViewHolder owner, BaseCommentViewHolder.Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.onImageContainerLongClick(owner, callback, v);
        // Returning true consumes the long click, so no ordinary click follows when the finger
        // lifts.
        return true;
    }
}
