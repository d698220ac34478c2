/*
 * Forwards a long click to the stored holder's onLikeLongClick, passing that holder, the stored
 * callback and the clicked view.
 */
package app.card2;

import android.view.View;

public final class CardLongClickPassThroughListener implements View.OnLongClickListener {

    public final CommentViewHolder owner;

    public final BaseCommentViewHolder.Callback2 callback;

    public CardLongClickPassThroughListener(CommentViewHolder owner, BaseCommentViewHolder.Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.onLikeLongClick(owner, callback, v);
        // Returning false leaves the long click unconsumed, so the view may still treat the touch
        // as a click when released.
        return false;
    }
}
