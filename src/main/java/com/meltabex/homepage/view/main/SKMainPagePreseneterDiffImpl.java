/*
 * Main page presenter whose only working behaviour is the VIP entry. Every other callback has an
 * empty body, and onWindowKeyEvent always returns false. On a VIP click it reads the login state
 * from the account model. An unlogged user gets a login request sent through the event dispatcher;
 * any other state opens the VIP centre URL in a web window. Each path records a member home click
 * statistic whose flag tells which path ran.
 */
package com.meltabex.homepage.view.main;

import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import account.AccountModelBase;
import message.EventDispatcher;
import message.MessageIds;
import app.importer2.ImportItem;

import com.bririlin.scank.feature.asset.model.SimilarAssetsData;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.search.SearchData;
import com.meltabex.homepage.model.search.SearchItem;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;
import com.meltabex.homepage.model.user.SKAccountModel;
import com.meltabex.homepage.view.HomePageView;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.util.FileCopyBatch;
import com.alrivik.feature.study.userop.CheckInStatistics;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.ArrayList;
import java.util.HashMap;

public class SKMainPagePreseneterDiffImpl implements MainPagePresenter {

    /**
     * Account model passed in at construction; onVipClick casts it to SKAccountModel, so any other
     * AccountModelBase subclass makes a VIP click throw ClassCastException.
     */
    private final AccountModelBase model;

    public SKMainPagePreseneterDiffImpl(AccountModelBase model, SKHomeWindowContext windowContext) {
        this.model = model;
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onSearchClick(SearchData data, SearchItem targetItem) {

    }

    @Override
    public void onTopBannerClick(@NonNull SKTopBannerData data, @NonNull SKTopBannerItem item) {

    }

    @Override
    public void onTopBannerExpose(@NonNull SKTopBannerData data, @NonNull SKTopBannerItem item) {

    }

    @Override
    public void onPhotoSelected(FileCopyBatch batch) {

    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onNaviClick() {

    }

    @Override
    public void handleMessage(int msgId, Message msg) {

    }

    @Override
    public void onVipClick() {
        // Only UNLOGGED takes the login path; every other login state goes straight to the VIP
        // centre.
        if (((SKAccountModel) model).getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            // The login message carries its arguments by position in this list: false, then the
            // account definition, then the string "2", so the order must match what the
            // MSG_OPEN_LOGIN handler reads.
            ArrayList<Object> params = new ArrayList<>();
            params.add(false);
            AccountDefine define = new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, new AccountDefine.LoginEntry("sk_main_page"), AccountDefine.BindEntry.OTHERS);
            params.add(define);
            params.add("2");
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_LOGIN, 0, 0, params);
            // Statistic flag false marks the not-logged-in branch.
            CheckInStatistics.statMemberHomeClick(false);
        } else {
            // VIP centre URL built with the home page icon source and the vip-center path, with
            // null for the last two arguments.
            String url = CameraVipPurchasePanelManager.buildVipUrl("meltabex_homepage_icon", "/vip-center", null, null);
            WebWindowParams params = new WebWindowParams();
            // The URL travels in the channel field of the web window params, and the request is
            // flagged as external.
            params.channel = url;
            params.isFromExternal = true;
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
            // Statistic flag true marks the logged-in branch.
            CheckInStatistics.statMemberHomeClick(true);
        }
    }

    @Override
    public void setBackPressHandler(BackPressHandler handler) {

    }

    @Override
    public void onAssetItemSelected(@NonNull ImportItem item) {

    }

    @Override
    public void setPageNavigator(PageNavigator navigator) {

    }

    @Override
    public void onExtraData(HashMap data) {

    }

    @Override
    public void onMetricsChanged(DisplayMetrics newMetrics) {

    }

    @Override
    public void attachView(HomePageView view) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onWindowPop() {

    }

    @Override
    public void onPageLoad() {

    }

    @Override
    public void onAssetsReady(SimilarAssetsData data) {

    }
}
