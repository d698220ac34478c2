/*
 * Lazy factory that creates a new ImageView for the stored context on each invoke; a caller that
 * needs one shared view must keep the result.
 */
package aistudio.comment.ui;

import android.content.Context;
import android.widget.ImageView;

import com.talvovex.home.comment.view.CommentLoadMoreView;

import kotlin.jvm.functions.Function0;

public final class LoadMoreImageFactory implements Function0 {

    public final Context context;

    public LoadMoreImageFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = CommentLoadMoreView.NO_FLAG;
        return new ImageView(context);
    }
}
