/*
 * Starts avatar uploads and relays their state. uploadAvatar shows a toast and passes the bitmap
 * to an AvatarUploadTask through ThreadManager.execute; that task's AvatarUploadCallback later
 * calls setLoading(false). setLoading is not applied to the window: it is broadcast as an
 * AVATAR_LOADING message. bindWindow must run before showAvatar or showAvatarUrl, since both
 * dereference window directly. The constructor ignores its Context.
 */
package app.aistudio.settings;

import android.content.Context;
import android.graphics.Bitmap;

import com.bririlin.browser.R;
import com.alrivik.feature.aistudio.setting.ASPersonalEditAvatarPageWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;

import studio.StudioMessages;

public class AvatarPresenter implements AvatarEditView {
    private ASPersonalEditAvatarPageWindow window;

    public AvatarPresenter(Context context) {
    }

    @Override
    public void uploadAvatar(final Bitmap avatarBitmap) {
        // A null bitmap is ignored silently, with no toast and no task.
        if (avatarBitmap != null) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_avatar_upload), 0);
            ThreadManager.execute(new AvatarUploadTask(this, avatarBitmap));
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Both int arguments are 0 and the flag travels as a Boolean object argument.
        EventDispatcher.getInstance().sendMessageWithArgs(StudioMessages.AVATAR_LOADING, 0, 0, Boolean.valueOf(isLoading));
    }

    public void bindWindow(ASPersonalEditAvatarPageWindow personalEditAvatarWindow) {
        this.window = personalEditAvatarWindow;
    }

    public void showAvatar(Bitmap avatarBitmap) {
        this.window.setAvatarBitmap(avatarBitmap);
    }

    public void showAvatarUrl(String url) {
        this.window.setAvatarFromPath(url);
    }
}
