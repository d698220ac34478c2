/*
 * Callback that logs a fold-replies event for one comment, with the comment id, the reported count
 * and a string argument. When the count is non-zero and the listener was built with expanded set
 * to true, it records the comment id as expanded in the view's shared map.
 */
package aistudio.comment.ui;

import com.talvovex.home.comment.view.CommentView;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import app.logging2.AppLogger;
import logging.Logger;

public final class ReplyFoldListener implements Function2 {

    public final String commentId;
    public final boolean expanded;
    public final CommentView commentView;

    public ReplyFoldListener(String commentId, boolean expanded, CommentView commentView) {
        this.commentId = commentId;
        this.expanded = expanded;
        this.commentView = commentView;
    }

    @Override
    public final Object invoke(Object rawCount, Object rawReplies) {
        int count = (Integer) rawCount;
        String replies = (String) rawReplies;
        AppLogger logger = AppLogger.INSTANCE;
        StringBuilder sb = new StringBuilder("fold replies: ");
        sb.append(commentId).append(", ");
        sb.append(count).append(", ");
        sb.append(replies);
        logger.log("CommentView", sb.toString());
        // A zero count never changes the map, and with expanded set to false this listener never
        // writes at all. For example, count 3 with expanded true stores commentId mapped to TRUE.
        if (count != 0 && expanded) {
            // put overwrites any existing entry, so repeated events keep one entry per comment id.
            commentView.getExpandedRepliesCommentIds().put(commentId, Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
