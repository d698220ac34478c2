/*
 * Demo menu action for the richer clickable-toast variant. It passes an icon asset name, a long
 * repeated title, a second line, and a button labelled with the bookmark_save string resource,
 * shown for Toast.LENGTH_LONG. Button taps go to a new BookshelfToastCallback.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import toastcallback.BookshelfToastCallback;
import devsetting.ActionCallback;

public final class ClickableToastDemoAction implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showClickableToast(
                "bookmark_save_toast_icon.svg",
                "showClickableToast两个title有图标showClickableToast两个title有图标",
                "www.baidu.com", ResourceUtil.getString(R.string.bookmark_save), Toast.LENGTH_LONG, new BookshelfToastCallback());
    }
}
