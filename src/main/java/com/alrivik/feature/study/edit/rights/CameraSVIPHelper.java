/*
 * Gates a feature behind membership: a helper built from Builder2 answers each check through a
 * ValueCallback with an SvipResult, either at once or after a login or purchase flow.
 * checkAndOpenPurchase reports success for members and an ERROR_NOT_NETWORK result when the
 * network is required but missing. When logged out it shows the login UI and hands off to a
 * SvipLoginListener; otherwise it opens the purchase panel. openPurchasePanel marks a purchase as
 * pending until the panel's close callback. onEvent, registered with EventCenter at construction,
 * refreshes the optional vip LiveData on each member state change and can dismiss the panel while
 * a purchase is pending.
 */
package com.alrivik.feature.study.edit.rights;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.context2.AppContextHolder;
import app.context2.Logger2;

import com.uc.util.base.net.NetworkUtil;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;

import java.util.ArrayList;
import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

import event.EventCenter;
import event.EventListener2;
import login.LoginManager;

/**
 * 会员权益检查工具。
 *
 * <p>使用方法：
 * <pre>
 *     CameraSVIPHelper helper = new CameraSVIPHelper.Builder2(tag)
 *         .setRequireNetwork(true)
 *         .build();
 *
 *     helper.checkAndOpenPurchase(pageType, source, params, callback);
 * </pre>
 *
 * <p>callback 结果：
 * <ul>
 *   <li>已是会员 → 立即回调 true</li>
 *   <li>要求联网但无网络 → 回调 false，错误码为 ERROR_NOT_NETWORK</li>
 *   <li>未登录且登录成功且已是会员 → 回调 true</li>
 *   <li>未登录取消 → 回调当前会员状态；注销 → 回调 false</li>
 *   <li>未登录登录成功但未开通 → 拉起购买面板，关闭后回调当前会员状态</li>
 *   <li>已登录未开通 → 直接拉起购买面板，关闭后回调当前会员状态</li>
 * </ul>
 */
public class CameraSVIPHelper implements EventListener2 {

    /**
     * ERROR_NOT_NETWORK is only set by the two network checks below; the other codes follow the
     * success flag.
     */
    public enum ErrorCode {
        SUCCESS,
        ERROR_NOT_NETWORK,
        ERROR
    }

    /**
     * errorCode is package-visible and mutable so the network checks can overwrite the default
     * ERROR of a failed result.
     */
    public static class SvipResult {
        final boolean success;
        ErrorCode errorCode;

        public SvipResult(boolean success) {
            this.success = success;
            this.errorCode = success ? ErrorCode.SUCCESS : ErrorCode.ERROR;
        }

        public ErrorCode getErrorCode() {
            return errorCode;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    // 当前选择的 pageType 监听者
    public interface PageTypeListener {
        void onPageTypeSelected(@SaveToPurchasePanelManager.PAGE_TYPE String pageType);  // 拉起购买面板前触发
    }

    /**
     * The built helper keeps this builder itself as its options, so setters called after build
     * still change that helper's behaviour.
     */
    public static class Builder2 {

        private final String tag;
        private PageTypeListener listener;
        private boolean requireNetwork = false;
        private MutableLiveData<Boolean> vipLiveData;
        private boolean enable;

        /**
         * @param tag 调用标识，不可为空
         */
        public Builder2(@NonNull String tag) {
            this.tag = tag;
        }

        /**
         * Package-level bridge that lets SvipLoginListener read the tag, which it suffixes with
         * "_login" for its member query.
         */
        static String getTag(Builder2 builder) {
            return builder.tag;
        }

        /**
         * 检查是否要求联网，默认不检查
         */
        public Builder2 setRequireNetwork(boolean requireNetwork) {
            this.requireNetwork = requireNetwork;
            return this;
        }

        /** Set by ImageEditManager (true); nothing reads it yet. */
        public Builder2 setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder2 setListener(PageTypeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder2 setVipLiveData(MutableLiveData<Boolean> vipLiveData) {
            this.vipLiveData = vipLiveData;
            return this;
        }

        public CameraSVIPHelper build() {
            // The tag must be non-empty, checked through Logger2.assertTrue before the helper is
            // created.
            Logger2.assertTrue(!TextUtils.isEmpty(tag));
            return new CameraSVIPHelper(this);
        }

    }

    @NonNull
    private final Builder2 options;
    /**
     * True from just before the purchase panel opens until its close callback runs; onEvent only
     * acts on a member change while it is set.
     */
    private boolean pendingPurchase;

    /**
     * Posts the current membership first so observers of the LiveData start with a value, then
     * registers for events.
     */
    CameraSVIPHelper(Builder2 builder) {
        options = builder;
        if (options.vipLiveData != null) {
            options.vipLiveData.postValue(CameraMemberHelper.isMemberValid());
        }
        EventCenter.getInstance().register(this);
    }

    static Builder2 getOptions(CameraSVIPHelper helper) {
        return helper.options;
    }

    /**
     * Bridge that lets SvipCheckCallback reach the private openPurchasePanel after the login-time
     * member query.
     */
    static void invokeOpenPurchasePanel(CameraSVIPHelper helper, String pageType, String source, Map map,
            ValueCallback callback) {
        helper.openPurchasePanel(pageType, source, map, callback);
    }

    /**
     * 检查权益,如果没有会员,则拉起对应的适合的购买面板
     *
     * @param pageType 页面标识
     * @param source   场景标识
     * @param p        扩展参数
     * @param callback 结果回调
     */
    public void checkAndOpenPurchase(
            @SaveToPurchasePanelManager.PAGE_TYPE String pageType,
            @SaveToPurchasePanelManager.SOURCE String source,
            Map<String, String> p,
            ValueCallback<SvipResult> callback) {
        if (CameraMemberHelper.isMemberValid()) {
            // 已是会员，直接回调 true
            if (callback != null) {
                callback.onReceiveValue(new SvipResult(true));
            }
            return;
        }
        // Membership is checked first, so a member passes even offline; only non-members reach
        // this network check.
        if (options.requireNetwork && !NetworkUtil.isNetworkConnected()) {
            if (callback != null) {
                SvipResult result = new SvipResult(false);
                result.errorCode = ErrorCode.ERROR_NOT_NETWORK;
                callback.onReceiveValue(result);
            }
            return;
        }
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            // 未登录 → 拉起登录
            ArrayList datas = new ArrayList();
            datas.add(false);
            AccountDefine accountDefine = new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                    AccountDefine.LoginEntry.CAMERA_SCAN_DOCUMENT, AccountDefine.BindEntry.OTHERS);
            datas.add(accountDefine);
            datas.add("2");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, datas);
            // The listener removes itself on login, cancel or logout, and the caller's callback is
            // answered from those events.
            LoginManager.getInstance().addListener(new SvipLoginListener(this, callback, pageType, source, p));
        } else {
            openPurchasePanel(pageType, source, p, callback);
        }
    }

    private void openPurchasePanel(
            @SaveToPurchasePanelManager.PAGE_TYPE String pageType,
            @SaveToPurchasePanelManager.SOURCE String source,
            Map<String, String> p,
            @Nullable ValueCallback<SvipResult> callback) {
        // Checked again because SvipCheckCallback calls in here after login, when the network
        // state may have changed since the first check.
        if (options.requireNetwork && !NetworkUtil.isNetworkConnected()) {
            if (callback != null) {
                SvipResult result = new SvipResult(false);
                result.errorCode = ErrorCode.ERROR_NOT_NETWORK;
                callback.onReceiveValue(result);
            }
            return;
        }
        pendingPurchase = true;
        if (options.listener != null) {
            options.listener.onPageTypeSelected(pageType);
        }

        // The lambda runs when the panel closes; membership is read at that moment, so a purchase
        // made in the panel reports true.
        CameraMemberHelper.openVipPurchasePanel(AppContextHolder.getContext(), pageType, source, di -> {
            pendingPurchase = false;
            if (options.listener != null) {
            }
            // 购买面板关闭后，检查会员状态并回调
            if (callback != null) {
                callback.onReceiveValue(new SvipResult(CameraMemberHelper.isMemberValid()));
            }
        });
    }


    @Override
    public void onEvent(int eventId, Object eventData) {
        // Every member change refreshes the LiveData; only a valid membership during a pending
        // purchase goes on, and with camera VIP not enabled the open panel is dismissed through
        // SaveToPurchasePanelManager.
        if (eventId == NotificationIds.MEMBER_STATE_CHANGED) {
            if (options.vipLiveData != null) {
                options.vipLiveData.postValue(CameraMemberHelper.isMemberValid());
            }
            if (CameraMemberHelper.isMemberValid() && pendingPurchase) {
                if (!CameraMemberHelper.isCameraVipEnabled()) {
                    if (CameraMemberHelper.isCameraVipEnabled()) {
                        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.OPEN_MEMBER_PANEL);
                    } else {
                        SaveToPurchasePanelManager.dismissPanel();
                    }
                }
            }
        }
    }

}
