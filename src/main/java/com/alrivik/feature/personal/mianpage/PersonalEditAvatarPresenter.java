/*
 * Presenter for the avatar edit page. A non-null chosen bitmap triggers a toast and a background
 * AvatarUploadTask, whose review callback reports back through setUploading, which relays the flag
 * as MSG_AVATAR_UPDATE_RESULT. The window comes from bindWindow and is used by setAvatarUrl and
 * showAvatar.
 */
package com.alrivik.feature.personal.mianpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.feature.personal.mianpage.view.PersonalEditAvatarPageWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import message.MessageIds;

public class PersonalEditAvatarPresenter implements AvatarEditView {
    private Context context;

    private PersonalEditAvatarPageWindow window;

    public PersonalEditAvatarPresenter(Context context) {
        this.context = context;
    }

    /**
     * Requires bindWindow to have run first, because window is null until then.
     */
    public void setAvatarUrl(String imageUrl) {
        window.setAvatarFromPath(imageUrl);
    }

    public void onPickResult(PickResult result) {

    }

    @Override
    public void setAvatarBitmap(Bitmap bitmap) {
        // A null bitmap is ignored: no toast and no upload.
        if (bitmap != null) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_avatar_upload), Toast.LENGTH_SHORT);
            ThreadManager.execute(new AvatarUploadTask(this, bitmap));
        }
    }

    @Override
    public void setUploading(boolean uploading) {
        // The flag travels as the message object, with both int arguments 0.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AVATAR_UPDATE_RESULT, 0, 0, uploading);
    }

    public void bindWindow(PersonalEditAvatarPageWindow window) {
        this.window = window;
    }

    public void showAvatar(Bitmap bitmap) {
        window.setAvatarBitmap(bitmap);
    }
}
