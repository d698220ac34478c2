/*
 * Lazy factory that creates a new LinearLayout for the stored context on each invoke; a caller
 * that needs one shared layout must keep the result.
 */
package aistudio.comment.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.talvovex.home.comment.view.CommentView;

import kotlin.jvm.functions.Function0;

public final class CommentLinearLayoutFactory implements Function0 {

    public final Context context;

    public CommentLinearLayoutFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = CommentView.NONE;
        return new LinearLayout(context);
    }
}
