/*
 * Passed to ThreadManager.execute by AvatarPresenter.uploadAvatar. It Base64-encodes the bitmap
 * and stores it under the avatar key of a sorted parameter map. It then asks AccountManager to
 * update the profile, with an AvatarUploadCallback bound to the same presenter.
 */
package app.aistudio.settings;

import android.graphics.Bitmap;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;

import java.util.TreeMap;

import app.personal.BitmapUtil;

public final class AvatarUploadTask implements Runnable {
    public final AvatarPresenter presenter;
    public final Bitmap bitmap;

    public AvatarUploadTask(AvatarPresenter presenter, Bitmap bitmap) {
        this.presenter = presenter;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        Bitmap bitmap = this.bitmap;
        AvatarPresenter presenter = this.presenter;
        // A null presenter throws NullPointerException here, outside the try, so it is not logged.
        presenter.getClass();
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("avatar", BitmapUtil.encodeToBase64(bitmap));
            AccountManager.getInstance().updateProfile(params, new AvatarUploadCallback(presenter));
        } catch (Exception e) {
            ULog.i("PersonalNickNamePagePresenter", "updateProfile:" + e.getMessage());
        }
    }
}
