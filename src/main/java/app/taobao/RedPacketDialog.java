package app.taobao;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.feature.operations.coral.CoralTask;
import com.alrivik.feature.operations.taobao.TaobaoNuTaskCmsData;

import java.util.HashMap;

import app.glide.GlideApp;
import app.sysinfo.DimenUtil;
import com.alrivik.business.stat.StatAgent;
import message.EventDispatcher;
import message.MessageIds;

/**
 * The red packet ("hongbao") offer of the Taobao new-user task: the CMS background picture with
 * its action button, which opens the task's page, and a close mark in the corner.
 */
public class RedPacketDialog extends Dialog {

    public RedPacketDialog(@NonNull Context context, @NonNull TaobaoNuTaskCmsData cms, @NonNull CoralTask task, String source) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);

        ImageView background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.FIT_CENTER);
        background.setAdjustViewBounds(true);
        if (!TextUtils.isEmpty(cms.mHongBaoImage)) {
            GlideApp.with(context).load(cms.mHongBaoImage).into(background);
        }
        root.addView(background, new FrameLayout.LayoutParams(DimenUtil.dpToPx(300f), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ImageView action = new ImageView(context);
        action.setScaleType(ImageView.ScaleType.FIT_CENTER);
        action.setAdjustViewBounds(true);
        if (!TextUtils.isEmpty(cms.mHongBaoBtnImage)) {
            GlideApp.with(context).load(cms.mHongBaoBtnImage).into(action);
        }
        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(200f), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        actionParams.bottomMargin = DimenUtil.dpToPx(40f);
        root.addView(action, actionParams);
        action.setOnClickListener(v -> {
            // The task page is where the reward is earned; the offer closes once it is opened.
            if (!TextUtils.isEmpty(task.getUrl())) {
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, task.getUrl());
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("source", source);
            params.put("task_id", String.valueOf(task.getId()));
            StatAgent.sendEvent("page_operations", "hongbao_dialog_click", params);
            dismiss();
        });

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new DialogDismissListener(this));
        int closeSize = DimenUtil.dpToPx(36f);
        root.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }
}
