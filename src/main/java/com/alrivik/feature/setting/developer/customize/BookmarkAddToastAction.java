/*
 * Developer action that shows the clickable bookmark-added toast, labelled with the bookmark-edit
 * text and backed by a BookshelfToastCallback; nothing is actually bookmarked.
 */
package com.alrivik.feature.setting.developer.customize;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import toastcallback.BookshelfToastCallback;
import devsetting.ActionCallback;

public final class BookmarkAddToastAction implements ActionCallback {
    public BookmarkAddToastAction() {
    }

    @Override
    public final void execute() {
        ToastManager.getInstance().showClickableToast(ResourceUtil.getText(R.string.bookmark_add_sucess), ResourceUtil.getText(R.string.bookmark_edit), new BookshelfToastCallback());
    }
}
