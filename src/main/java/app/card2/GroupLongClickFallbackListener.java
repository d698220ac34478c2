/*
 * Forwards a long click to the static CommentViewHolder2.onCardLongClick, passing the stored
 * holder, the callback and the clicked view.
 */
package app.card2;

import android.view.View;

public final class GroupLongClickFallbackListener implements View.OnLongClickListener {

    public final CommentViewHolder2 owner;

    public final BaseCommentViewHolder.Callback2 callback;

    public GroupLongClickFallbackListener(CommentViewHolder2 owner, BaseCommentViewHolder.Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        CommentViewHolder2.onCardLongClick(owner, callback, v);
        // Returning true consumes the long click, so no ordinary click follows.
        return true;
    }
}
