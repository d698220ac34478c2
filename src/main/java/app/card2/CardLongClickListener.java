/*
 * Forwards a long click to the stored holder's onTagLongClick, passing that holder, the stored
 * callback and the clicked view.
 */
package app.card2;

import android.view.View;

public final class CardLongClickListener implements View.OnLongClickListener {

    public final CommentViewHolder owner;

    public final BaseCommentViewHolder.Callback2 callback;

    public CardLongClickListener(CommentViewHolder owner, BaseCommentViewHolder.Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.onTagLongClick(owner, callback, v);
        // Returning true consumes the long click, so no ordinary click follows on release.
        return true;
    }
}
