/*
 * Shows the download list as a full-screen dialog with a transparent background, no dimming and a
 * push-pop window animation. The constructor sets up the window and then calls init, which builds
 * a DownloadPageView, attaches a DownloadPagePresenter to it and adds it as a row. The view closes
 * the dialog by calling back through its dismiss listener.
 */
package com.alrivik.feature.velreria.download;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.bririlin.browser.R;
import com.alrivik.feature.downloadpage.normaldownload.DownloadPagePresenter;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.BaseProDialog;

public class DownloadListPage extends BaseProDialog {
    private WindowManager2 mWindowManager;
    private DownloadPageView mDownloadPage;

    public DownloadListPage(Context context, WindowManager2 windowManager) {
        super(context);
        mWindowManager = windowManager;
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0);
            window.setWindowAnimations(R.style.dialog_pushpop_right);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        init();
    }

    /**
     * The presenter must be attached before updateData(true), because updateData asks the
     * presenter for items; the true argument also reports the filtered count. The title bar is
     * shown so that its left icon can reach the dismiss listener.
     */
    private void init() {
        mDownloadPage = new DownloadPageView(getContext());
        DownloadPagePresenter presenter = new DownloadPagePresenter(mDownloadPage, mWindowManager);
        mDownloadPage.setPresenter(presenter);
        mDownloadPage.setDismissListener(this::dismiss);
        mDownloadPage.isShowTitleBar(true);
        mDownloadPage.setEnableSwipeGesture(false);
        mDownloadPage.updateData(true);
        addNewRow().addView(mDownloadPage);
    }
}
