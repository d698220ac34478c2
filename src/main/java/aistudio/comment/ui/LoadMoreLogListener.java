package aistudio.comment.ui;

import actions.BinaryAction;

import kotlin.Unit;

import app.logging2.AppLogger;
import logging.Logger;

/**
 * Only logs the load-more count and identifier; it changes no state.
 */
public final class LoadMoreLogListener implements BinaryAction {

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unboxing throws if the count argument is null.
        int i = (Integer) obj;
        String str = (String) obj2;
        AppLogger logger = AppLogger.INSTANCE;
        StringBuilder sb = new StringBuilder("load more comments: ");
        sb.append(i).append(", ");
        Logger.DefaultImpls.log$default(logger, "CommentView", sb.append(str).toString(), null, 4, null);
        return Unit.INSTANCE;
    }
}
