/*
 * Lazy factory that builds a new CommentRecyclerView for the stored context each time it is
 * invoked, using the two-argument constructor that also takes attributes.
 */
package aistudio.comment.ui;

import android.content.Context;

import com.talvovex.home.comment.view.CommentRecyclerView;
import com.talvovex.home.comment.view.CommentView;

import kotlin.jvm.functions.Function0;

public final class CommentRecyclerFactory implements Function0 {

    public final Context context;

    public CommentRecyclerFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int none = CommentView.NONE;
        // Passes null attributes.
        return new CommentRecyclerView(context, null);
    }
}
