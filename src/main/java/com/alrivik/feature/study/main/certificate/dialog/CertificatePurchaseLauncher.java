/*
 * Opens the certificate purchase page by sending the show message with PurchaseParams that carry
 * only the URL, so no parent window check applies.
 */
package com.alrivik.feature.study.main.certificate.dialog;

import androidx.annotation.UiThread;

import message.EventDispatcher;
import message.MessageIds;
import camera.member.PurchaseParams;

/**
 * 打开购买页入口管理
 *
 */
public class CertificatePurchaseLauncher {


    /**
     * 展示会员付费界面
     *
     * @param payUrl 拉起付费的url
     */
    @UiThread
    public static void openPurchase(String payUrl) {
        PurchaseParams purchaseParams = new PurchaseParams();
        purchaseParams.url = payUrl;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_CERTIFICATE_PURCHASE, 0, 0, purchaseParams);
    }

}
