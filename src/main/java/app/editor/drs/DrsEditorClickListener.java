/*
 * Handles each click by reading DrsEditorPage.DEFAULT_VALUE into a local variable; the clicked
 * view is not consulted.
 */
package app.editor.drs;

import android.view.View;

import com.alrivik.feature.editor.drs.DrsEditorPage;

public final class DrsEditorClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int value = DrsEditorPage.DEFAULT_VALUE;
    }
}
