/*
 * Forwards a long click to the static CommentViewHolder2.onTagLongClick, passing the stored
 * holder, the callback and the clicked view.
 */
package app.card2;

import android.view.View;

public final class GroupLongClickPassThroughListener implements View.OnLongClickListener {

    public final CommentViewHolder2 owner;

    public final BaseCommentViewHolder.Callback2 callback;

    public GroupLongClickPassThroughListener(CommentViewHolder2 owner, BaseCommentViewHolder.Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        CommentViewHolder2.onTagLongClick(owner, callback, v);
        // Returning false leaves the event unconsumed, so a click may still follow on release.
        return false;
    }
}
