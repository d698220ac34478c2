/*
 * Decides how a paid feature proceeds and opens the member purchase panel. startPurchase replies
 * at once with INIT for a logged-out user or SVIP for a valid member. Otherwise it calls dismissCB
 * with true and fetches commodity data, handing the result to a PurchaseCallback that holds this
 * controller. openPurchasePanel keeps a single pending result callback. That callback is answered
 * with the current membership either by the panel's dismiss listener or, when no request is
 * pending, by a member-status event.
 */
package com.alrivik.feature.study.main.paint.widget;

import androidx.annotation.Nullable;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.pay.CameraPayApi;

import java.util.Map;

import appenv.AppEnvironment;
import study.member.pay.ForwardCallback;
import study.member.pay.PurchaseCallback;
import event.NotificationIds;
import event.EventCenter;
import event.EventListener2;

public class VipPurchaseController implements EventListener2 {

    /**
     * Registers in the constructor, so onEvent receives events as soon as the controller exists.
     */
    public VipPurchaseController() {
        EventCenter.getInstance().register(this);
    }

    /**
     * Panel type passed to openPurchasePanel; it defaults to VIP.
     */
    private CameraVipPurchasePanelManager.VIP_TYPE vipType = CameraVipPurchasePanelManager.VIP_TYPE.VIP;

    /**
     * True from opening the panel until its dismiss listener runs; while it is set, member-status
     * events leave the callback alone.
     */
    private boolean requestPending;

    public void startPurchase(String bizType, String bizAction, String productId, String padMode, boolean canUsed, Map<String, String> extraParam, ValueCallback2<FreeCostResult> callback, @Nullable ValueCallback2<Boolean> dismissCB) {
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            FreeCostResult freeCostResult = new FreeCostResult(SvipFreeCostCommonLayout.State.INIT);
            callback.onReceiveValue(freeCostResult);
            return;
        }
        if (CameraMemberHelper.isMemberValid()) {
            FreeCostResult freeCostResult = new FreeCostResult(SvipFreeCostCommonLayout.State.SVIP);
            callback.onReceiveValue(freeCostResult);
            return;
        }
        if (dismissCB != null) {
            dismissCB.onReceiveValue(true);
        }
        // productId and padMode go only to PurchaseCallback; the commodity query uses bizType as
        // the biz id and bizAction as the product id.
        PurchaseCallback purchaseCallback = new PurchaseCallback(this, dismissCB, callback, canUsed, bizType, bizAction, productId, padMode, extraParam);
        CameraPayApi.CommodityParams params = new CameraPayApi.CommodityParams();
        params.setBizId(bizType);
        params.setProductId(bizAction);
        CameraPayApi.fetchCommodity(params, new ForwardCallback(purchaseCallback));
    }

    public CameraVipPurchasePanelManager.VIP_TYPE getVipType() {
        return vipType;
    }

    public void setVipType(CameraVipPurchasePanelManager.VIP_TYPE vipType) {
        this.vipType = vipType;
    }

    private ValueCallback2<Boolean> callback;

    public void openPurchasePanel(String padMode, String purchaseProductId, Map<String, String> extraParam, ValueCallback2<Boolean> callback) {
        // A callback left from an earlier panel is first answered with the current membership, so
        // the earlier caller still gets a reply before being replaced.
        if (this.callback != null) {
            this.callback.onReceiveValue(CameraMemberHelper.isMemberValid());
            this.callback = null;
        }
        requestPending = true;
        this.callback = callback;
        CameraMemberHelper.openPurchasePanel(AppEnvironment.getAppContext(), vipType, padMode, purchaseProductId, extraParam,
                (dialog) -> {
                    requestPending = false;
                    if (this.callback != null) {
                        this.callback.onReceiveValue(CameraMemberHelper.isMemberValid());
                        this.callback = null;
                    }
                });
    }

    @Override
    public void onEvent(int type, Object msg) {
        if (type == NotificationIds.MEMBER_STATUS_CHANGED) {
            if (callback != null) {
                // While the panel is open the event is skipped, and the dismiss listener reads
                // membership later instead.
                if (requestPending) {
                    return;
                }
                callback.onReceiveValue(CameraMemberHelper.isMemberValid());
                callback = null;
            }
        }
    }
}
