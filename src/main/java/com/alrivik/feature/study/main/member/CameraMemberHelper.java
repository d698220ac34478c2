/*
 * Routes membership checks, stat parameters, UI resources and purchase flows to one of two
 * membership backends. The backend is chosen on every call by the remote switch read in
 * isCameraVipEnabled. When the switch is on, the code uses the ScanMemberManager singleton; when
 * it is off, it uses MemberModel and SaveToPurchasePanelManager. Nothing is cached here, so a
 * config change between two calls can send them to different backends.
 */
package com.alrivik.feature.study.main.member;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import camera.member.BoolCallback;
import camera.member.MemberResultTask;
import camera.member.MemberStatReporter;
import camera.member.MemberTimeoutTask;
import camera.member.MemberResultCallback;
import camera.member.PurchaseParams;
import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;
import java.util.Map;

public class CameraMemberHelper {

    /**
     * On the MemberModel path, the user must be SVIP or ZVIP and at least one of the two expiry
     * times must still be in the future. For example, a super-VIP expiry 1000 ms from now with an
     * already expired SVIP expiry still counts as valid. The expiry values are compared with
     * System.currentTimeMillis, so they are taken as epoch milliseconds.
     */
    public static boolean isMemberValid() {
        // 判断用不用 相机会员
        if (CameraMemberHelper.isCameraVipEnabled()) {
            return ScanMemberManager.InstanceHolder.get().isVip();
        } else {
            return MemberModel.getInstance().isSvipOrZVip() && (MemberModel.getInstance().getSuperVipExpAt() - System.currentTimeMillis() > 0
                || MemberModel.getInstance().getSvipExpAt() - System.currentTimeMillis() > 0);
        }
    }

    /**
     * is_use_camera_vip is "1" or "0". camera_member is the camera member level, or "0" when that
     * backend is off. member_type and vip_status are both filled from MemberModel, whichever
     * backend is active.
     */
    public static Map<String, String> getMemberStatParams() {
        Map<String, String> params = new HashMap<>();
        // 根据策略中心判断，使用 camera 会员 还是 大网会员
        boolean isUseCameraVip = CameraMemberHelper.isCameraVipEnabled();
        if (isUseCameraVip) {
            params.put("is_use_camera_vip", "1");
            params.put("camera_member", String.valueOf(ScanMemberManager.InstanceHolder.get().getMemberLevel()));
        } else {
            params.put("is_use_camera_vip", "0");
            params.put("camera_member", String.valueOf(0));
        }
        params.put("member_type", MemberModel.getInstance().getMemberType());
        params.put("vip_status", MemberModel.getInstance().getMemberType());
        return params;
    }

    /**
     * On the camera path, the numeric level is turned into text (level 2 becomes "2"). Otherwise
     * the MemberModel type string is returned unchanged.
     */
    public static String getMemberType() {
        String vip_status = "";
        if (CameraMemberHelper.isCameraVipEnabled()) {
            vip_status = String.valueOf(ScanMemberManager.InstanceHolder.get().getMemberLevel());
        } else {
            vip_status = MemberModel.getInstance().getMemberType();
        }
        return vip_status;
    }

    /**
     * Picks the image asset for the active backend, using the same switch as getMemberIconRes, so
     * the tip image and the icon stay consistent.
     */
    public static String getFilterTipsImageName() {
        if (CameraMemberHelper.isCameraVipEnabled()) {
            return "edit_window_filter_camera_vip_tips.png";
        } else {
            return "edit_window_filter_svip_tips.png";
        }
    }

    public static int getMemberIconRes() {
        if (CameraMemberHelper.isCameraVipEnabled()) {
            return R.drawable.icon_camera_vip;
        } else {
            return R.drawable.icon_svip;
        }
    }

    /**
     * The camera path opens no panel itself: it posts SHOW_CAMERA_VIP_PURCHASE carrying the URL,
     * dismiss listener and uuid, so context is not used there. The other path ignores showVipType
     * and params.
     */
    public static void openPurchasePanel(Context context, @Nullable CameraVipPurchasePanelManager.VIP_TYPE showVipType,
                                         @SaveToPurchasePanelManager.PAGE_TYPE String pageType,
                                         @SaveToPurchasePanelManager.SOURCE String source,
                                         Map<String, String> params,
                                         DialogInterface.OnDismissListener listener) {
        if (CameraMemberHelper.isCameraVipEnabled()) {
            // 用相机会员的购买页
            String backupUrl = CameraVipPurchasePanelManager.buildVipUrl(pageType, showVipType == CameraVipPurchasePanelManager.VIP_TYPE.SVIP ? "/svip-pay" : "/vip-pay", source, params);
            PurchaseParams purchaseParams = new PurchaseParams();
            purchaseParams.url = backupUrl;
            purchaseParams.dismissListener = listener;
            // The uuid is read back from the built URL, so the stat record and the posted message
            // carry the same id.
            String uuid = URLUtil.getParamFromUrl(backupUrl, "uuid");
            MemberStatReporter.recordUuid(uuid, pageType);
            purchaseParams.uuid = uuid;
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_CAMERA_VIP_PURCHASE, 0, 0, purchaseParams);
        } else {
            // 用大网SVIP的购买页
            SaveToPurchasePanelManager.showPurchasePanelWithParams(context,null, pageType, source, true, null, listener);
        }
    }

    /**
     * Always asks for the VIP tier and passes no extra URL params.
     */
    public static void openVipPurchasePanel(Context context,@SaveToPurchasePanelManager.PAGE_TYPE String pageType,
                                            @SaveToPurchasePanelManager.SOURCE String source,
                                            DialogInterface.OnDismissListener listener) {
        openPurchasePanel(context, CameraVipPurchasePanelManager.VIP_TYPE.VIP, pageType, source,
            null,
            listener);
    }

    /**
     * Starts a refresh without waiting for it; source is forwarded only on the camera path.
     */
    public static void refreshMemberState(String source) {
        if (CameraMemberHelper.isCameraVipEnabled()) {
            ScanMemberManager.InstanceHolder.get().requestMemberInfo(source);
        } else {
            MemberModel.getInstance().requestMemberInfo(false, null);
        }
    }

    /**
     * A one-element array is used so the timeout task and the result handler both hold the same
     * mutable completion flag. The timeout is posted first, on thread 2, delayed by delayMillis;
     * the query starts after that.
     */
    public static void queryMemberWithTimeout(BoolCallback boolCallback, long delayMillis, String from) {
        // 是否已完成查询任务
        final boolean[] isCompleted = {false};
        // 设置超时任务
        ThreadManager.postDelayed(2, new MemberTimeoutTask(isCompleted, boolCallback), delayMillis);

        if (CameraMemberHelper.isCameraVipEnabled()) {
            ScanMemberManager.InstanceHolder.get()
                    .requestMemberInfoWithCallback(false, null, from, new MemberResultCallback(isCompleted, boolCallback));
        } else {
            // The MemberModel path starts no network request here. It posts MemberResultTask at
            // once to the same thread 2 that holds the timeout task.
            ThreadManager.post(2, new MemberResultTask(isCompleted, boolCallback));
        }
    }

    /**
     * 仅在使用相机会员且已登录时生效：已是会员则静默刷新，否则查询会员信息并交给 VipGivingCallback 处理
     */
    public static void checkMemberAndRun(@SaveToPurchasePanelManager.PAGE_TYPE String source,
                                         AbsWindow currentViewWhenSuccess,
                                         NorsaNixID toPannelAfterGiving) {
        // When the camera backend is off, nothing happens and no callback is ever invoked.
        if (!CameraMemberHelper.isCameraVipEnabled()) {
            return;
        }
        // 未登录
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            return;
        }
        // A current VIP skips the callback flow, so VipGivingCallback never runs for them.
        if (ScanMemberManager.InstanceHolder.get().isVip()) {
            // 已经是会员了，静默更新会员信息
            ScanMemberManager.InstanceHolder.get().requestMemberInfo(source);
            return;
        }
        // 查询会员信息
        ScanMemberManager.InstanceHolder.get().requestMemberInfoWithCallback(true, null,
                source,
                new VipGivingCallback(source, currentViewWhenSuccess, toPannelAfterGiving));
    }

    /**
     * A missing config value defaults to "1", which enables the camera backend. The match ignores
     * case; any value other than "1" selects the MemberModel backend.
     */
    public static boolean isCameraVipEnabled() {
        return "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("camera_vip", "1"));
    }
}
