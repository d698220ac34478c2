/*
 * A bare View tied to AnswerAssistManager that reacts to orientation changes: landscape hides the
 * manager's floating views and portrait shows them again. Which views are touched depends on the
 * manager's state field. Any other state or orientation leaves visibility unchanged.
 */
package com.alrivik.feature.answer;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.uc.sdk.ulog.ULog;

class AnswerAssistManager$1 extends View {
    /**
     * Read on each configuration change, so the state and views used are the current ones, not
     * those from construction time.
     */
    final AnswerAssistManager manager;

    AnswerAssistManager$1(AnswerAssistManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        AnswerAssistManager assistManager = this.manager;
        // 2 is Configuration.ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT;
        // ORIENTATION_UNDEFINED (0) matches neither branch.
        if (orientation == 2) {
            ULog.i("ScreenCaptureManager", "onConfigurationChanged: ORIENTATION_LANDSCAPE");
            int mode = assistManager.state;
            // State 1 has only the mini view to toggle, while states 2 and 5 also toggle the
            // container panel; each view is changed only if it exists.
            if (mode == 1) {
                View miniView = assistManager.miniView;
                if (miniView != null) {
                    miniView.setVisibility(View.GONE);
                }
            } else if (mode == 2 || mode == 5) {
                View miniView = assistManager.miniView;
                if (miniView != null) {
                    miniView.setVisibility(View.GONE);
                }
                View panelView = assistManager.containerView;
                if (panelView != null) {
                    panelView.setVisibility(View.GONE);
                }
            }
        } else if (orientation == 1) {
            ULog.i("ScreenCaptureManager", "onConfigurationChanged: ORIENTATION_PORTRAIT");
            int mode = assistManager.state;
            if (mode == 1) {
                View miniView = assistManager.miniView;
                if (miniView != null) {
                    miniView.setVisibility(View.VISIBLE);
                }
            } else if (mode == 2 || mode == 5) {
                View miniView = assistManager.miniView;
                if (miniView != null) {
                    miniView.setVisibility(View.VISIBLE);
                }
                View panelView = assistManager.containerView;
                if (panelView != null) {
                    panelView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
