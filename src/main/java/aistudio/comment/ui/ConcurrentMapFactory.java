/*
 * Lazy initializer that returns a new, empty ConcurrentHashMap on each invoke, for a map that
 * several threads can share.
 */
package aistudio.comment.ui;

import com.talvovex.home.comment.view.CommentView;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

public final class ConcurrentMapFactory implements Function0 {

    @Override
    public final Object invoke() {
        int i = CommentView.NONE;
        return new ConcurrentHashMap();
    }
}
