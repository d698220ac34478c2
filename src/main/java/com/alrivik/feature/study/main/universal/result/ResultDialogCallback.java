/*
 * When a box is deleted, opens a warning dialog and routes the user's choice back to the window
 * through handleReSelectWarnDialog. The string passed to onDeleteBox goes along with that choice.
 */
package com.alrivik.feature.study.main.universal.result;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import zoomview.DeleteBoxListener;

public final class ResultDialogCallback implements DeleteBoxListener {

    public final UniversalResultWindow window;

    public ResultDialogCallback(UniversalResultWindow universalResultWindow) {
        this.window = universalResultWindow;
    }

    @Override
    public final void onDeleteBox(String str) {
        int i = UniversalResultWindow.DEFAULT_STATE;
        UniversalResultWindow universalResultWindow = this.window;
        // Built on the application context from AppContextHolder, not an activity.
        ProDialog3 proDialog3 = new ProDialog3(AppContextHolder.getContext(), false, false);
        proDialog3.setTitle(
                ResourceUtil.getString(R.string.UniversalResultWindow_034df4c7));
        proDialog3.setButtonCount(3);
        // Dialog type 6 and three buttons are set before the two localized labels.
        proDialog3.setDialogType(6);
        proDialog3.setButtons(ResourceUtil.getString(
                        R.string.UniversalResultWindow_a68a1461),
                ResourceUtil.getString(
                        R.string.UniversalResultWindow_bdf8dbcb)
        );
        proDialog3.show();
        // The listener is set after show(). It forwards the dialog, the clicked button, the extra
        // value and the box string, and returns whatever handleReSelectWarnDialog returns.
        proDialog3.setOnClickListener((warningDialog, which, extra) -> {
            return UniversalResultWindow.handleReSelectWarnDialog(universalResultWindow, str, warningDialog, which, extra);
        });
    }
}
