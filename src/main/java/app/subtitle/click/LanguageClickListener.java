/*
 * Adapts a BooleanCallback to a View click listener, invoking it with false on each click and
 * ignoring the clicked view.
 */
package app.subtitle.click;

import android.view.View;

import app.functions.BooleanCallback;

public final class LanguageClickListener implements View.OnClickListener {
    public final BooleanCallback action;

    public LanguageClickListener(BooleanCallback action1) {
        action = action1;
    }

    @Override
    public final void onClick(View view) {
        action.invoke(Boolean.FALSE);
    }
}
