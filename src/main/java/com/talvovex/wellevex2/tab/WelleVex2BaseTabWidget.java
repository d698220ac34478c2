/*
 * Builds a tab panel laid out as an edit view above a bottom bar that holds a function list, a
 * credit view and a send button, and turns a send into a generation task. Text edits and upload
 * refreshes recompute whether send is enabled. The send button or an IME action then has the
 * subclass build request params and runs submitGenerate, which blocks non-public reference images,
 * checks generation rights, and after 400 ms starts the composite task and clears the input.
 * Panel-mode changes fade and slide the bottom bar in or out, and template and upload widgets are
 * optional and attached afterwards through their setters.
 */
package com.talvovex.wellevex2.tab;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex.tab.common.func.WelleVexFuncListWidget;
import com.talvovex.wellevex2.tab.common.WelleVex2CreditView;
import com.talvovex.wellevex2.tab.common.WelleVex2PanelEditView;
import com.talvovex.wellevex2.tab.common.WelleVex2SendBtn;
import com.talvovex.wellevex2.tab.common.template.WelleVex2TemplateWidget;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadItemView;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.talvovex.wellevex2.tab.common.upload.UploadListener;
import com.talvovex.wellevex2.tab.common.upload.UploadListenerAdapter;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.Map;

import app.anim.easing.EaseOutQuintInterpolator;
import app.sysinfo.DimenUtil;
import app.ui.widget.ThrottledClickListener;
import action.ActionHandler;

public abstract class WelleVex2BaseTabWidget extends WelleVex2AbsTabWidget {

    /**
     * Chooses the generation type in submitGenerate: "ai_video" maps to text-to-video, and any
     * other value to text-to-picture.
     */
    protected String panelType;

    protected LinearLayout container;
    protected LinearLayout bottomBar;

    /**
     * Kept so that applyBottomAlpha can change the bar's bottom margin in place.
     */
    protected LinearLayout.LayoutParams bottomLayoutParams;
    @Nullable
    protected WelleVex2TemplateWidget templateWidget;
    @Nullable
    protected WelleVex2UploadWidget uploadWidget;
    protected WelleVex2PanelEditView editView;
    protected WelleVexFuncListWidget funcListWidget;
    protected WelleVex2CreditView creditView;
    /**
     * True only when the last credit value set was above zero; the credit view shows only when
     * this holds and the send button is visible.
     */
    protected boolean hasCredit;
    protected WelleVex2SendBtn sendBtn;

    /**
     * Attached in setUploadWidget so that every upload list refresh recomputes the send button
     * state.
     */
    private UploadListener uploadObserver = new UploadListenerAdapter() {
        @Override
        public void onRefreshed() {
            refreshSendState();
        }
    };

    public WelleVex2BaseTabWidget(@NonNull Context context, ActionHandler observer, String panelType) {
        super(context, observer);
        this.panelType = panelType;
        // Views are built before listeners are bound, because binding reads editView and sendBtn.
        buildViews();
        bindEditListeners();
    }

    private int getBottomDefaultHeight() {
        // The distance the bottom bar is moved out of view: the function list's default height
        // plus the bar's top and bottom padding.
        return funcListWidget.getDefaultHeight() + bottomBar.getPaddingBottom() + bottomBar.getPaddingTop();
    }

    /** For AnimationEndListener: applies the final bottom-bar alpha when the transition ends. */
    static void applyBottomAlphaOf(WelleVex2BaseTabWidget widget, float value) {
        widget.applyBottomAlpha(value);
    }

    private void applyBottomAlpha(float value) {
        // Maps alpha to a negative bottom margin: with a default height of 120 px, value 1 gives
        // margin 0, 0.5 gives -60 and 0 gives -120, which pulls the bar fully below the
        // container's bottom.
        float rate = 1 - value;
        int bottomMargin = (int) (rate * -getBottomDefaultHeight());
        // Layout is requested only when the margin actually changes, so frames that repeat a value
        // cause no relayout.
        if (bottomLayoutParams.bottomMargin != bottomMargin) {
            bottomLayoutParams.bottomMargin = bottomMargin;
            bottomBar.requestLayout();
        }
        bottomBar.setAlpha(value);
    }

    @Override
    public void setActive(boolean active) {
        if (templateWidget != null) {
            templateWidget.setTextActive(active);
        }
        // Tells the function list whether the tab is active, for its show report.
        funcListWidget.reportOnShow(active);
    }

    @Override
    public void setFocused(boolean isFocused) {
        super.setFocused(isFocused);
        if (templateWidget != null) {
            templateWidget.setTextActiveWithScroll(isFocused);
        }
        WelleVexFuncListWidget funcListWidget = this.funcListWidget;
        if (isFocused) {
            // On focus, the function list reports its visible items after a delay of 100.
            funcListWidget.reportVisibleDelayed(100);
        } else {
            funcListWidget.getClass();
        }
    }

    private ValueAnimator panelAnimator = ValueAnimator.ofPropertyValuesHolder();

    @Override
    public void setPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        super.setPanelMode(mode);
        // Whether the widget is shown decides between an animated transition and an immediate jump
        // to the target alpha.
        final boolean isActive = isShown();
        editView.applyMode(openParams, isActive);
        final float targetAlpha;
        if (mode == MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE) {
            targetAlpha = 0f;
        } else {
            targetAlpha = 1f;
        }
        // The shared animator is cancelled and stripped of its listeners, so that when a new mode
        // arrives mid-transition only this call's end listener and update callback stay attached.
        panelAnimator.cancel();
        panelAnimator.removeAllListeners();
        panelAnimator.removeAllUpdateListeners();
        AnimationEndListener listener = new AnimationEndListener(this, targetAlpha);
        if (isActive) {
            panelAnimator.addListener(listener);
            // Starts from the bar's current alpha, so an interrupted fade carries on from where it
            // stopped.
            PropertyValuesHolder bottomAlphaHolder = PropertyValuesHolder.ofFloat("bottomAlpha", bottomBar.getAlpha(), targetAlpha);
            panelAnimator.addUpdateListener(animation -> {
                applyBottomAlpha(((Float) animation.getAnimatedValue("bottomAlpha")).floatValue());
            });
            panelAnimator.setValues(bottomAlphaHolder);
            panelAnimator.setDuration(400);
            panelAnimator.setInterpolator(new EaseOutQuintInterpolator());
            panelAnimator.start();
        } else {
            // When not shown, the end listener runs at once and the bar takes its final alpha and
            // margin without animating.
            listener.onAnimationEnd(null);
        }
    }

    public WelleVex2PanelEditView getEditView() {
        return editView;
    }

    public WelleVexFuncListWidget getFuncListWidget() {
        return funcListWidget;
    }

    public String getPanelType() {
        return panelType;
    }

    public WelleVex2SendBtn getSendBtn() {
        return sendBtn;
    }

    @Nullable
    public WelleVex2TemplateWidget getTemplateWidget() {
        return templateWidget;
    }

    @Nullable
    public WelleVex2UploadWidget getUploadWidget() {
        return uploadWidget;
    }

    @CallSuper
    public void refreshSendState() {
        boolean canSend = false;
        if (uploadWidget != null) {
            if (!uploadWidget.getFileItemsByType(1).isEmpty())
                canSend = false;
            else if (!TextUtils.isEmpty(editView.getInputText(true))) {
                canSend = true;
            } else if (!uploadWidget.getFileItemsByType(3).isEmpty())
                canSend = true;
        }
        sendBtn.setEnabled(canSend);
        // The credit view follows send-button visibility and hasCredit, so it is recomputed here
        // as well as in setCreditValue.
        creditView.setVisibility(hasCredit && sendBtn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    protected void bindEditListeners() {
        getEditView().getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Search, go, next and done all act as send, and they are consumed even while send
                // is disabled, so the editor's default action for them does not run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (sendBtn.isEnabled()) {
                        submitGenerate(buildRequestParams(getEditView().getInputText(true)));
                    }
                    return true;
                }
                return false;
            }
        });
        getEditView().getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Each text change first signals an input reset to subclasses, and the send state
                // is refreshed after the change is applied.
                onInputReset();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSendState();
            }
        });
        // Takes the same path as the IME send, through a throttled listener.
        sendBtn.setOnClickListener(new ThrottledClickListener(true) {
            @Override
            public void onThrottledClick(View v) {
                submitGenerate(buildRequestParams(getEditView().getInputText(true)));
            }
        });
    }

    protected void buildViews() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        int resourceState = ResourceUtil.sState;
        container.setPadding(0, 0, 0, DimenUtil.dpToPx(10f));

        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        editView = new WelleVex2PanelEditView(getContext(), this);
        container.addView(editView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomBar = new LinearLayout(getContext());
        bottomBar.setPadding(0, DimenUtil.dpToPx(8f), 0, 0);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.addView(bottomBar, bottomLayoutParams);

        funcListWidget = new WelleVexFuncListWidget(getContext(), panelType, this);
        // The function list takes the remaining bar width by weight 1, leaving the credit view and
        // send button at their natural widths.
        bottomBar.addView(funcListWidget, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        //credit
        creditView = new WelleVex2CreditView(getContext());
        creditView.setVisibility(GONE);
        LinearLayout.LayoutParams creditParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        creditParams.leftMargin = DimenUtil.dpToPx(14f);
        bottomBar.addView(creditView, creditParams);

        sendBtn = new WelleVex2SendBtn(getContext());
        LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(28f));
        sendParams.leftMargin = DimenUtil.dpToPx(8f);
        sendParams.rightMargin = DimenUtil.dpToPx(10f);
        bottomBar.addView(sendBtn, sendParams);

        // Starts with no credit shown until setCreditValue reports a positive count.
        hasCredit = false;
        creditView.setVisibility(GONE);
    }

    public void refresh() {
        refreshSendState();
    }

    @CallSuper
    protected void resetInput() {
        // Clears the text and, when an upload widget is attached, every uploaded file.
        editView.setInputText(null, true);
        if (uploadWidget != null) {
            uploadWidget.clearFileItems();
        }
    }

    public abstract Map<String, Object> buildRequestParams(String myPrompt);

    /**
     * Runs a send. It stops with a toast if either of the first two uploads has an item view
     * reporting a non-public reference image. Otherwise it checks generation rights for the
     * panel's type and, when allowed, sends action 8 through handleAction, then 400 ms later
     * starts the composite task and clears the input. Null params pass the rights check but start
     * nothing.
     */
    public void submitGenerate(Map<String, Object> params) {
        onInputReset();
        boolean hasPrivateRef = false;
        if (uploadWidget != null) {
            WelleVex2UploadWidget uploadWidget = this.uploadWidget;
            if (uploadWidget.fileItems != null) {
                int index = 0;
                while (true) {
                    // Only indexes 0 and 1 have item views to check, so later files are stepped
                    // over but never tested.
                    if (index < uploadWidget.fileItems.size()) {
                        if (index == 0) {
                            WelleVex2UploadItemView view = uploadWidget.firstItemView;
                            if (view != null && !view.isRefImgPublic()) {
                                hasPrivateRef = true;
                                break;
                            }
                        } else if (index == 1) {
                            WelleVex2UploadItemView view2 = uploadWidget.secondItemView;
                            if (view2 != null && !view2.isRefImgPublic()) {
                                hasPrivateRef = true;
                                break;
                            }
                        }
                        index++;
                    } else {
                        break;
                    }
                }
            }
        }
        if (hasPrivateRef) {
            ToastManager.getInstance().showToast("作者设置参考图不能使用，请替换参考图", 0);
            return;
        }
        String inputType;
        if ("ai_video".equals(this.panelType)) {
            inputType = "TEXT_TO_VIDEO";
        } else {
            inputType = "TEXT_TO_PIC";
        }
        WelleVexHelper wellevexHelper = WelleVexHelper.INSTANCE;
        final String type = inputType;
        wellevexHelper.checkCanGenerate(inputType, canGenerate -> {
            // Only a result of Boolean.TRUE continues; false or null ends the send without a
            // message.
            if (canGenerate == Boolean.TRUE) {
                onInputReset();
                if (params != null) {
                    handleAction(8, null, null);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Video panels start "txt_image_to_video" and all others
                            // "txt_to_image", both under the "create_panel" source.
                            WelleVexHelper.startCompositeTask("TEXT_TO_VIDEO".equals(type) ?
                                    "txt_image_to_video" : "txt_to_image",
                                    params, "create_panel");
                            resetInput();
                        }
                    }, 400);
                }
            }
        }, this);
    }

    /**
     * The delayed end of a template send: starts the composite task of the template's scene with
     * the built params and clears the input, as submitGenerate does after its delay.
     */
    static void runFinallySend(WelleVex2BaseTabWidget widget, String sceneId, Map params) {
        WelleVexHelper.startCompositeTask(sceneId, params, "create_panel");
        widget.resetInput();
    }

    public void setCreditValue(long creditCount) {
        creditView.setCreditValue(creditCount);
        // A count of 0 or below hides the credit view; any positive count shows it while the send
        // button is visible.
        hasCredit = creditCount > 0;
        creditView.setVisibility(hasCredit && sendBtn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOpenParams(WelleVexOpenParams openParams) {
        super.setOpenParams(openParams);
        // New open params re-run refresh, so the send state matches the new tab setup.
        refresh();
    }

    public void setTemplateWidget(WelleVex2TemplateWidget templateWidget) {
        this.templateWidget = templateWidget;
        if (this.templateWidget != null) {
            // The template widget reports back to this tab as its observer.
            templateWidget.setObserver(this);
        }
    }

    public void setUploadWidget(WelleVex2UploadWidget uploadWidget) {
        this.uploadWidget = uploadWidget;
        if (this.uploadWidget != null) {
            uploadWidget.setObserver(this);
            // The upload listener is added on each non-null set, so upload refreshes update the
            // send state.
            uploadWidget.addListener(uploadObserver);
        }
    }
}
