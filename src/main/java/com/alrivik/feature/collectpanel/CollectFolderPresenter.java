/*
 * Shows a folder-picker page that slides in from the right edge and slides back out once a folder
 * is chosen or the page is dismissed. The constructor builds the page, attaches a
 * FolderSelectorPresenter to its inner selector view starting at the given folder id, and
 * registers itself as that presenter's listener. A selection starts the slide-out and is then
 * passed on to the listener set through setOnSelectListener. slideIn must run first, because it
 * adds the page to the window manager and the slide-out's end callback removes it.
 */
package com.alrivik.feature.collectpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.bookmarkhis.bookmark.folderselector.FolderSelectorPresenter;
import com.alrivik.feature.collectpanel.view.CollectSelectFolderPage;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import folder.FolderNode;

public class CollectFolderPresenter implements FolderSelectorPresenter.FolderSelectListener {
    private FolderSelectorPresenter mFolderSelectorPresenter;
    private CollectSelectFolderPage mView;
    private FolderSelectorPresenter.FolderSelectListener mOnSelectListener;
    private Context mContext;
    private WindowManager2 mWindowManager;

    public CollectFolderPresenter(WindowManager2 windowManager, Context context, long currentFolderId) {
        mWindowManager = windowManager;
        mContext = context;
        mView = new CollectSelectFolderPage(mContext);
        mView.setPresenter(this);
        mFolderSelectorPresenter = new FolderSelectorPresenter(mContext, mView.getFolderSelectorView());
        mFolderSelectorPresenter.setCurrentFolderId(currentFolderId);
        mFolderSelectorPresenter.setListener(this);
    }

    /**
     * Cancels any running animation, moves the page one screen width to the right over 300 ms, and
     * removes it from the window when the animation ends.
     */
    private void slideOut() {
        mView.animate().cancel();
        mView.animate().translationX(ScreenMetrics.INSTANCE.getScreenWidth()).setDuration(300).start();
        mView.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mWindowManager.removeView(mView);
            }
        });
    }

    public void dismiss() {
        slideOut();
    }

    public void close() {
        slideOut();
    }

    public void setOnSelectListener(FolderSelectorPresenter.FolderSelectListener listener) {
        this.mOnSelectListener = listener;
    }

    public void slideIn() {
        mWindowManager.addView(mView);
        // The page is placed a full screen width to the right before animating to zero, so it
        // enters from the right edge instead of jumping into place.
        mView.setTranslationX(ScreenMetrics.INSTANCE.getScreenWidth());
        mView.animate().cancel();
        mView.animate().translationX(0).setDuration(300).start();
    }

    @Override
    public void onFolderSelected(FolderNode folderNode) {
        slideOut();
        if (mOnSelectListener != null) {
            mOnSelectListener.onFolderSelected(folderNode);
        }
    }
}
