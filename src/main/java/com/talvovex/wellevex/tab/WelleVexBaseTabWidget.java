/*
 * Builds the common tab page layout: a vertical column of template area, upload area, edit view
 * and a bottom bar holding the function list, an optional credit count and the send button.
 * Typing, upload refreshes and new open params all feed updateSendButtonState, which enables and
 * shows the send button. send checks reference images, network and login, gets request data from
 * the subclass's generate unless data is passed in, then starts a composite task and clears the
 * input. onModeChanged animates the heights and alphas of the three collapsible areas, and
 * LayoutAnimEndListener snaps them to their targets at the end.
 */
package com.talvovex.wellevex.tab;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex.tab.common.WelleVexPanelEditView;
import com.talvovex.wellevex.tab.common.WelleVexSendBtn;
import com.talvovex.wellevex.tab.common.WelleVexTemplateWidget;
import com.talvovex.wellevex.tab.common.func.WelleVexFuncListWidget;
import com.talvovex.wellevex.tab.common.upload.WelleVexUploadWidget;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;
import app.ui.widget.ThrottledClickListener;
import account.ids.AccountLoginGuard;
import action.ActionHandler;

import java.util.Map;

/**
 * 分页面板widget 抽象类
 */
public abstract class WelleVexBaseTabWidget extends WelleVexAbsTabWidget {
    protected WelleVexFuncListWidget funcListWidget;
    protected WelleVexTemplateWidget templateWidget;
    protected WelleVexUploadWidget uploadWidget;

    protected WelleVexPanelEditView editView;
    protected WelleVexSendBtn sendBtn;

    /**
     * Set before buildViews runs so the child widgets receive it; finallySend also reads it to
     * pick the task name.
     */
    protected String sceneType;

    protected LinearLayout contentLayout, bottomBar;

    protected TextView creditText;
    protected ImageView creditIcon;
    protected LinearLayout.LayoutParams sendBtnParams;

    /**
     * Only a request: the credit views appear when this is true and the send button is visible as
     * well.
     */
    protected boolean creditVisible;
    /**
     * Created lazily and reused for every mode change, so a new change can cancel the run still in
     * progress.
     */
    private ValueAnimator animator;

    public WelleVexBaseTabWidget(@NonNull Context context, ActionHandler actionHandler, String sceneType) {
        super(context, actionHandler);
        this.sceneType = sceneType;
        // buildViews must run before bindListeners, because the listeners reach the edit view and
        // send button that buildViews creates; both run inside this constructor, before any
        // subclass fields are initialised.
        buildViews();
        bindListeners();
    }

    private ValueAnimator getAnimator() {
        if (animator == null) {
            animator = ValueAnimator.ofPropertyValuesHolder();
        }
        return animator;
    }

    public WelleVexFuncListWidget getFuncListWidget() {
        return funcListWidget;
    }

    public WelleVexSendBtn getSendBtn() {
        return sendBtn;
    }

    public WelleVexTemplateWidget getTemplateWidget() {
        return templateWidget;
    }

    public WelleVexUploadWidget getUploadWidget() {
        return uploadWidget;
    }

    /**
     * The bottom default height is the function list's default height plus the bar's 8dp top and
     * 18dp bottom padding set in buildViews.
     */
    private int getBottomDefaultHeight() {
        return funcListWidget.getDefaultHeight() + bottomBar.getPaddingBottom() + bottomBar.getPaddingTop();
    }

    protected void bindListeners() {
        // 事件处理
        getEditView().getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumer = false;
                // Search, go, done and next all act as send; the action is consumed even when the
                // button is disabled, so the keyboard does nothing else with it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (sendBtn.isEnabled()) {
                        send(getEditView().getText(true), null);
                    }
                    consumer = true;
                }
                return consumer;
            }
        });

        getEditView().getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // onBeforeInput runs before every text change, not once per editing session.
                WelleVexBaseTabWidget.this.onBeforeInput();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after each edit so the button follows the text; for example
                // deleting the last character disables it unless files in state 3 remain.
                updateSendButtonState();
            }
        });

        sendBtn.setOnClickListener(new ThrottledClickListener(true) {
            @Override
            public void onThrottledClick(View v) {
                send(getEditView().getText(true), null);
            }
        });
    }

    protected void buildViews() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Wrap content height lets the column grow and shrink with the heights applyLayout writes
        // into its children.
        addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 模板区域
        templateWidget = new WelleVexTemplateWidget(getContext(), this, sceneType);
        contentLayout.addView(templateWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 上传区域
        uploadWidget = new WelleVexUploadWidget(getContext(), this, sceneType) {
            @Override
            protected void refreshViews() {
                super.refreshViews();
                // 更新预览图
                editView.setPreviewImage(getFileItemAt(0));

                // 更新按钮状态
                updateSendButtonState();
            }
        };

        contentLayout.addView(uploadWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editView = new WelleVexPanelEditView(getContext(), this);
        contentLayout.addView(editView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bottomBar = new LinearLayout(getContext());
        // This padding is counted in getBottomDefaultHeight, so changing it also changes the
        // bottom bar's target height in every mode.
        bottomBar.setPadding(0, DimenUtil.dpToPx(8), 0, DimenUtil.dpToPx(18));
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        funcListWidget = new WelleVexFuncListWidget(getContext(), sceneType, this);
        // Width 0 with weight 1 lets the function list take whatever width the credit views and
        // send button leave.
        bottomBar.addView(funcListWidget, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        creditText = new TextView(getContext());
        creditText.setTextColor(ResourceUtil.getColor("Text_Grey3"));
        creditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(13));
        creditText.setVisibility(View.GONE);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = DimenUtil.dpToPx(14);
        bottomBar.addView(creditText, textLp);

        creditIcon = new ImageView(getContext());
        creditIcon.setImageDrawable(ResourceUtil.getDrawable("as_credit_point.png", "Text_Grey3"));
        creditIcon.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
        iconLp.leftMargin = DimenUtil.dpToPx(5);
        iconLp.rightMargin = DimenUtil.dpToPx(7);
        bottomBar.addView(creditIcon, iconLp);

        sendBtn = new WelleVexSendBtn(getContext());
        sendBtnParams = new LinearLayout.LayoutParams(WelleVexSendBtn.ICON_SIZE, WelleVexSendBtn.ICON_SIZE);
        bottomBar.addView(sendBtn, sendBtnParams);
        // Sets the initial hidden credit state and the default send button margins.
        setCreditVisible(false);
    }

    public void refresh() {
        updateSendButtonState();
    }

    /**
     * Static so LayoutAnimEndListener can call it. Heights are written and a layout requested only
     * when at least one differs from the current layout params, while alphas are set on every
     * call; the first write replaces the wrap content heights from buildViews with fixed pixel
     * values.
     */
    static void applyLayout(WelleVexBaseTabWidget view, int templateH, int uploadH, int bottomH, float tAlpha, float uAlpha, float bAlpha) {
        boolean animating = templateH != view.templateWidget.getLayoutParams().height
                || uploadH != view.uploadWidget.getLayoutParams().height
                || bottomH != view.bottomBar.getLayoutParams().height;
        if (animating) {
            view.templateWidget.getLayoutParams().height = templateH;
            view.uploadWidget.getLayoutParams().height = uploadH;
            view.bottomBar.getLayoutParams().height = bottomH;
            view.contentLayout.requestLayout();
        }

        view.templateWidget.setAlpha(tAlpha);
        view.uploadWidget.setAlpha(uAlpha);
        view.bottomBar.setAlpha(bAlpha);
    }

    @CallSuper
    public void clearInput() {
        // Empties the text and the uploaded files; finallySend calls this after each started task.
        editView.setContent(null, true);
        uploadWidget.clearFileItems();
    }

    public void setCreditVisible(boolean creditVisible) {
        this.creditVisible = creditVisible;
        updateSendBtnLayout();
    }

    /**
     * 发送
     *
     * @param prompt    提示词
     * @param extraData 可选
     */
    public void send(String prompt, Map<String, Object> extraData) {
        // Checks run in order, an unusable reference image and then the network, each ending with
        // a toast and no send; only after both pass is onBeforeInput called and login requested.
        if (uploadWidget.hasUnpublishedRefImage()) {
            ToastManager.getInstance().showToast("作者设置参考图不能使用，请替换参考图", Toast.LENGTH_SHORT);
            return;
        }
        // 网络不可用
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast("检测到网络异常，请检查网络", Toast.LENGTH_SHORT);
            return;
        }
        onBeforeInput();

        AccountLoginGuard.ensureLogin(loggedIn -> {
            // Anything other than a confirmed login, including null, drops the send without a
            // message.
            if (Boolean.TRUE.equals(loggedIn)) {
                // Passed-in data skips generate; otherwise the subclass builds the data, and a
                // null result cancels the send.
                if (extraData != null) {
                    // Action type 8 goes through handleAction first, and the task starts 150 ms
                    // later, posted with ThreadManager type 2.
                    handleAction(8, null, null);
                    ThreadManager.postDelayed(2, () -> finallySend(extraData), 150);
                } else {
                    generate(prompt, resultData -> {
                        if (resultData != null) {
                            handleAction(8, null, null);
                            ThreadManager.postDelayed(2, () -> finallySend(resultData), 150);
                        }
                    });
                }
            }
        });
    }

    public void setCreditValue(long credit) {
        // Shows the raw number; whether it is visible is decided by setCreditVisible and the send
        // button state.
        creditText.setText(String.valueOf(credit));
    }

    @Override
    public void setOpenParams(WelleVexOpenParams openParams) {
        super.setOpenParams(openParams);
        // Refreshes so the send button reflects the new params.
        refresh();
    }

    private void updateLayout(Integer templateHeight, Integer uploadHeight, Integer bottomHeight, Float templateAlpha, Float uploadAlpha, Float bottomAlpha) {
        // Bridges the boxed values read from the animator to applyLayout's primitive parameters.
        applyLayout(this, templateHeight, uploadHeight, bottomHeight, templateAlpha, uploadAlpha, bottomAlpha);
    }

    private void finallySend(Map<String, Object> resultData) {
        // Only the scene type "ai_video" picks the video task name; every other scene starts the
        // image task.
        boolean isVideo = "ai_video".equals(sceneType);
        WelleVexHelper.startCompositeTask(isVideo ? "txt_image_to_video" : "txt_to_image", resultData, "");
        clearInput();
    }

    private void updateSendBtnLayout() {
        // With the credit views shown, the button loses its left margin so it sits right after the
        // icon, keeping 14dp on the right.
        if (creditVisible && sendBtn.getVisibility() == VISIBLE) {
            creditText.setVisibility(View.VISIBLE);
            creditIcon.setVisibility(View.VISIBLE);
            sendBtnParams.leftMargin = DimenUtil.dpToPx(0);
            sendBtnParams.rightMargin = DimenUtil.dpToPx(14);
            sendBtn.setLayoutParams(sendBtnParams);
        } else {
            creditText.setVisibility(View.GONE);
            creditIcon.setVisibility(View.GONE);
            // 恢复默认
            int margin = DimenUtil.dpToPx(14);
            sendBtnParams.leftMargin = margin;
            sendBtnParams.rightMargin = margin;
            sendBtn.setLayoutParams(sendBtnParams);
        }
    }

    @Override
    public void setActive(boolean active) {
        // Passes activation to the template and function list reporting; unlike onActivated it
        // does not touch focus.
        templateWidget.onVisibilityChanged(active);
        funcListWidget.reportOnShow(active);
    }

    @Override
    public void onActivated(boolean active) {
        super.onActivated(active);

        WelleVexTemplateWidget tw = templateWidget;
        if (active) {
            // Exposure reports are delayed by 100 ms and scheduled only on activation.
            tw.scheduleExposureReport(100L);
        }

        WelleVexFuncListWidget fw = funcListWidget;
        if (active) {
            fw.reportVisibleDelayed(100L);
        }
    }

    @Override
    public void onModeChanged(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        super.onModeChanged(mode);

        // Animates only while the widget is on screen; a hidden widget jumps straight to the
        // target layout.
        boolean animated = isShown();
        int templateHeight,
                uploadHeight,
                bottomHeight;
        float templateAlpha,
                uploadAlpha,
                bottomAlpha;
        // Half and less modes give the same result: template collapsed, upload area and bottom bar
        // at default height.
        if (mode == MellaZoPanelNavigateManger.MellaZoPanelMode.HALF_MODE) {
            uploadHeight = uploadWidget.getDefaultHeight();
            bottomHeight = getBottomDefaultHeight();
            templateHeight = 0;
        } else if (mode == MellaZoPanelNavigateManger.MellaZoPanelMode.LESS_MODE) {
            uploadHeight = uploadWidget.getDefaultHeight();
            bottomHeight = getBottomDefaultHeight();
            templateHeight = 0;
        } else if (mode == MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE) {
            templateHeight = 0;
            uploadHeight = 0;
            bottomHeight = 0;
        } else {
            templateHeight = templateWidget.getDefaultHeight();
            uploadHeight = uploadWidget.getDefaultHeight();
            bottomHeight = getBottomDefaultHeight();
        }

        // 只管显示/隐藏
        templateAlpha = templateHeight > 0 ? 1f : 0f;
        uploadAlpha = uploadHeight > 0 ? 1f : 0f;
        bottomAlpha = bottomHeight > 0 ? 1f : 0f;

        editView.updateMode(openParams, animated);

        // Cancelling fires onAnimationEnd of the previous run, so its listener snaps to the old
        // targets before listeners are removed.
        getAnimator().cancel();
        getAnimator().removeAllListeners();
        getAnimator().removeAllUpdateListeners();
        // The same listener serves both paths, so animated and immediate changes end in the same
        // state.
        LayoutAnimEndListener animEndListener = new LayoutAnimEndListener(this, templateHeight, uploadHeight, bottomHeight, templateAlpha, uploadAlpha, bottomAlpha);
        if (animated) {
            getAnimator().addListener(animEndListener);
            getAnimator().addUpdateListener(animation -> {
                updateLayout(
                        (Integer) animation.getAnimatedValue("templateHeight"),
                        (Integer) animation.getAnimatedValue("uploadHeight"),
                        (Integer) animation.getAnimatedValue("bottomHeight"),
                        (Float) animation.getAnimatedValue("templateAlpha"),
                        (Float) animation.getAnimatedValue("uploadAlpha"),
                        (Float) animation.getAnimatedValue("bottomAlpha")
                );
            });
            // Start values are the laid-out heights and current alphas, so a change during a
            // running animation continues from what is on screen.
            PropertyValuesHolder templateHeightAnimator = PropertyValuesHolder.ofInt("templateHeight", templateWidget.getHeight(), templateHeight);
            PropertyValuesHolder uploadHeightAnimator = PropertyValuesHolder.ofInt("uploadHeight", uploadWidget.getHeight(), uploadHeight);
            PropertyValuesHolder bottomHeightAnimator = PropertyValuesHolder.ofInt("bottomHeight", bottomBar.getHeight(), bottomHeight);
            PropertyValuesHolder templateAlphaAnimator = PropertyValuesHolder.ofFloat("templateAlpha", templateWidget.getAlpha(), templateAlpha);
            PropertyValuesHolder uploadAlphaAnimator = PropertyValuesHolder.ofFloat("uploadAlpha", uploadWidget.getAlpha(), uploadAlpha);
            PropertyValuesHolder bottomAlphaAnimator = PropertyValuesHolder.ofFloat("bottomAlpha", bottomBar.getAlpha(), bottomAlpha);
            getAnimator().setValues(templateHeightAnimator, uploadHeightAnimator, bottomHeightAnimator, templateAlphaAnimator, uploadAlphaAnimator, bottomAlphaAnimator);
            getAnimator().setDuration(150);
            getAnimator().start();
        } else {
            // Applies the targets at once; null is accepted because the listener ignores the
            // animation.
            animEndListener.onAnimationEnd(null);
        }
    }

    @Override
    public WelleVexPanelEditView getEditView() {
        return editView;
    }

    @CallSuper
    public void updateSendButtonState() {
        // Any file in state 1 blocks sending; otherwise sending needs non-empty text or at least
        // one file in state 3. Example: empty text, one file in state 3 and none in state 1
        // enables the button.
        boolean uploadNotEmpty = !uploadWidget.getFileItemsByState(1).isEmpty();
        boolean sendEnabled =
                (!uploadNotEmpty && (!TextUtils.isEmpty(editView.getText(true)) || !uploadWidget.getFileItemsByState(3).isEmpty()));

        sendBtn.setEnabled(sendEnabled);
        // A disabled button stays visible only while the observer flag is set; otherwise it is
        // hidden, and updateSendBtnLayout then hides the credit views too.
        sendBtn.setVisibility(WelleVexHelper.isObserverFlagSet(this) || sendEnabled ? View.VISIBLE : View.GONE);
        updateSendBtnLayout();
    }

    /**
     * 根据提示词生成发送数据
     *
     * @param prompt         提示词
     * @param onGenerateDone 完成回调
     */
    public abstract void generate(String prompt, ValueCallback<Map<String, Object>> onGenerateDone);
}
