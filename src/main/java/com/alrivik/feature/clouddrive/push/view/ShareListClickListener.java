/*
 * Handles the dialog's "yes" button. It records position "goto", then dismisses the dialog so its
 * stat goes out with that position. It then asks the event dispatcher to open a fixed URL.
 */
package com.alrivik.feature.clouddrive.push.view;

import android.view.View;

import message.EventDispatcher;
import message.MessageIds;

class ShareListClickListener implements View.OnClickListener {
    final ShareUpdateDialog dialog;

    ShareListClickListener(ShareUpdateDialog shareUpdateDialog) {
        dialog = shareUpdateDialog;
    }

    @Override
    public void onClick(View v) {
        ShareUpdateDialog.setPosition(dialog, "goto");

        dialog.dismiss();
        // Both integer arguments are zero; the URL's qk_params JSON carries the module path and
        // the stat entry values.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0,
                "http://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"params\":{\"module\":\"/clouddrive/share_save_list_page\",\"selectedIndex\":\"1\",\"canBackHome\":\"1\"},\"statParams\":{\"entry\":\"quarkhome\",\"pageEntry\":\"quarkhome_popup\"},\"flutter_view_mode\":{\"immerse\":true}}");

    }
}
