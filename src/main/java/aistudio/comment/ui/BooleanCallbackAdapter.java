/*
 * Turns a ValueCallback that receives a boxed Boolean into a trigger for a no-argument Kotlin
 * action, which runs only when the value is true.
 */
package aistudio.comment.ui;

import android.webkit.ValueCallback;

import com.talvovex.home.comment.view.CommentView;

import kotlin.jvm.functions.Function0;

public final class BooleanCallbackAdapter implements ValueCallback {

    public final Function0 onTrue;

    public BooleanCallbackAdapter(Function0 onTrue) {
        this.onTrue = onTrue;
    }

    @Override
    public final void onReceiveValue(Object boxedValue) {
        // Unboxing throws ClassCastException for a non-Boolean value and NullPointerException for
        // null, so the action never runs in those cases.
        boolean value = (Boolean) boxedValue;
        int i = CommentView.NONE;
        if (value) {
            onTrue.invoke();
        }
    }
}
