/*
 * Hosts a Flutter view wrapper for the cloud save list inside a FrameLayout and supplies its
 * native title bar behaviour. A NewFlutterViewWrapper is attached through attachFlutterView. After
 * that, each lifecycle call and each back press is forwarded to it for as long as the reference is
 * non-null. In edit mode the title bar's right button acts as a checkbox and forwards clicks as a
 * JS event. Outside edit mode it opens the cloud drive upload page or the login flow, then records
 * a transfer stat. setEditMode changes the right icon only through the reference stored by
 * setTitleBarRef.
 */
package com.alrivik.feature.downloadpage.cloudsavelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.PausableWindow;
import com.alrivik.ui.widget.TitleBar;

import app.download.stats.DownloadManageStats;

import java.util.ArrayList;
import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;

import presenter.BasePresenter;

import flutter.FlutterListener;
import flutter.FlutterView;

import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

public class ZenvaDexListView extends FrameLayout implements FlutterView, PausableWindow, PageIdentity {
    /**
     * This is null until attachFlutterView runs and null again after onDestroy. Every forwarding
     * method checks it, so calls made before attach or after destroy do nothing.
     */
    private NewFlutterViewWrapper flutterView;
    private FlutterListener presenter;
    private TitleBar titleBar;
    /**
     * This flag decides both what a right-button click does and which icon setEditMode shows.
     */
    private boolean editMode = false;
    /**
     * The three icons are loaded once per instance, and setEditMode chooses among them on each
     * call.
     */
    private Drawable checkboxOffIcon = ResourceUtil.getDrawable("setting_item_checkbox_off.svg");
    private Drawable checkboxOnIcon = ResourceUtil.getDrawable("setting_item_checkbox_on.svg");
    private Drawable titleBarIcon = ResourceUtil.getDrawable("title_cloud_list_icon.png");

    public ZenvaDexListView(Context context) {
        super(context);
    }

    public void onRightButtonClicked(TitleBar titleBar, View view, TitleBar.RightItem item) {
        // In edit mode a click only sends the checkbox JS event; no page opens and no stat is
        // recorded.
        if (this.editMode) {
            FlutterViewRegistry.getInstance().dispatchJsEvent("onDownloadCloudSingleListCheckboxClicked", "");
        } else {
            // A logged-in user is sent straight to the upload page, built with the same entry
            // string that the stat below uses. Anyone else gets a login request instead.
            if (AccountManager.getInstance().isLogin()) {
                FlutterViewRegistry.getInstance().dispatchJsEvent("onDownloadCloudSingleListTransferClicked", "");
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE_PAGE, 0, 0,
                        CloudDriveUrls.getUploadPageUrl("quark_download"));
            } else {
                // The raw list carries, in this order: a false flag, an AccountDefine naming cloud
                // drive as both the login entry and the bind entry, and the string "2".
                ArrayList loginArgs = new ArrayList();
                loginArgs.add(Boolean.FALSE);
                loginArgs.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.CLOUD_DRIVE, AccountDefine.BindEntry.CLOUD_DRIVE));
                loginArgs.add("2");
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ACCOUNT_LOGIN, 0, 0, loginArgs);
            }
            // The transfer stat is sent whether or not the user was logged in.
            HashMap<String, String> createUserParams = CloudDriveStats.createUserParams();
            createUserParams.put("entry", "quark_download");
            StatAgent.trackEventWithMap(DownloadManageStats.cloudDriveTransfer, createUserParams);
        }
    }

    /**
     * Attaching calls onCreate right away, so the wrapper is created as soon as it is added as a
     * child.
     */
    public void attachFlutterView(NewFlutterViewWrapper newFlutterViewWrapper) {
        this.flutterView = newFlutterViewWrapper;
        addView(newFlutterViewWrapper);
        onCreate();
    }

    /**
     * Returns true whenever a wrapper is attached, which lets the wrapper consume the back press.
     * Returning false leaves the press to the caller.
     */
    public boolean handleBackPress() {
        NewFlutterViewWrapper newFlutterViewWrapper = this.flutterView;
        if (newFlutterViewWrapper != null) {
            newFlutterViewWrapper.onBackPressed();
            return true;
        }
        return false;
    }

    @Override // app.stat4.PageIdentity
    public String getPageName() {
        return "page_documents_index";
    }

    @Override // app.stat4.PageIdentity
    public String getSpm() {
        return SpmUtils.withPrefix("documents_index");
    }

    public Drawable getTitleBarRightDrawable() {
        return this.titleBarIcon;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate() {
        NewFlutterViewWrapper newFlutterViewWrapper = this.flutterView;
        if (newFlutterViewWrapper != null) {
            newFlutterViewWrapper.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        NewFlutterViewWrapper newFlutterViewWrapper = this.flutterView;
        if (newFlutterViewWrapper != null) {
            newFlutterViewWrapper.onDestroy();
            // Clearing the reference makes later lifecycle calls do nothing and makes
            // handleBackPress return false.
            this.flutterView = null;
        }
    }

    @Override
    public void onPause() {
        NewFlutterViewWrapper newFlutterViewWrapper = this.flutterView;
        if (newFlutterViewWrapper != null) {
            newFlutterViewWrapper.onPause();
        }
    }

    @Override
    public void onResume() {
        NewFlutterViewWrapper newFlutterViewWrapper = this.flutterView;
        if (newFlutterViewWrapper != null) {
            newFlutterViewWrapper.onResume();
        }
    }

    @Override
    public void onStart() {
        NewFlutterViewWrapper newFlutterViewWrapper = this.flutterView;
        if (newFlutterViewWrapper != null) {
            newFlutterViewWrapper.onStart();
        }
    }

    @Override
    public void onStop() {
        NewFlutterViewWrapper newFlutterViewWrapper = this.flutterView;
        if (newFlutterViewWrapper != null) {
            newFlutterViewWrapper.onStop();
        }
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The presenter must implement FlutterListener, or this cast throws ClassCastException.
        this.presenter = (FlutterListener) basePresenter;
    }

    public void setTitleBarRef(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * editMode turns edit mode on or off; checked picks the checked icon, only in edit mode.
     */
    public void setEditMode(boolean editMode, boolean checked) {
        this.editMode = editMode;
        // Leaving edit mode always restores the default title icon, whatever value checked has.
        Drawable drawable = this.titleBarIcon;
        if (editMode) {
            if (checked) {
                drawable = this.checkboxOnIcon;
            } else {
                drawable = this.checkboxOffIcon;
            }
        }
        TitleBar titleBar = this.titleBar;
        // Without an earlier setTitleBarRef, the mode still changes but no icon is updated.
        if (titleBar != null) {
            titleBar.setRightDrawable(drawable);
        }
    }
}
