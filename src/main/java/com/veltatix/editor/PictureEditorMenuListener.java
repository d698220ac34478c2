/*
 * Turns single-edit menu selections into page or presenter actions, each followed by reporting
 * calls. Filter and adjust open panels. Replace opens an image picker behind a 300 ms debounce.
 * Rotate and both flips change the transform and then commit it. Confirm folds the splice layout
 * and passes the confirm on to a visible SpliceFunctionFragment.
 */
package com.veltatix.editor;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import app.tortarel.EditAnalytics;
import app.tortarel.EditorReport;
import com.veltatix.editor.splice.SpliceFunctionFragment;
import com.veltatix.editor.view.NavigationBarForSingleEdit;
import com.bririlin.browser.R;

/**
 * Listener for NavigationBarForSingleEdit menu events.
 * Handles menu item selection and confirm action.
 */
class PictureEditorMenuListener implements NavigationBarForSingleEdit.OnMenuEventListener {

    /**
     * Uptime of the last accepted replace click; starting at 0 lets the first click through once
     * uptime reaches 300 ms.
     */
    private long lastClickTime = 0;
    final PictureEditorPage page;

    PictureEditorMenuListener(PictureEditorPage page) {
        this.page = page;
    }

    @Override
    public void onMenuSelected(int menuId) {
        if (menuId == R.string.main_menu_filter) {
            page.showBackFilterPanel();
            EditorReport.reportEditorImage("filter", null);
            EditAnalytics.reportEdit("filter");
        } else if (menuId == R.string.main_menu_adjust) {
            page.showBackAdjustPanel();
            EditorReport.reportEditorImage("adjust", null);
            EditAnalytics.reportEdit("adjust");
        } else if (menuId == R.string.edit_splice_single_edit_menu_replace) {
            // Ignore clicks that come within 300 ms of the previous one
            boolean valid = SystemClock.uptimeMillis() - lastClickTime >= 300;
            if (valid) {
                // Only accepted clicks move the window. For example, clicks at 1000, 1200 and 1350
                // ms accept the first and third, since 1200 - 1000 < 300 but 1350 - 1000 >= 300.
                lastClickTime = SystemClock.uptimeMillis();
            }
            if (valid) {
                page.presenter.pickImage(112);
                EditorReport.reportEditorImage("swap", null);
                EditorReport.addTag("swap");
                EditAnalytics.reportEdit("swap");
            }
        } else if (menuId == R.string.edit_splice_single_edit_menu_rotate) {
            // Rotates by -90 at scale 1.0; each transform here is committed right after it is
            // applied.
            page.presenter.rotate(1.0f, -90.0f);
            page.presenter.commitTransform();
            EditorReport.reportEditorImage("rotate", null);
            EditorReport.addTag("rotate");
            EditAnalytics.reportEdit("rotate");
        } else if (menuId == R.string.edit_splice_single_edit_menu_flip_h) {
            // true gives the horizontal flip and false the vertical one, matching the tags
            // reported below.
            page.presenter.flip(true);
            page.presenter.commitTransform();
            EditorReport.reportEditorImage("flip_horizontal", null);
            EditorReport.addTag("flip_horizontal");
            EditAnalytics.reportEdit("flip_horizontal");
        } else if (menuId == R.string.edit_splice_single_edit_menu_flip_v) {
            page.presenter.flip(false);
            page.presenter.commitTransform();
            EditorReport.reportEditorImage("flip_vertical", null);
            EditorReport.addTag("flip_vertical");
            EditAnalytics.reportEdit("flip_vertical");
        }
    }

    @Override
    public void onConfirm() {
        // The layout folds before the fragment confirms, and the report fires even when no splice
        // fragment is shown.
        page.spliceLayout.setFolded(true);
        Fragment fragment = page.bottomContainer.getShowFragment();
        if (fragment instanceof SpliceFunctionFragment) {
            ((SpliceFunctionFragment) fragment).onSingleEditConfirm();
        }
        EditorReport.reportEditorImage(null, "fold");
    }
}
