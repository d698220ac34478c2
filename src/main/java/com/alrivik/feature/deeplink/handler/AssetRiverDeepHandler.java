package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import login.LoginManager;
import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Saves a file shared through an asset-river link into the user's assets: after sign-in (the login page is
 * shown when needed) it asks for a share token (ShareTokenTask), copies the shared file with it
 * (AssetRiverShareRequestTask), records the copy as an asset (AssetItemSubscriber) and reports the outcome
 * (ShareLinkSubscriber). A loading toast is shown meanwhile; dismissTask closes it if nothing answers in time.
 */
public class AssetRiverDeepHandler implements CachedAdMatcher {

    private static final long LOADING_TIMEOUT_MS = 30000L;

    /** Closes the loading toast when the flow takes longer than LOADING_TIMEOUT_MS. */
    final Runnable dismissTask = () -> hideLoading(this);

    @Override
    public boolean matches(AdRequestParams params) {
        String shareId;
        String password;
        String docType;
        String originUrl;
        try {
            JSONObject extra = new JSONObject(URLDecoder.decode(params.getExtraJson(), "UTF-8"));
            shareId = extra.optString("shareId");
            password = extra.optString("password", null);
            docType = extra.optString("doc_type");
            originUrl = extra.optString("url");
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(shareId)) {
            return false;
        }
        Runnable save = () -> saveSharedFile(shareId, password, docType, originUrl);
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            // The save runs once the user signs in; cancelling the login drops it.
            LoginManager.getInstance().addListener(new LoginRunnableCallback(this, save, () -> { }));
            List<Object> accountParams = new ArrayList<>();
            accountParams.add(false);
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, accountParams);
        } else {
            save.run();
        }
        return true;
    }

    private void saveSharedFile(String shareId, String password, String docType, String originUrl) {
        showLoading();
        ThreadManager.postDelayed(2, dismissTask, LOADING_TIMEOUT_MS);
        AssetRiverLoadFunction loadToken = new AssetRiverLoadFunction(this, shareId, System.currentTimeMillis());
        Observable.just(shareId)
                .flatMap(id -> (ObservableSource) loadToken.apply(id))
                .flatMap(new ShareTokenMapper(this, shareId, password))
                .flatMap(new AssetItemMapper(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareLinkSubscriber(this, shareId, docType, originUrl));
    }

    private void showLoading() {
        ThreadManager.r(2, () -> ToastManager.getInstance().showLoadingToast("正在保存", -1));
    }

    static void hideLoading(AssetRiverDeepHandler handler) {
        ThreadManager.D(handler.dismissTask);
        ToastManager.getInstance().dismiss();
    }
}
