/*
 * Shows a dialog that lists other installed apps through ShareMoreView and sends the share text to
 * the one the user picks. The dialog registers itself as the view's listener. onPlatformPicked
 * logs the click and fires an ACTION_SEND intent, while onSharePerformed closes the dialog. The
 * cancel button logs a click with no platform and dismisses.
 */
package app.share2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrivik.business.stat.PageStatTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.share.more.ShareMoreView;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

import app.share5.ShareParams;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.sysinfo.DimenUtil;
import minigame.model.ToolItem;

/**
 * 更多应用的分享弹，自定义处理相应选中的事件
 *
 */
public class ShareMoreDialog extends BaseProDialog implements ShareMoreView.SharePlatformListener {

    /**
     * The content field of these params is the only value sent to the picked app.
     */
    private ShareParams shareData;

    public ShareMoreDialog(Context context, ShareParams shareData) {
        super(context);
        this.shareData = shareData;
        ShareMoreView more = new ShareMoreView(getContext());
        more.setOnSharePlatform(this);
        // The rows stack, in order, a title, a 20dp spacer, the app grid and a single cancel
        // button.
        addNewRow().addTitle("选择要分享的应用");
        ProDialog4 row = addNewRow();
        View view = new View(getContext());
        row.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(20)));
        addNewRow().addView(more, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addNewRow().addButton(AbsProDialog.NO_TEXT, ProDialog4.ID_BUTTON_NO, getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));
        // Returning true marks the cancel click as handled. Other button ids are left to the
        // default handling.
        setOnClickListener((dialog, buttonId, value) -> {
            if (buttonId == ProDialog4.ID_BUTTON_NO) {
                ShareStatistics.reportShareClick(null, shareData, "normal");
                dismiss();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onSharePerformed() {
        // The isShowing check keeps a late callback from dismissing a dialog that is already
        // closed.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onPlatformPicked(ToolItem item) {
        try {
            HashMap<String, String> stringMap = new HashMap<>();
            stringMap.put("log_type", "1");
            stringMap.put("entry", "quarkhome");
            stringMap.put("app", item.getDescription());
            StatAgent.onEventWithId(19999,
                    StatEvent.create(PageStatTracker.getInstance().resolvePageName(""), "share_moreclick",
                            SpmUtils.build(SpmUtils.getSecondSegment(PageStatTracker.getInstance().resolveSpm("a2s0k.any")), "share", "click"),
                            "clouddrive"), stringMap);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // 包名
            intent.setPackage(item.getTitle());
            // 这里如果想发送图片的话，将下面替换成image/*
            intent.setType("text/plain");
            // 要发送的内容
            intent.putExtra(Intent.EXTRA_TEXT, shareData.content);
            // Any failure, including no activity handling the intent for that package, ends in a
            // short toast.
            getContext().startActivity(intent);
        } catch (Exception e) {
            ToastManager.getInstance().showToast("打开程序失败", Toast.LENGTH_SHORT);
        }
    }
}
