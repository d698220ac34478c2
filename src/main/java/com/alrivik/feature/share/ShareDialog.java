package com.alrivik.feature.share;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.share.inter.SharePlatform;

import app.share2.ShareDelegate;
import app.share2.ShareHelper;
import app.share2.ShareHost;
import app.share5.ShareParams;
import presenter.BasePresenter;

/**
 * The share dialog ShareController opens: the "share to" label over the share panel
 * (ShareViewHelper). A picked platform goes to ShareHelper.dispatchShare with the presenter
 * (LongPicSharer) as delegate, as the bottom-menu share view does. While the resource is not ready
 * (a JS share whose image is still loading) the panel items only show the loading toast, until
 * updateShareDialog hands over the ready params.
 */
public class ShareDialog extends ProDialog implements ShareHost, ShareView, ShareBaseWindow.ShareCallback {

    private final Activity activity;
    private final ShareViewHelper mainShareView;
    private ShareParams shareParams;
    private BasePresenter presenter;

    public ShareDialog(Activity activity, ShareParams shareParams, boolean isOnlyText, boolean isMainShare, WindowManager2 windowManager) {
        super(activity);
        this.activity = activity;
        this.shareParams = shareParams;
        TextView shareTo = new TextView(activity);
        shareTo.setText(ResourceUtil.getString(R.string.text_share_to));
        shareTo.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        shareTo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(12f));
        shareTo.setTypeface(Typeface.DEFAULT_BOLD);
        addNewRow().addView(shareTo);
        // The main share's content is ready now; a page's (JS) share is made ready by updateShareDialog.
        mainShareView = new ShareViewHelper(activity, shareParams, isMainShare, windowManager);
        mainShareView.setListener(this);
        addNewRow().addView(mainShareView.getListView(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public ShareViewHelper getMainShareView() {
        return mainShareView;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showShareDialog(ShareParams shareParams, Activity activity, boolean isMainShare) {
        this.shareParams = shareParams;
        show();
    }

    @Override
    public void updateShareDialog(ShareParams shareParams, boolean resourceReady) {
        this.shareParams = shareParams;
        mainShareView.refreshShareData(shareParams, resourceReady);
    }

    /** The panel's pick: dispatched with the presenter as delegate, click_src being the params' summary. */
    @Override
    public void onPlatformSelected(SharePlatform platform) {
        dismiss();
        ShareDelegate delegate = presenter instanceof ShareDelegate ? (ShareDelegate) presenter : null;
        ShareHelper.dispatchShare(activity, delegate, platform, shareParams, shareParams != null ? shareParams.summary : null);
    }

    /** The panel went away (a login was started from it). */
    @Override
    public void dismiss7() {
        dismiss();
    }
}
