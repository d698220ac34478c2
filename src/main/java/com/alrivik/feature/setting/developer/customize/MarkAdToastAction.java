/*
 * Developer action that previews the mark-ad success toast. It shows a small clickable toast with
 * the success text and a gray feedback button, and passes a BookshelfToastCallback to handle the
 * click.
 */
package com.alrivik.feature.setting.developer.customize;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import toastcallback.BookshelfToastCallback;
import devsetting.ActionCallback;

public final class MarkAdToastAction implements ActionCallback {
  @Override
  public final void execute() {
    ToastManager.getInstance()
        .showSmallStyleClickToast(ResourceUtil.getString(R.string.tip_mark_ad_mode_mark_ad_success),
            ResourceUtil.getString(R.string.tip_mark_ad_mode_mark_ad_feedback), ToastManager.ClickButtonStyle.GRAY,
            new BookshelfToastCallback(), 3000);
  }
}
