/*
 * Developer action that shows the clickable bookmark-save toast with the
 * bookmark_save_toast_icon.svg icon, the save prompt text, a save button label and a
 * BookshelfToastCallback for the click; no bookmark is saved.
 */
package com.alrivik.feature.setting.developer.customize;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import toastcallback.BookshelfToastCallback;
import devsetting.ActionCallback;

public final class BookmarkSaveToastAction implements ActionCallback {
    public BookmarkSaveToastAction() {
    }

    @Override
    public final void execute() {
        ToastManager.getInstance().showClickableToast("bookmark_save_toast_icon.svg", ResourceUtil.getText(R.string.bookmark_save_bookmark_toast_text), ResourceUtil.getText(R.string.bookmark_save), 1, new BookshelfToastCallback());
    }
}
