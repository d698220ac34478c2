package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import toastcallback.BookshelfToastCallback;
import devsetting.ActionCallback;

/**
 * Same two-title clickable toast as ClickableToastDemoAction but with no icon
 * ("showClickableToast两个title无图标"): the icon name is left empty.
 */
public final class ClickableToastNoIconAction implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showClickableToast("",
                "showClickableToast两个title无图标showClickableToast两个title无图标",
                "www.baidu.com", ResourceUtil.getString(R.string.bookmark_save), Toast.LENGTH_LONG, new BookshelfToastCallback());
    }
}
