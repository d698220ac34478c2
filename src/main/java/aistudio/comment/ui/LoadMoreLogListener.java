/*
 * Logs a load-more event under the tag CommentView as "load more comments: <count>, <identifier>".
 * For example, 5 and "abc" give "load more comments: 5, abc".
 */
package aistudio.comment.ui;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import app.logging2.AppLogger;
import logging.Logger;

public final class LoadMoreLogListener implements Function2<Integer, String, Unit> {

    @Override
    public final Unit invoke(Integer boxedCount, String identifierArg) {
        // A null count throws NullPointerException on unboxing, before anything is logged.
        int count = (Integer) boxedCount;
        String identifier = (String) identifierArg;
        AppLogger logger = AppLogger.INSTANCE;
        StringBuilder sb = new StringBuilder("load more comments: ");
        sb.append(count).append(", ");
        logger.log("CommentView", sb.append(identifier).toString());
        return Unit.INSTANCE;
    }
}
