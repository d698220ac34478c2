/*
 * Menu action that shows a long clickable toast with a message and a button label. The button uses
 * the purple-blue borderless style, and a BookshelfToastCallback handles taps.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.alrivik.ui.toast.ToastManager;

import toastcallback.BookshelfToastCallback;
import devsetting.ActionCallback;

public final class BookshelfToastAction implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showClickableToast("加入书架成功", "移入分组", ToastManager.ClickButtonStyle.PURPLE_BLUE_NO_BORDER, Toast.LENGTH_LONG, new BookshelfToastCallback());
    }
}
