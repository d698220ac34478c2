package dialog;

import android.content.Context;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Shown when a cloud drive share link is copied: offers to open the share page.
 */
public class LinkDialog extends ProDialog3 {

    public LinkDialog(Context context, final String url) {
        super(context, false, false);
        setTitleText("检测到网盘分享链接");
        showTips(url);
        setButtonTexts("查看", "取消");
        setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
                if (which == ProDialog4.ID_BUTTON_YES) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, url);
                }
                return false;
            }
        });
    }
}
