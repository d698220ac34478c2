/*
 * Lazy factory that creates a new ImageView for the stored context on each invoke; a caller that
 * needs one shared view must keep the result.
 */
package aistudio.comment.ui;

import android.content.Context;
import android.widget.ImageView;

import com.talvovex.home.comment.view.CommentView;

import kotlin.jvm.functions.Function0;

public final class CommentImageFactory implements Function0 {

    public final Context context;

    public CommentImageFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = CommentView.NONE;
        return new ImageView(context);
    }
}
