/*
 * Developer action that shows a clickable toast. The toast is built from an icon asset name, a
 * fixed target string, a BookshelfToastCallback instance, and two pieces of text. The
 * bookmark-saved message and the button label are both looked up through ResourceUtil each time
 * the action runs.
 */
package com.alrivik.feature.setting.developer.customize;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import toastcallback.BookshelfToastCallback;
import devsetting.ActionCallback;

public final class
ClickableToastAction implements ActionCallback {
    @Override
    public final void execute() {
        ToastManager.getInstance().showClickableToast("asr_record_navi_icon.png",
                ResourceUtil.getString(R.string.bookmark_save_bookmark_toast_text),
                "www.baidu.com",
                ResourceUtil.getString(R.string.bookmark_save),
                1, new BookshelfToastCallback());
    }
}
