/*
 * Builds and runs a dialog that asks for an invite code, checks it, and offers a link to apply for
 * access. The constructor looks up a config item from the InviteData param and builds the rows
 * only when one is found; otherwise it dismisses and shows a toast. Clicks reach the static
 * handleClick through InviteCodeDialogClickListener. The confirm click sends the code to
 * InviteCodeApi with an InviteCodeVerifyCallback, and the apply click opens the item's apply page
 * in a web window. The static accessors and updateCodeInputPadding give those helper classes and
 * the error view and text watcher access to this dialog's private views and param.
 */
package com.alrivik.feature.personal.invite;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.login.model.InviteDialogConfigCmsData;
import com.alrivik.feature.personal.login.model.InviteDialogConfigModel;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectShadowDrawable;

import java.util.HashMap;

import app.sysinfo.DimenUtil;
import invite.InviteCodeApi;
import inviteparam.InviteData;
import app.invitation.InvitationStat;
import message.EventDispatcher;
import message.MessageIds;
import ui.drawable.ShapeDrawables;
import app.util7.ViewUtils;

/**
 * The view fields stay null when no config item is found, so every method that touches them either
 * null-checks them or runs only after the full layout was built.
 */
public class InviteCodeDialog extends BaseProDialog {
    private InviteData param;
    private ImageView closeIcon;
    private TextView titleView;
    private EditText codeInput;
    private TextView tipsView;
    private TextView errorView;
    private TextView applyButton;
    private TextView confirmButton;
    TextView hintView;
    /**
     * Both ids are taken once when the class is initialised and are shared by every dialog
     * instance; handleClick matches the confirm click against confirmViewId.
     */
    private static final int inputViewId = ViewUtils.nextId();
    private static final int confirmViewId = ViewUtils.nextId();

    /**
     * A null param or an unresolved config item leads to the early dismiss path, and no input row
     * is built.
     */
    public InviteCodeDialog(Context context, InviteData param) {
        super(context);
        this.param = param;
        InviteDialogConfigCmsData.Item item = getConfigItem();
        // Even on this path, onThemeChange and the click listener below still run, which is why
        // onThemeChange checks each view for null.
        if (item == null) {
            dismiss();
            ToastManager.getInstance().showToast("服务器开小差了，请重试~", Toast.LENGTH_SHORT);
        } else {
            closeIcon = new ImageView(mContext);
            int iconSize = (int) DimenUtil.dpToPx(24.f);
            LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParam.gravity = Gravity.BOTTOM | Gravity.END;
            iconParam.topMargin = (int) DimenUtil.dpToPx(12.f);
            // The negative bottom margin pulls the next row, the title, 6dp up under the close
            // icon's row.
            iconParam.bottomMargin = -(int) DimenUtil.dpToPx(6.f);
            iconParam.rightMargin = (int) DimenUtil.dpToPx(12.f);
            // Reusing ProDialog4.ID_CLOSE lets handleClick treat this icon as the dialog's close
            // action.
            closeIcon.setId(ProDialog4.ID_CLOSE);
            closeIcon.setOnClickListener(this);
            closeIcon.setImageDrawable(ResourceUtil.getDrawable("invite_dialog_close.png"));
            addNewRow(Gravity.BOTTOM | Gravity.END)
                    .addView(closeIcon, iconParam);

            titleView = new TextView(mContext);
            // The config text may carry a literal backslash followed by n; it is turned into a
            // real line break, and an empty or null title becomes an empty string.
            titleView.setText(TextUtils.isEmpty(item.inviteTitle) ? "" : item.inviteTitle.replace("\\n", "\n"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            titleView.setId(ProDialog4.ID_TITLE);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParam.leftMargin = (int) DimenUtil.dpToPx(30.f);
            titleParam.rightMargin = (int) DimenUtil.dpToPx(30.f);
            ProDialog4 line = addNewRow();
            line.addView(titleView, titleParam);

            tipsView = new TextView(mContext);
            tipsView.setText(item.inviteTips);
            // setLineHeight exists only from API 28, so older devices keep the default line
            // spacing.
            if (Build.VERSION.SDK_INT >= 28) {
                tipsView.setLineHeight((int) DimenUtil.dpToPx(22.f));
            }
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tipsView.setPadding(0, (int) DimenUtil.dpToPx(10.f), 0, (int) DimenUtil.dpToPx(20.f));
            LinearLayout.LayoutParams tipsParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipsParam.rightMargin = (int) DimenUtil.dpToPx(30.f);
            tipsParam.leftMargin = (int) DimenUtil.dpToPx(30.f);
            tipsParam.gravity = Gravity.CENTER;
            line = addNewRow();
            line.addView(tipsView, tipsParam);

            // The FrameLayout stacks three children in one area: the EditText fills it, the error
            // text sits at its bottom-start, and the confirm button is centred vertically at its
            // end.
            FrameLayout inputContainer = new FrameLayout(mContext);
            inputContainer.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams inputLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputLayoutParam.leftMargin = (int) DimenUtil.dpToPx(30.f);
            inputLayoutParam.rightMargin = (int) DimenUtil.dpToPx(30.f);

            codeInput = new EditText(mContext);
            codeInput.setSingleLine(true);
            codeInput.setEllipsize(TextUtils.TruncateAt.END);
            codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            codeInput.setHint("请输入邀请码");
            codeInput.setId(inputViewId);
            inputContainer.addView(codeInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The error view starts INVISIBLE rather than GONE, so it still takes part in the
            // FrameLayout's measurement and can be shown without a relayout of the row.
            errorView = new InviteCodeErrorView(this, mContext);
            errorView.setVisibility(View.INVISIBLE);
            errorView.setSingleLine(true);
            errorView.setEllipsize(TextUtils.TruncateAt.END);
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            errorView.setPadding((int) DimenUtil.dpToPx(16.f), 0, 0, (int) DimenUtil.dpToPx(10.f));
            FrameLayout.LayoutParams tipsParam1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipsParam1.gravity = Gravity.BOTTOM | Gravity.START;
            inputContainer.addView(errorView, tipsParam1);

            confirmButton = new TextView(mContext);
            confirmButton.setText("确认");
            // This id is what handleClick compares against to run the verification branch.
            confirmButton.setId(confirmViewId);
            confirmButton.setGravity(Gravity.CENTER);
            confirmButton.setOnClickListener(this);
            int confirmVerticalPadding = (int) DimenUtil.dpToPx(6.f);
            int confirmHorizontalPadding = (int) DimenUtil.dpToPx(16.f);
            confirmButton.setPadding(confirmHorizontalPadding, confirmVerticalPadding, confirmHorizontalPadding, confirmVerticalPadding);
            tipsParam1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipsParam1.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            tipsParam1.rightMargin = (int) DimenUtil.dpToPx(9.f);
            tipsParam1.leftMargin = (int) DimenUtil.dpToPx(9.f);
            inputContainer.addView(confirmButton, tipsParam1);

            line = addNewRow();
            line.addView(inputContainer, inputLayoutParam);

            hintView = new TextView(mContext);
            hintView.setSingleLine(true);
            hintView.setEllipsize(TextUtils.TruncateAt.END);
            hintView.setGravity(Gravity.CENTER);
            hintView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            hintView.setText("你也可以申请邀请码进行体验");
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            hintView.setPadding(0, (int) DimenUtil.dpToPx(16.f),
                    0, (int) DimenUtil.dpToPx(16.f));
            LinearLayout.LayoutParams hintViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintViewParam.gravity = Gravity.CENTER;
            hintViewParam.rightMargin = (int) DimenUtil.dpToPx(30.f);
            hintViewParam.leftMargin = (int) DimenUtil.dpToPx(30.f);
            line = addNewRow(Gravity.CENTER);
            line.addView(hintView, hintViewParam);

            applyButton = new TextView(mContext);
            applyButton.setText("立即申请体验资格");
            applyButton.setOnClickListener(this);
            applyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            applyButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            applyButton.setGravity(Gravity.CENTER);
            // Giving the apply button ID_YES routes its click to the apply-page branch of
            // handleClick.
            applyButton.setId(ProDialog4.ID_YES);
            int applyPadding = (int) DimenUtil.dpToPx(14.f);
            applyButton.setPadding(0, applyPadding, 0, applyPadding);
            LinearLayout.LayoutParams applyButtonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            applyButtonParam.leftMargin = (int) DimenUtil.dpToPx(30.f);
            applyButtonParam.rightMargin = (int) DimenUtil.dpToPx(30.f);
            applyButtonParam.gravity = Gravity.CENTER;
            line = addNewRow(Gravity.CENTER);
            // Only when the returned row holder is a BaseProDialog is its current row given 20dp
            // of bottom padding; otherwise the apply button row keeps its default spacing.
            if (line instanceof BaseProDialog) {
                ((BaseProDialog) line).getCurrentRow().setPadding(0, 0, 0, (int) DimenUtil.dpToPx(20.f));
            }
            line.addView(applyButton, applyButtonParam);
            HashMap<String, String> map = new HashMap<>();
            // The exposure stat is sent only when the full layout was built, not on the early
            // dismiss path.
            StatAgent.statExposure(InvitationStat.inputShowStat, map);
        }
        onThemeChange();
        setOnClickListener(new InviteCodeDialogClickListener(this));

        // codeInput is null when no config item was found, so the watcher is attached only when
        // the input exists.
        if (codeInput != null) {
            codeInput.addTextChangedListener(new CodeInputWatcher(this));
        }
    }

    /**
     * Resolves the config item in two steps. First it looks up the param's toolId directly. If
     * that is empty or finds nothing, it maps the param's modality to a model item and looks up
     * that model's toolId. For example, an empty toolId with a modality whose model item has a
     * toolId that exists in the config returns that item. A null param, or a miss on both steps,
     * returns null. The click paths call this again, so they use the config as it is at click
     * time.
     */
    private InviteDialogConfigCmsData.Item getConfigItem() {
        ULog.i("InviteCodeDialog", "getInviteDialogConfigCmsData  , mParam = " + this.param);
        if (param == null) {
            return null;
        }
        InviteDialogConfigModel configModel = InviteDialogConfigModel.getInstance();
        String toolId = param.getToolId();
        ULog.i("InviteCodeDialog", "getInviteDialogConfigCmsData  , toolId = " + toolId);
        InviteDialogConfigCmsData.Item result = null;
        if (!TextUtils.isEmpty(toolId)) {
            result = configModel.findItemByToolId(toolId);
        }
        if (result != null) {
            return result;
        }

        String modality = param.getModality();
        ULog.i("InviteCodeDialog", "getInviteDialogConfigCmsData  , modality = " + modality);
        if (!TextUtils.isEmpty(modality)) {
            AiSearchModelConfig.AiModelItem modelItem = AiSearchModelConfigManager.getInstance().findByModality(modality);
            if (modelItem != null) {
                result = configModel.findItemByToolId(modelItem.toolId);
            }
        }
        return result;
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        if (closeIcon != null) {
            closeIcon.setColorFilter(ResourceUtil.getColor("Line"));
        }
        if (titleView != null) {
            titleView.setTextColor(ResourceUtil.getColor("text_black"));
        }
        if (codeInput != null) {
            codeInput.setHintTextColor(ResourceUtil.getColor("Text_Grey3"));
            codeInput.setTextColor(ResourceUtil.getColor("text_black"));
            int color = ResourceUtil.getColor("OnPage_Bg_Grey2");
            RoundRectShadowDrawable.Builder2 builder2 = new RoundRectShadowDrawable.Builder2();
            builder2.setColor(color);
            // The same colour is passed for all three states, so the input background does not
            // change when pressed or focused.
            builder2.setStateColors(color, color, color);
            builder2.setCornerRadius(12.f);
            builder2.setShadowSize(0.f);
            builder2.setHasShadow(false);
            RoundRectShadowDrawable roundRectShadowDrawable = builder2.build();
            codeInput.setBackground(roundRectShadowDrawable);
        }
        if (confirmButton != null) {
            int color = ResourceUtil.getColor("Button_Blue");
            confirmButton.setBackground(ShapeDrawables.createRoundedShape(color, 6.f));
            confirmButton.setTextColor(ResourceUtil.getColor("White_Constant"));
        }
        if (errorView != null) {
            errorView.setTextColor(ResourceUtil.getColor("Warning_Red"));
        }
        if (hintView != null) {
            hintView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        }
        if (tipsView != null) {
            tipsView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        }
        if (applyButton != null) {
            applyButton.setTextColor(ResourceUtil.getColor("Quark_Blue"));
            int color = ResourceUtil.getColor("Button_LightBlue");
            applyButton.setBackground(ShapeDrawables.createRoundedShape(color, 12.f));
        }
    }

    /**
     * Always returns true, whichever id was clicked, including ids that match no branch.
     */
    public static boolean handleClick(InviteCodeDialog dialog, ProDialog4 proDialog4, int view, Object extra) {
        if (view == ProDialog4.ID_CLOSE) {
            ULog.i("InviteCodeDialog", "click  close ");

            // Before cancelling, the caller's callback, if any, receives the string "cancel" so it
            // can tell a user close from other outcomes.
            if (dialog.param != null) {
                ValueCallback<String> callback = dialog.param.getCallback();
                if (callback != null) {
                    callback.onReceiveValue("cancel");
                }
            }
            dialog.cancel();
        } else if (view == confirmViewId) {
            ULog.i("InviteCodeDialog", "click  confirm");
            // Hiding the error first means an earlier message does not stay visible while a new
            // check runs.
            dialog.errorView.setVisibility(View.INVISIBLE);
            String code = dialog.codeInput.getText().toString();
            // An empty input is rejected locally, shows the error text and reports a failed
            // result, without calling the verify API.
            if (TextUtils.isEmpty(code)) {
                dialog.errorView.setText("请输入正确的邀请码");
                dialog.errorView.setVisibility(View.VISIBLE);
                InvitationStat.reportInviteResult(false);
            } else {
                // The item is looked up again here rather than cached, and is passed both to the
                // API and to the callback.
                InviteDialogConfigCmsData.Item item = dialog.getConfigItem();
                InviteCodeApi.verifyInviteCode(item, code, new InviteCodeVerifyCallback(dialog, item));
            }
        } else if (view == ProDialog4.ID_YES) {
            ULog.i("InviteCodeDialog", "click  yes");
            HashMap<String, String> map = new HashMap<>();
            StatAgent.statClick(InvitationStat.applyClickStat, map);
            // The click stat is recorded before the item check, so it is counted even when the
            // config can no longer be resolved.
            InviteDialogConfigCmsData.Item item = dialog.getConfigItem();
            if (item == null) {
                ULog.i("InviteCodeDialog", "click  yes cms data is null");
                dialog.dismiss();
                return true;
            }
            // The dialog is dismissed before the web window request is sent, so both paths after
            // the stat close it.
            dialog.dismiss();
            WebWindowParams params = new WebWindowParams();
            params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
            params.url = item.applyPageUrl;
            params.isRestored = false;
            // OPEN_WEB_WINDOW carries the params with the item's apply page URL; WEB_WINDOW_OPENED
            // is sent right after it as a separate empty message.
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.WEB_WINDOW_OPENED);
        }
        return true;
    }

    /**
     * Gives classes in this package access to the private error view, for example the text watcher
     * and the verify callback, which receive the dialog instance.
     */
    static TextView getErrorView(InviteCodeDialog dialog) {
        return dialog.errorView;
    }

    /**
     * Both variants keep the same total vertical padding, 15+15=30dp without an error and
     * 8+22=30dp with one, so the input height does not jump; the error case only moves the text up
     * to make room for the message at the bottom. This assumes codeInput was built.
     */
    static void updateCodeInputPadding(InviteCodeDialog dialog, boolean error) {
        int verticalPadding = (int) DimenUtil.dpToPx(15.f);
        int horizontalPadding = (int) DimenUtil.dpToPx(16.f);

        // Right padding keeps text clear of the confirm button; with an error the bottom grows to fit the message.
        if (!error) {
            dialog.codeInput.setPadding(horizontalPadding, verticalPadding, (int) DimenUtil.dpToPx(110.f), verticalPadding);
        } else {
            dialog.codeInput.setPadding(horizontalPadding, (int) DimenUtil.dpToPx(8.f), (int) DimenUtil.dpToPx(110.f), (int) DimenUtil.dpToPx(22.f));
        }
    }

    /**
     * Exposes the private param to classes in this package; it may be null when the dialog was
     * created without one.
     */
    static InviteData getParam(InviteCodeDialog dialog) {
        return dialog.param;
    }
}
