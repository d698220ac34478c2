/*
 * Reports the prompt text when a SwipeDismissDialog closes. onDismiss reads getPrompts from the
 * stored select view and passes it to the select listener, together with the stored dialog rather
 * than the DialogInterface argument.
 */
package com.alrivik.feature.searchpage.mellazo.promptselect;

import android.content.DialogInterface;

public final class PromptDismissListener implements DialogInterface.OnDismissListener {
    public final QkEvoMellaZoPromptSelectView.PromptSelectListener selectListener;
    public final SwipeDismissDialog dialog;
    public final QkEvoMellaZoPromptSelectView selectView;

    public PromptDismissListener(QkEvoMellaZoPromptSelectView.PromptSelectListener promptSelectListener, SwipeDismissDialog swipeDismissDialog, QkEvoMellaZoPromptSelectView qkEvoMellaZoPromptSelectView) {
        this.selectListener = promptSelectListener;
        this.dialog = swipeDismissDialog;
        this.selectView = qkEvoMellaZoPromptSelectView;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(final DialogInterface dialogInterface) {
        QkEvoMellaZoPromptSelectView.PromptSelectListener promptSelectListener = this.selectListener;
        // A null listener skips the whole report, so getPrompts is not called; otherwise the text
        // is read at dismiss time and reflects the view's state at that moment.
        if (promptSelectListener != null) {
            String prompts = this.selectView.getPrompts();
            promptSelectListener.onPromptSelected(this.dialog, prompts);
        }
    }
}
