/*
 * Front end for asking the server whether the user holds a product right. It runs local checks for
 * login, a CMS switch and complete parameters, and answers from a static cache when it can.
 * Otherwise it starts ProductRightRequestTask in the background, optionally posting a
 * ShowLoadingTask after 500 ms. The timedOut flag is shared with ProductRightSuccessTask,
 * ProductRightErrorTask and timeoutRunnable: whichever reaches it first while it is false calls
 * the caller's callback and sets it, so later outcomes are dropped.
 */
package com.alrivik.feature.study.main.productright;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.productright.ProductRightApi.ProductRightRequestParam;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;
import java.util.Map;

public class CameraProductRightRequestHelper {

    /**
     * Static, so it is shared by all helpers for the life of the process. It is keyed on bizId,
     * productId and uid through ProductRightRequestParam's equals and hashCode, and only
     * ProductRightCallback fills it, with responses that carry a right.
     */
    private static final Map<ProductRightRequestParam, ProductRightResponse> responseCache = new HashMap<>();
    private final ResultCallback<ProductRightResponse> callback;
    /**
     * Set true once any outcome (success, error or timeout) has been passed to callback; every
     * later outcome checks it and is dropped.
     */
    private boolean timedOut;
    /**
     * 进度框
     */
    private final CameraLoadingView loadingView;
    /**
     * 用于延迟显示进度框
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted by showLoading when a positive timeout is given. It reports error 5 only if no
     * outcome was delivered yet, and in every case hides the loading view.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!timedOut) {
                callback.onError(5, "timeout");
                timedOut = true;
            }
            hideLoading(CameraProductRightRequestHelper.this);
        }
    };

    public CameraProductRightRequestHelper(@NonNull ResultCallback<ProductRightResponse> callback) {
        Logger2.i(callback);
        this.callback = callback;
        loadingView = new CameraLoadingView(AppContextHolder.getContext());
    }

    /**
     * 展示菊花图的方法
     * @param helper 所属的请求帮助类
     * @param tipText 展示的文案
     * @param timeOut 超时时长
     */
    public static void showLoading(CameraProductRightRequestHelper helper, String tipText, long timeOut) {
        CameraLoadingView loadingView = helper.loadingView;
        Logger2.i(loadingView);
        // The view is added through the event dispatcher only while it has no parent, so repeated
        // calls do not add it twice.
        if (loadingView.getParent() == null) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ADD_LOADING_VIEW, 0, 0, loadingView);
        }
        loadingView.setLoadingText(tipText);
        loadingView.show();
        Handler mainHandler = helper.mainHandler;
        Runnable timeoutRunnable = helper.timeoutRunnable;
        // Removing any earlier timeout first restarts the countdown on each call; a timeOut of
        // zero or less leaves no timeout pending at all.
        mainHandler.removeCallbacks(timeoutRunnable);
        if (timeOut > 0) {
            mainHandler.postDelayed(timeoutRunnable, timeOut);
        }
    }

    static boolean isTimedOut(CameraProductRightRequestHelper helper) {
        return helper.timedOut;
    }

    static ResultCallback<ProductRightResponse> getCallback(CameraProductRightRequestHelper helper) {
        return helper.callback;
    }

    static void setTimedOut(CameraProductRightRequestHelper helper, boolean timedOut) {
        helper.timedOut = timedOut;
    }

    /**
     * 隐藏菊花图
     */
    static void hideLoading(CameraProductRightRequestHelper helper) {
        // A null token removes every pending runnable and message on this handler, including the
        // timeout and a ShowLoadingTask not yet run, so a result arriving within 500 ms keeps the
        // view from ever appearing.
        helper.mainHandler.removeCallbacksAndMessages(null);
        ThreadManager.runOnUiThread(() -> {
            CameraLoadingView loadingView = helper.loadingView;
            Logger2.i(loadingView);
            if (loadingView != null) {
                loadingView.hide();
            }
        });
    }

    static Map<ProductRightRequestParam, ProductRightResponse> getResponseCache() {
        return responseCache;
    }

    /**
     * Checks run in this order and each failure calls onError and returns: not logged in gives 6,
     * switch off gives 7, and a missing bizId, productId or uid gives 4. A cached response goes to
     * onSuccess synchronously, without loading and without touching timedOut.
     */
    public void requestProductRight(String bizId, String productId, boolean needShowLoading) {
        //判断用户是否登录
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            callback.onError(6, "user not login");
            return;
        }
        //判断开关
        String config = CMSService.getInstance().getParamConfig("camera_use_union_rights_enable", "1");
        // Only a value equal to "1", ignoring case, lets the request go on; "1" is passed as the
        // default for the key.
        if (!"1".equalsIgnoreCase(config)) {
            callback.onError(7, "union rights disable");
            return;
        }
        ProductRightRequestParam requestParam = new ProductRightRequestParam();
        requestParam.bizId = bizId;
        requestParam.productId = productId;
        requestParam.uid = CameraAccountManager.getInstance().getUid();
        if (requestParam.isIncomplete()) {
            callback.onError(4, "requestParam error");
            return;
        }
        //是否包含缓存
        if (responseCache.containsKey(requestParam)) {
            ProductRightResponse response = responseCache.get(requestParam);
            callback.onSuccess(response);
            return;
        }

        // Loading is delayed 500 ms so fast replies never show it. needShowLoading is also passed
        // on as hideLoading, so the tasks only hide loading when it may have been shown.
        if (needShowLoading) {
            mainHandler.postDelayed(new ShowLoadingTask(this), 500L);
        }
        ThreadManager.runInBackground(new ProductRightRequestTask(this, requestParam, needShowLoading));
    }
}
