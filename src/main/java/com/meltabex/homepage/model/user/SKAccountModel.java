/*
 * Keeps the home page's account state in LiveData for the UI: login state, member info, account
 * info, VIP flag and a title bar model. Login and member changes arrive through postLoginState and
 * the ScanMemberListener callback, are moved onto the main thread, and each ends by rebuilding the
 * title bar. handleLoginState chooses between the AccountBridge cache and a fetch, and the result
 * arrives through loadAccountInfo. onDestroy only runs if the model is added as a lifecycle
 * observer.
 */
package com.meltabex.homepage.model.user;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.meltabex.homepage.view.title.TitleBarPlaceholder;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger;

import camera.member.ScanMemberListener;

import account.AccountInfo;

import app.bridge2.AccountBridge;
import app.bridge2.BridgeRegistry;
import app.bridge2.ScanMemberBridge;

import java.net.URLDecoder;
import java.util.Objects;

import account.AccountModelBase;

public class SKAccountModel implements AccountModelBase, ScanMemberListener, DefaultLifecycleObserver {
    private final MutableLiveData<CameraAccountManager.LoginState> loginState = new MutableLiveData<CameraAccountManager.LoginState>(getLoginState());
    private final MutableLiveData<ScanMemberInfo> memberInfo = new MutableLiveData<>(BridgeRegistry.getBridge(ScanMemberBridge.class).getMemberInfo());
    private final MutableLiveData<AccountInfo> accountInfo = new MutableLiveData<>();
    private final MutableLiveData<Boolean> vipState = new MutableLiveData<>(BridgeRegistry.getBridge(ScanMemberBridge.class).isMember());
    /**
     * Declared after vipState and memberInfo because field initialisers run in order and
     * buildTitleState reads both; if it were moved earlier, vipState would still be null and
     * getValue would throw.
     */
    private final MutableLiveData<TitleBarPlaceholder> titleState = new MutableLiveData<>(buildTitleState());

    public SKAccountModel() {
        // Registers for member changes; onDestroy removes the listener.
        BridgeRegistry.getBridge(ScanMemberBridge.class).addMemberListener(this);
        // Loads account info without forcing a fetch: when logged in a cached AccountInfo is used
        // if present, otherwise null is published.
        handleLoginState(getLoginState(), /*refresh*/false);
    }


    @Override
    public void onStart(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        ScanMemberManager.getInstance().removeListener(this);
    }


    @NonNull
    public MutableLiveData<CameraAccountManager.LoginState> getLoginStateLiveData() {
        return loginState;
    }

    public MutableLiveData<ScanMemberInfo> getMemberInfoLiveData() {
        return memberInfo;
    }

    public MutableLiveData<AccountInfo> getAccountInfoLiveData() {
        return accountInfo;
    }

    /**
     * Reads the bridge directly, so it can differ from loginState's value until applyLoginState
     * runs.
     */
    public CameraAccountManager.LoginState getLoginState() {
        return BridgeRegistry.getBridge(AccountBridge.class).getLoginState();
    }

    /**
     * When logged in, always calls fetchAccountInfo and skips the cached AccountInfo.
     */
    public void refreshLoginState() {
        handleLoginState(getLoginState(), true);
    }

    @Override
    public void onMemberInfoChanged(final ScanMemberInfo user) {
        // applyMemberInfo calls MutableLiveData.setValue, which throws when not on the main
        // thread, so the work is run in place or posted depending on the thread check.
        Runnable task = () -> applyMemberInfo(user);
        //主线程直接执行，否则抛到主线程
        if (ThreadManager.isMainThread()) {
            task.run();
        } else {
            ThreadManager.post(2, task);
        }
    }

    /**
     * Dispatched the same way as member changes, for the same setValue rule.
     */
    public void postLoginState(CameraAccountManager.LoginState login) {
        Runnable task = () -> applyLoginState(login);
        if (ThreadManager.isMainThread()) {
            task.run();
        } else {
            ThreadManager.post(2, task);
        }
    }

    private void applyLoginState(CameraAccountManager.LoginState newState) {
        // Only acts on a change: with LOGGED stored, a second LOGGED is ignored and no account
        // reload happens.
        if (loginState.getValue() != newState) {
            Objects.toString(loginState.getValue());
            Objects.toString(newState);
            // Stores the bridge's current state rather than newState, so the LiveData reflects the
            // latest state even if newState is already stale.
            CameraAccountManager.LoginState current = getLoginState();
            loginState.setValue(current);
            // The VIP flag is reread from the bridge before the title bar is rebuilt, so both
            // match the new login state.
            vipState.setValue(BridgeRegistry.getBridge(ScanMemberBridge.class).isMember());
            handleLoginState(current, false);
            titleState.setValue(buildTitleState());
        }
    }

    private void applyMemberInfo(ScanMemberInfo info) {
        // The VIP flag comes from the bridge, not from info, so it follows isMember even when info
        // is null.
        boolean vip = BridgeRegistry.getBridge(ScanMemberBridge.class).isMember();
        Objects.toString(vipState.getValue());
        vipState.setValue(vip);
        memberInfo.setValue(info);
        titleState.setValue(buildTitleState());
    }

    /**
     * 处理登陆状态的变化
     *
     * @param login
     * @param refresh 是否强制刷新
     */
    private void handleLoginState(CameraAccountManager.LoginState login, boolean refresh) {
        // When logged in and refresh is true, the cache is skipped and fetchAccountInfo is always
        // called; otherwise the cache is used when it is present.
        if (login == CameraAccountManager.LoginState.LOGGED) {//登录状态
            if (refresh) {//强制刷新的时候，重新获取
                BridgeRegistry.getBridge(AccountBridge.class).fetchAccountInfo(this::loadAccountInfo);
            } else {
                AccountInfo cacheInfo = BridgeRegistry.getBridge(AccountBridge.class).getAccountInfo();
                if (cacheInfo != null) {
                    loadAccountInfo(cacheInfo);
                } else {
                    BridgeRegistry.getBridge(AccountBridge.class).fetchAccountInfo(this::loadAccountInfo);
                }
            }
        } else {
            // Any other state publishes null, which clears accountInfo for observers.
            loadAccountInfo(null);
        }
    }

    private void loadAccountInfo(AccountInfo info) {
        // Also passed as the fetchAccountInfo callback, so it checks the thread instead of
        // assuming the main thread.
        Runnable task = () -> onAccountInfoLoaded(info);
        if (ThreadManager.isMainThread()) {
            task.run();
        } else {
            ThreadManager.post(2, task);
        }
    }


    private void onAccountInfoLoaded(AccountInfo info) {
        Objects.toString(info);
        if (info != null) {
            try {
                String photo = info.getAvatarUrl();
                String customPhoto = info.getCustomAvatarUrl();
                // The custom avatar wins: if both URLs are set, only customPhoto is decoded and
                // checked.
                if (!TextUtils.isEmpty(customPhoto)) {
                    // URLDecoder.decode throws IllegalArgumentException on a bad escape such as
                    // "%zz"; the catch logs it, and the info is still published below.
                    URLUtil.checkUrl(URLDecoder.decode(customPhoto));
                } else if (!TextUtils.isEmpty(photo)) {
                    URLUtil.checkUrl(URLDecoder.decode(photo));
                }
            } catch (Exception e) {
                Logger.logError("", e);
            }

        }
        // Runs for null too, so logging out sets accountInfo to null.
        accountInfo.setValue(info);

        TitleBarPlaceholder titleBar = buildTitleState();
        titleState.setValue(titleBar);
    }

    //构建标题栏
    private TitleBarPlaceholder buildTitleState() {
        // A new object on every call, so each titleState.setValue hands observers a fresh
        // instance.
        TitleBarPlaceholder bar = new TitleBarPlaceholder();
        CameraAccountManager.LoginState loginState = getLoginState();
        boolean vip = vipState.getValue() != null && vipState.getValue();
        ScanMemberInfo member = memberInfo.getValue();
        if (member != null && member.user != null) {
            long vipExpirationTime = member.user.vipExpirationTime;
        }
        return bar;
    }

}
