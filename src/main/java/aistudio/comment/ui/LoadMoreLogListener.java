package aistudio.comment.ui;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import app.logging2.AppLogger;
import logging.Logger;

/**
 * Only logs the load-more count and identifier; it changes no state.
 */
public final class LoadMoreLogListener implements Function2<Integer, String, Unit> {

    @Override
    public final Unit invoke(Integer obj, String obj2) {
        // Unboxing throws if the count argument is null.
        int i = (Integer) obj;
        String str = (String) obj2;
        AppLogger logger = AppLogger.INSTANCE;
        StringBuilder sb = new StringBuilder("load more comments: ");
        sb.append(i).append(", ");
        logger.log("CommentView", sb.append(str).toString());
        return Unit.INSTANCE;
    }
}
