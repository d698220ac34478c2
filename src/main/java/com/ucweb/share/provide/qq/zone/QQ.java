/*
 * Shares to QQ or Qzone, picked by qqType. share refuses with a toast and returns false when
 * ShareConfig.disabled is set or when none of the three packages is installed. Otherwise it hands
 * the params to QqShareHelper. The toasts use LoginShareFactory.getActivity() as context.
 */
package com.ucweb.share.provide.qq.zone;

import android.widget.Toast;

import app.share5.ShareParams;

import com.bririlin.browser.R;
import com.ucweb.share.inter.Sharer;

import shareintent.ShareIntentFactory;

import login.share.LoginShareFactory;

import com.alrivik.feature.share.ShareConfig;

import qqshare.QqShareHelper;

public class QQ implements Sharer {

    private final QQType qqType;
    private final QqShareHelper shareHelper = new QqShareHelper();

    public QQ(QQType qqType) {
        this.qqType = qqType;
    }

    @Override
    public boolean share(ShareParams shareParams) {
        if (ShareConfig.disabled) {
            Toast.makeText(LoginShareFactory.getActivity(), R.string.yun_qiao_disable, Toast.LENGTH_SHORT).show();
            return false;
        }

        boolean qqInstalled = ShareIntentFactory.isAppInstalled("com.qzone")
                || ShareIntentFactory.isAppInstalled("com.tencent.mobileqq");


        // Any one of the three packages is enough. For example, a device with only com.tencent.tim
        // installed still reaches the share call.
        if (!qqInstalled && !ShareIntentFactory.isAppInstalled("com.tencent.tim")) {
            Toast.makeText(LoginShareFactory.getActivity(), R.string.not_install_app, Toast.LENGTH_SHORT).show();

            return false;
        }


        // Every type other than QQ, which here is only QQZONE, goes to shareToQzone.
        if (qqType == QQType.QQ) {
            shareHelper.shareToQQ(shareParams);
        } else {
            shareHelper.shareToQzone(shareParams);
        }

        // True means the params were handed to the helper. Nothing here checks the helper's
        // result.
        return true;
    }

    public enum QQType {
        QQ,
        QQZONE
    }
}
