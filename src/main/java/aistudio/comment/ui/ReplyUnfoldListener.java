/*
 * Callback that logs a reply event for one comment, using the prefix "fold replies : " followed by
 * the id, count and string. When the count is non-zero and the listener was built with expanded
 * set to false, it removes that comment id from the view's expanded map.
 */
package aistudio.comment.ui;

import com.talvovex.home.comment.view.CommentView;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import app.logging2.AppLogger;
import logging.Logger;

public final class ReplyUnfoldListener implements Function2 {

    public final String commentId;
    public final boolean expanded;
    public final CommentView commentView;

    public ReplyUnfoldListener(String commentId, boolean expanded, CommentView commentView) {
        this.commentId = commentId;
        this.expanded = expanded;
        this.commentView = commentView;
    }

    @Override
    public final Object invoke(Object rawCount, Object rawId) {
        int count = (Integer) rawCount;
        String id = (String) rawId;
        AppLogger logger = AppLogger.INSTANCE;
        StringBuilder sb = new StringBuilder("fold replies : ");
        sb.append(commentId).append(", ");
        sb.append(count).append(", ");
        sb.append(id);
        logger.log("CommentView", sb.toString());
        // For example, count 2 with expanded false removes the entry. Count 0, or expanded true,
        // leaves the map as it is, and removing an absent id changes nothing.
        if (count != 0 && !expanded) {
            commentView.getExpandedRepliesCommentIds().remove(commentId);
        }
        return Unit.INSTANCE;
    }
}
