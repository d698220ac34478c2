/*
 * Background task that encodes the chosen bitmap as Base64 and sends it as the avatar field of a
 * user-info update; AvatarUpdateCallback handles the review result.
 */
package com.alrivik.feature.personal.mianpage;

import android.graphics.Bitmap;

import app.personal.BitmapUtil;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;

import java.util.TreeMap;

public final class AvatarUploadTask implements Runnable {
    public final PersonalEditAvatarPresenter presenter;
    public final Bitmap bitmap;

    public AvatarUploadTask(PersonalEditAvatarPresenter presenter, Bitmap bitmap) {
        this.presenter = presenter;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        Bitmap bitmap = this.bitmap;
        PersonalEditAvatarPresenter presenter = this.presenter;
        try {
            // The map holds only the avatar key, so no other profile field is sent.
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("avatar", BitmapUtil.encodeToBase64(bitmap));
            AccountManager.getInstance().updateUserInfo(treeMap, new AvatarUpdateCallback(presenter));
        } catch (Exception e) {
            ULog.i("PersonalNickNamePagePresenter", "updateProfile:" + e.getMessage());
        }
    }
}
