/*
 * Adapts a Kotlin no-argument function to a View click listener, invoking it on each click and
 * ignoring the view.
 */
package app.subtitle.click;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class SubmitClickListener implements View.OnClickListener {
    public final Function0 action;

    public SubmitClickListener(Function0 action1) {
        action = action1;
    }

    @Override
    public final void onClick(View view) {
        action.invoke();
    }
}
