/*
 * Shows the success dialog after an invite and sends the user on when they tap the experience
 * button. The invite data's tool id selects a CMS config item, with the modality's mapped tool id
 * as a fallback. Without an item no rows are built and show() cancels the dialog. With an item the
 * constructor builds the title, tips, button and spacer rows and logs an exposure. Clicks reach
 * handleDialogClick through CongratulationDialogClickListener. It resolves the config again and
 * then either opens the item's activeUrl or reports success to the invite's callback.
 */
package com.alrivik.feature.personal.invite;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.login.model.InviteDialogConfigCmsData;
import com.alrivik.feature.personal.login.model.InviteDialogConfigModel;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.widget.RoundRectShadowDrawable;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;
import inviteparam.InviteData;
import app.invitation.InvitationStat;
import app.adrequest.AdMarker;
import app.adrequest.DeeplinkRegistrar;
import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;

public class CongratulationDialog extends BaseProDialog {

    /**
     * May be null. In that case getInviteConfig returns null and the fallback click path skips the
     * callback.
     */
    private InviteData param;

    private TextView titleView;

    private TextView tipsView;

    private TextView experienceButton;

    /**
     * Only the slot id given to the experience button is acted on. Every id, handled or not,
     * returns true.
     */
    public static boolean handleDialogClick(CongratulationDialog congratulationDialog, ProDialog4 proDialog4, int id, Object userData) {
        if (id == ProDialog4.secondSlotId) {
            // 立即体验
            ULog.i("CongratulationDialog", "click  , start");
            // 点击统计
            HashMap<String, String> clickParams = new HashMap<>();
            StatAgent.statClick(InvitationStat.SUCCESS_CLICK, clickParams);
            // The config is looked up again at click time, not read from the constructor's lookup.
            InviteDialogConfigCmsData.Item item = congratulationDialog.getInviteConfig();
            if (item != null && !TextUtils.isEmpty(item.activeUrl)) {
                // The dialog is cancelled before the window opens, so it is not left over the new
                // page.
                congratulationDialog.cancel();
                WebWindowParams param = new WebWindowParams();
                param.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                param.channel = item.activeUrl;
                param.isRestored = true;
                EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WINDOW, 0, 0, param);
                AdMarker deeplinkParser = DeeplinkRegistrar.getInstance();
                // OPEN_WINDOW has already been dispatched at this point. A URL the registrar
                // parses as a deeplink ends here. Any other URL also dispatches OPEN_EXTERNAL_WEB.
                if (((DeeplinkRegistrar) deeplinkParser).parseRequest(item.activeUrl) != null) {
                    ULog.i("CongratulationDialog", "deeplink  , start");
                    return true;
                } else {
                    // 跳到外部页面去
                    ULog.i("CongratulationDialog", "external web  , start");
                    EventDispatcher.getInstance().dispatch(MessageIds.OPEN_EXTERNAL_WEB);
                }
            } else {
                // This path runs with no config item or an empty activeUrl. The callback gets
                // "succeed" before the dialog is cancelled, and it is skipped when param or its
                // callback is null.
                ULog.i("CongratulationDialog", "handleCallBack  , start = " + congratulationDialog.param);
                if (congratulationDialog.param != null) {
                    ValueCallback<String> valueCallback = congratulationDialog.param.getCallback();
                    if (valueCallback == null) {
                        ULog.i("CongratulationDialog", "handleCallBack  , valueCallback is null ");
                    } else {
                        valueCallback.onReceiveValue("succeed");
                    }
                }
                congratulationDialog.cancel();
            }
        }
        return true;
    }

    public CongratulationDialog(Context context, InviteData inviteData) {
        super(context);
        param = inviteData;

        // 获取该工具对应的cms配置
        InviteDialogConfigCmsData.Item item = getInviteConfig();

        // Without a config item, no views are built and show() only cancels the dialog. The theme
        // pass and click listener below still run, so onThemeChange null-checks every view.
        if (item == null) {
            dismiss();
        } else {
            // One params variable is reassigned for each row.
            LinearLayout.LayoutParams params;

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = ResourceUtil.DEFAULT_SPACING;
            params.rightMargin = DimenUtil.dpToPx(30);
            params.leftMargin = DimenUtil.dpToPx(30);
            params.gravity = Gravity.START;
            titleView = new TextView(mContext);
            if (TextUtils.isEmpty(item.activeTitle)) {
                titleView.setText("");
            } else {
                // 处理配置中转义的换行符
                titleView.setText(item.activeTitle.replace("\\n", "\n"));
            }
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            // The slot ids tie the views to the click handling, and only the button's secondSlotId
            // triggers an action there.
            titleView.setId(ProDialog4.firstSlotId);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            titleView.setGravity(Gravity.START);
            titleView.setPadding(0, DimenUtil.dpToPx(30), 0, 0);
            addNewRow().addView(titleView, params);

            //body message
            tipsView = new TextView(mContext);
            tipsView.setText(item.inviteTips);
            // setLineHeight exists only from API 28. Older devices keep the default line spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                tipsView.setLineHeight(DimenUtil.dpToPx(22));
            }
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DimenUtil.dpToPx(30);
            params.leftMargin = DimenUtil.dpToPx(30);
            params.topMargin = DimenUtil.dpToPx(20);
            params.bottomMargin = DimenUtil.dpToPx(20);
            params.gravity = Gravity.CENTER;
            addNewRow().addView(tipsView, params);

            experienceButton = new TextView(mContext);
            experienceButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            experienceButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            experienceButton.setGravity(Gravity.CENTER);
            experienceButton.setText("立即体验");
            int vPadding = DimenUtil.dpToPx(14);
            experienceButton.setPadding(0, vPadding, 0, vPadding);

            experienceButton.setId(ProDialog4.secondSlotId);
            // The dialog itself receives the button click, and handleDialogClick acts on it by the
            // slot id set above.
            experienceButton.setOnClickListener(this);

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DimenUtil.dpToPx(30);
            params.leftMargin = DimenUtil.dpToPx(30);
            params.gravity = Gravity.CENTER;
            addNewRow().addView(experienceButton, params);
            // 底部留白
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20));
            TextView dummy = new TextView(mContext);
            addNewRow().addView(dummy, params);

            // 曝光统计
            HashMap<String, String> exposureParams = new HashMap<>();
            // The exposure stat is logged only when a config item was found and the rows were
            // built.
            StatAgent.statExposure(InvitationStat.SUCCESS_EXPOSURE, exposureParams);
        }
        // Runs in both branches, so it must tolerate views that were never created.
        onThemeChange();
        setOnClickListener(new CongratulationDialogClickListener(this));
        // Touching outside does not cancel the dialog. It closes only through the handler's cancel
        // calls or the cancel in show().
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // Without a config item no views were built: the dialog is cancelled instead of shown.
        if (experienceButton == null) {
            cancel();
            return;
        }
        super.show();
    }

    /**
     * Looks up the config item by tool id first and stops as soon as one matches. If the tool id
     * is empty or unknown, the modality is mapped to an AI model item whose tool id is looked up
     * instead. Example: tool id "a" is not found and modality "m" maps to a model with tool id
     * "b", so the result is findItemByToolId("b"). A null param, or no match on either path,
     * returns null.
     */
    private InviteDialogConfigCmsData.Item getInviteConfig() {
        ULog.i("CongratulationDialog", "getInviteDialogConfigCmsData  , mParam = " + param);
        if (param == null) return null;
        InviteDialogConfigCmsData.Item item = null;
        InviteDialogConfigModel inviteDialogConfigModel = InviteDialogConfigModel.getInstance();
        String toolId = param.getToolId();
        ULog.i("CongratulationDialog", "getInviteDialogConfigCmsData  , toolId = " + toolId);
        if (!TextUtils.isEmpty(toolId)) {
            item = inviteDialogConfigModel.findItemByToolId(toolId);
        }
        // 找到了 工具id 就不查询其他配置了
        if (item != null) return item;
        String modality = param.getModality();
        ULog.i("CongratulationDialog", "getInviteDialogConfigCmsData  , modality = " + modality);
        if (!TextUtils.isEmpty(modality)) {
            AiSearchModelConfigManager aiSearchModelConfigManager = AiSearchModelConfigManager.getInstance();
            AiSearchModelConfig.AiModelItem aiModelItem = aiSearchModelConfigManager.findByModality(modality);
            if (aiModelItem != null) {
                item = inviteDialogConfigModel.findItemByToolId(aiModelItem.toolId);
            }
        }
        return item;
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        if (titleView != null) {
            titleView.setTextColor(ResourceUtil.getColor( "text_black"));
        }
        if (tipsView != null) {
            tipsView.setTextColor(ResourceUtil.getColor(  "text_black"));
        }
        // 如果自定义了按钮，需要定制该按钮的颜色
        if (experienceButton != null) {

            // The stroke width is zero, the shadow is off and all three colors are the same, which
            // gives a flat filled rounded rectangle with radius 12.
            final int LINE_WIDTH = 0;
            final float BUTTON_RADIUS = 12f;
            int normalColor = ResourceUtil.getColor("Button_LightBlue");
            RoundRectShadowDrawable shadowDrawableNormal;
            shadowDrawableNormal = new RoundRectShadowDrawable.Builder2()
                .setFillColor(normalColor)
                .setColors(normalColor, normalColor, normalColor)
                .setRadius(BUTTON_RADIUS)
                .setStrokeWidth(LINE_WIDTH)
                .setShadowEnabled(false)
                .build();
            experienceButton.setTextColor(ResourceUtil.getColor( "Button_Blue"));
            experienceButton.setBackground(shadowDrawableNormal);

        }
    }
}
