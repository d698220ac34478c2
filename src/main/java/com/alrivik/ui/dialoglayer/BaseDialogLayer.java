/*
 * A dialog layer anchored to the bottom of the screen. A black translucent mask fills this
 * FrameLayout, and a vertical LayerContainer sits at its bottom, holding rows that callers add one
 * at a time. addRow sets the current row, which addButton, setTitle2, addView and addToRow then
 * fill, so a row must exist before any of those are called. Views that follow the theme are
 * collected in children, and onThemeChanged passes the change on to each of them. Showing attaches
 * the layer to its host AbsWindow on the main thread and runs a 300 ms animation that fades the
 * mask in and slides the container up; dismissing runs the reverse, and DismissAnimatorListener
 * then detaches the layer and notifies its listeners.
 */
package com.alrivik.ui.dialoglayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;
import app.util7.ViewUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认header是线性布局
 */
@SuppressLint("ViewConstructor")
public class BaseDialogLayer extends FrameLayout implements View.OnClickListener, ThemeChangeListener {

    /**
     * A single params object is shared by every row that is added with null layout params.
     */
    protected LinearLayout.LayoutParams defaultRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    protected List<ThemeChangeListener> children = new ArrayList<>();
    /**
     * Read once when the class loads and applied in pixels to every button.
     */
    protected static int buttonTextSize = (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size);
    /**
     * These ids come from ViewUtils.nextId once per class load and are shared by every instance.
     * findViewById returns the first view it finds with a given id, so each layer should hold at
     * most one view per id.
     */
    public static int titleId = ViewUtils.nextId();

    public static int yesButtonId = ViewUtils.nextId();
    public static int noButtonId = ViewUtils.nextId();
    public static int extraButtonId = ViewUtils.nextId();
    /** The yes/no button ids under the names button listeners compare against. */
    public static final int ID_BUTTON_YES = yesButtonId;
    public static final int ID_BUTTON_NO = noButtonId;
    /**
     * These are further aliases, equal to the yes and no button ids.
     */
    public static final int BUTTON_CONFIRM = yesButtonId;
    public static final int BUTTON_CANCEL = noButtonId;

    static {
        ResourceUtil.getString(R.string.dialog_yes_text);
    }

    /**
     * Resolved once when the class loads.
     */
    public static String defaultNoText = ResourceUtil.getString(R.string.dialog_no_text);

    /**
     * Returns null until setTitle2 has added a title view.
     */
    public TextView getTitle() {
        View view = findViewById(titleId);
        if (view instanceof TextView) {
            return (TextView) view;
        }
        return null;
    }

    /**
     * Returns null before the first call to addRow.
     */
    public LinearLayout getCurrentRow() {
        return row;
    }

    /**
     * The mask's alpha at full visibility; the show and hide animations scale the alpha between 0
     * and this value.
     */
    protected float dim = 0.65f;//弹窗遮罩0.65透明度

    /**
     * Draws its background as a rounded drawable in themeColor. The top corners are always
     * rounded, and the bottom corners are rounded only when bottomRounded is set.
     */
    private static class LayerContainer extends LinearLayout implements ThemeChangeListener {

        int themeColor = ResourceUtil.getColor("default_panel_white");
        boolean bottomRounded = false;

        public LayerContainer(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        @Override
        public void onThemeChanged() {
            int cornerRadiusLT = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
            // With radius r, the corners come out as LT = RT = r, and LB = RB = r only when
            // bottomRounded is true, otherwise 0.
            int cornerRadiusLB = bottomRounded ? cornerRadiusLT : 0;
            int cornerRadiusRB = bottomRounded ? cornerRadiusLT : 0;
            int cornerRadiusRT = cornerRadiusLT;
            Drawable backgroundDrawable = ResourceUtil.getRoundCornerDrawable(cornerRadiusLT, cornerRadiusRT, cornerRadiusLB, cornerRadiusRB, themeColor);
            setBackgroundDrawable(backgroundDrawable);
        }


        @Override
        public void setBackgroundColor(int color) {
            // The plain colour set by super is replaced right away by the rounded drawable in that
            // colour. Storing the colour means later theme changes redraw with it too.
            super.setBackgroundColor(color);
            themeColor = color;
            onThemeChanged();
        }

        public void setBottomRadius(boolean enable) {
            bottomRounded = enable;
            onThemeChanged();
        }
    }

    protected LayerContainer container;
    /** The dialog body (the same view as {@link #container}); a click listener on it keeps taps from the mask. */
    protected View rootView;
    /**
     * Added first, so it draws beneath the container and covers the area around it; clicks on it
     * go to onClick.
     */
    private View maskView;
    /**
     * Stays null until addRow is called, so adding a button, title or view before the first row
     * throws a NullPointerException.
     */
    protected LinearLayout row;
    /**
     * Runs once, after a show animation ends, and is then cleared.
     */
    private Runnable pendingAction;
    private AbsWindow window;
    private boolean cancelOnTouchOutside = true;//点击其它区域能否取消 默认可以
    private boolean cancelOnBackKey = true;//按返回键能否取消 默认可以
    /**
     * Set at the end of every attachAndShow call, even when the layer was already attached or has
     * no host window.
     */
    private boolean showing = false;
    /**
     * The running show or hide animator. Starting a new one cancels this one and picks up from its
     * current value.
     */
    private ValueAnimator animator;

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    /**
     * Starts a new centred row holding one button with dialog-edge margins on both sides. The
     * button carries noButtonId, so a click dismisses the layer as a no would, and getYesButton
     * does not find it.
     */
    public BaseDialogLayer addSingleButton(String title) {
        LinearLayout.LayoutParams yesParam = createButtonParams(getButtonMarginWithDialog(), getButtonMarginWithDialog());
        addCenteredRow();
        addButton(title, noButtonId, yesParam);
        return this;
    }

    /**
     * Registers the view for theme changes, so its text colour is applied on the next
     * onThemeChanged call.
     */
    public void addTextColorBinding(TextView textView, String colorId) {
        children.add(new AbsProDialog.TextViewThemer(textView, colorId));
    }

    public BaseDialogLayer addCenteredRow() {
        addRow(Gravity.CENTER_VERTICAL, null);
        return this;
    }

    /**
     * Adds to the current row, so a row must exist first. The text is 20 dp converted to pixels,
     * with 30 dp padding on the left, top and right and none at the bottom.
     */
    public BaseDialogLayer setTitle2(CharSequence text) {
        TextView title = new TextView(getContext());
        title.setId(titleId);
        title.setText(text);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20f));
        title.getPaint().setFakeBoldText(true);
        title.setPadding(DimenUtil.dpToPx(30f), DimenUtil.dpToPx(30f), DimenUtil.dpToPx(30f), DimenUtil.dpToPx(0f));
        children.add(new AbsProDialog.TextViewThemer(title, "default_maintext_gray"));
        row.addView(title, getDefaultTitleLayoutParam());
        return this;
    }

    private LinearLayout.LayoutParams getDefaultTitleLayoutParam() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    /**
     * 内容高度
     */
    private int getContentHeight() {
        // Used as the slide distance. Before the first measure, when the height is 0, this falls
        // back to 600 dp converted to pixels.
        int h = container.getMeasuredHeight();
        if (h <= 0) {
            h = ResourceUtil.screenHeight;
            h = DimenUtil.dpToPx(600f);
        }
        return h;
    }

    /**
     * Package-private so that DismissAnimatorListener can detach the layer.
     */
    AbsWindow getHostWindow() {
        return window;
    }

    void setShowing(boolean showing) {
        this.showing = showing;
    }

    /*
     * 增加按钮
     */
    public BaseDialogLayer addButton(CharSequence title, int id, LinearLayout.LayoutParams params) {
        // Null params fall back to weight 1 with zero side margins.
        if (params == null) {
            params = createButtonParams(0, 0);
        }
        DialogButton button = new DialogButton(getContext());
        button.setId(id);
        button.setText(title);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        // Clicks come back to onClick, where the listener and the dismiss rule are applied.
        button.setOnClickListener(this);
        // DialogButton is a ThemeChangeListener here, so the button follows theme changes along
        // with the other children.
        children.add(button);
        row.addView(button, params);
        return this;
    }

    protected int getButtonMarginWithDialog() {
        return (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_with_dialog);
    }

    protected int getButtonMarginWithButton() {
        return (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_with_button);
    }

    /**
     * A weight of 1 on each button makes the buttons in a row share the spare width equally; two
     * buttons each get half, less their margins. The top and bottom margins come from resources.
     */
    protected LinearLayout.LayoutParams createButtonParams(int marginLeft, int marginRight) {
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1.0f;
        buttonParams.leftMargin = marginLeft;
        buttonParams.rightMargin = marginRight;
        buttonParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_top);
        buttonParams.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom);
        return buttonParams;
    }

    /*
     * 增加并排列按钮
     */
    public BaseDialogLayer addRow(int gravity, ViewGroup.LayoutParams layoutParams) {
        // Replaces the current row. Rows added earlier stay in the container, but later add calls
        // go to this new row.
        row = new LinearLayout(getContext());
        row.setGravity(gravity);
        if (layoutParams == null) {
            layoutParams = defaultRowParams;
        }
        container.addView(row, layoutParams);
        return this;
    }

    @Override
    public void addView(View child) {
        // Public addView is routed into the current row, which is why the constructor adds the
        // mask and container through super.addView.
        addToRow(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void addToRow(View view, LinearLayout.LayoutParams params) {
        row.addView(view, params);
    }

    public BaseDialogLayer(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The window may be null here; in that case show does not attach anything until setWindow is
     * called. The mask is added before the container so that the container draws above it.
     */
    public BaseDialogLayer(@NonNull Context context, AbsWindow window) {
        super(context);
        this.window = window;
        maskView = new View(getContext());
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setAlpha(dim);
        maskView.setOnClickListener(this);
        super.addView(maskView);
        container = new LayerContainer(getContext());
        rootView = container;
        // The container is in children so that theme changes redraw its rounded background.
        children.add(container);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        super.addView(container, lp);
    }


    public boolean isShowing() {
        return showing;
    }

    public BaseDialogLayer addYesNoButtons(String yesText, String noText) {
        // The no button goes first, with a dialog-edge margin on its left. The yes button follows,
        // with the button gap on its left and a dialog-edge margin on its right. Both go into the
        // current row.
        addButton(noText, noButtonId, createButtonParams(getButtonMarginWithDialog(), 0));
        addButton(yesText, yesButtonId, createButtonParams(getButtonMarginWithButton(), getButtonMarginWithDialog()));
        applyButtonColors();
        return this;
    }

    /**
     * Ends a button row built with addButton: the yes button gets its default colours, as
     * addYesNoButtons does for its pair.
     */
    public void finishRow() {
        applyButtonColors();
    }

    /**
     * 默认yes按钮字体紫色，背景蓝色
     */
    public void applyButtonColors() {
        //1.yes按钮字体颜色
        int textColor = ResourceUtil.getColor("default_purpleblue");
        DialogButton yesButton = getYesButton();
        if (yesButton != null) {
            yesButton.setTextColor(textColor);
        }
        //2.背景色
        int pressed = ResourceUtil.getColorWithAlpha("default_light_blue", 0.6f);
        int release = ResourceUtil.getColor("default_light_blue");
        DialogButton yesButton1 = getYesButton();
        if (yesButton1 != null) {
            yesButton1.setColors(pressed, release);
        }
    }

    /**
     * 获取yes按钮
     */
    public DialogButton getYesButton() {
        View yesBtnView = findViewById(yesButtonId);
        if (yesBtnView instanceof DialogButton) {
            DialogButton dialogButton = (DialogButton) yesBtnView;
            return dialogButton;
        }
        return null;
    }

    /**
     * 获取no按钮
     */
    public DialogButton getNoButton() {
        View noBtnView = findViewById(noButtonId);
        if (noBtnView instanceof DialogButton) {
            DialogButton dialogButton = (DialogButton) noBtnView;
            return dialogButton;
        }
        return null;
    }


    public static interface ButtonClickListener {
        /*
         * return true表示已经处理掉按钮的点击效果，弹窗“不会”隐藏
         */
        boolean onButtonClick(BaseDialogLayer dialog, int buttonId);
    }

    protected ButtonClickListener buttonClickListener;
    protected CancelListener cancelListener;
    protected DismissListener dismissListener;
    protected VisibleCallback visibleCallback;

    /*
     * 点击空白区域时有效，默认可以
     */
    public void setCanceledOnTouchOutside(boolean canCancel) {
        this.cancelOnTouchOutside = canCancel;
    }

    public void setCanceledByBackKey(boolean canCancel) {
        this.cancelOnBackKey = canCancel;
    }

    /**
     * Updates the mask at once and sets the peak alpha that later animations use.
     */
    public void setDim(float dim) {
        this.dim = dim;
        maskView.setAlpha(dim);
    }

    public void setDialogBgColor(int color) {
        container.setBackgroundColor(color);
    }

    /*
     * 点击yes/no/extra按钮之后. 不希望自动隐藏, 请调用该函数(监听点击事件);
     */
    public void setOnClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the layer is showing, both the down and up events of the back key are consumed, so
        // the key never reaches other handlers. Only the up event cancels, and only when
        // cancelOnBackKey allows it; otherwise back is swallowed with no effect.
        if (isShowing()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP && cancelOnBackKey) {
                    dismissLayer(true);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // A tap on the mask closes the layer as a cancel, so the CancelListener also runs.
        if (v == maskView) {
            if (cancelOnTouchOutside) {
                dismissLayer(true);
            }
            return;
        }
        // With no listener set, yes/no/extra button clicks dismiss the layer.
        boolean processed = buttonClickListener != null && buttonClickListener.onButtonClick(this, v.getId());
        // The listener sees every click other than the mask, but only the yes, no and extra ids
        // dismiss when the listener does not consume them. That dismiss is not a cancel, so the
        // CancelListener is skipped.
        if ((v.getId() == yesButtonId || v.getId() == noButtonId || v.getId() == extraButtonId)
                && !processed) {
            dismiss();//若没拦截，隐藏弹窗
        }
    }

    /*
     * 编程显示，隐藏弹窗时使用
     */
    public void setVisbileCallback(VisibleCallback callback) {
        this.visibleCallback = callback;
    }

    /**
     * Has no methods. When set, DismissAnimatorListener casts it to DialogWindow, so any other
     * implementation fails that cast.
     */
    public static interface VisibleCallback {
    }

    public static interface CancelListener {
        void onCancel(BaseDialogLayer dialog);
    }

    public static interface DismissListener {
        void onDismiss(BaseDialogLayer dialog);
    }

    /** A button listener written as onDialogClick; same contract as {@link ButtonClickListener}. */
    public static interface OnDialogClickListener extends ButtonClickListener {
        boolean onDialogClick(BaseDialogLayer dialog, int buttonId);

        @Override
        default boolean onButtonClick(BaseDialogLayer dialog, int buttonId) {
            return onDialogClick(dialog, buttonId);
        }
    }

    /** A cancel listener written as onDialogCancel; same contract as {@link CancelListener}. */
    public static interface OnDialogCancelListener extends CancelListener {
        void onDialogCancel(BaseDialogLayer dialog);

        @Override
        default void onCancel(BaseDialogLayer dialog) {
            onDialogCancel(dialog);
        }
    }

    public void setOnCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }


    //region 主题更换

    @Override
    public void onThemeChanged() {
        // Listeners are notified in the order they were registered, starting with the container.
        for (ThemeChangeListener viewContract : children) {
            viewContract.onThemeChanged();
        }
    }
    //endregion

    //region 对外接口，隐藏显示
    public void show() {
        showWithAction(null);
    }

    public void show(Runnable pendingAction) {
        showWithAction(pendingAction);
    }

    public void showLayer(Runnable pendingAction) {
        showWithAction(pendingAction);
    }

    public void showDialog(Runnable pendingAction) {
        showWithAction(pendingAction);
    }

    /** Same as dismissLayer (the name the EvmeZa session calls). */
    public void dismissDialog(boolean isCancelClose) {
        dismissLayer(isCancelClose);
    }

    /*
     * 允许添加一个pendingAction，显示动画结束后执行这个action
     */
    public void showWithAction(Runnable pendingAction) {
        // A null action leaves any action stored earlier in place; it is kept until a show
        // animation ends.
        if (pendingAction != null) {
            this.pendingAction = pendingAction;
        }
        // Attaching must happen on the main thread. From any other thread the work is handed to
        // ThreadManager.r to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            attachAndShow();
        } else {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    attachAndShow();
                }
            };
            ThreadManager.r(2, run);
        }
    }

    public void dismiss() {
        // Closes the layer without cancelling, so only the DismissListener runs.
        dismissLayer(false);
    }

    public void dismissLayer(final boolean isCancelClose) {
        // Runs the hide animation whatever the showing flag says, starting from the current mask
        // position. Off the main thread the work is posted, as it is for show.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            animateVisibility(false, new DismissAnimatorListener(this, isCancelClose));
        } else {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    animateVisibility(false, new DismissAnimatorListener(BaseDialogLayer.this, isCancelClose));
                }
            };
            ThreadManager.r(2, run);
        }
    }

    private void attachAndShow() {
        // Attaches and animates only when the layer has no parent. Showing again while attached
        // just sets showing to true.
        if (getParent() == null) {
            if (getHostWindow() != null) {
                getHostWindow().addLayer(this);
                // The theme is applied after attaching, so colours are current before the first
                // frame.
                onThemeChanged();
                if (visibleCallback != null) {
                    visibleCallback.getClass();
                }
                animateVisibility(true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (visibleCallback != null) {
                            visibleCallback.getClass();
                        }
                        if (pendingAction != null) {
                            pendingAction.run();
                            // Clearing the action makes sure it runs only once.
                            pendingAction = null;
                        }
                    }
                });
            }
        }
        showing = true;
    }

    /**
     * 弹窗显示隐藏动画
     */
    private void animateVisibility(boolean toShow, final AnimatorListenerAdapter l) {
        // The default start is 0 for a show and 1 for a hide. When an animation is already
        // running, the new one starts from that animation's value, and the old listeners are
        // removed first so its end callback never fires. For example, a hide cut off at 0.4
        // becomes a show from 0.4 to 1, and its pending detach is dropped.
        float prevAlpha = toShow ? 0.0f : 1.0f;
        if (animator != null) {
            prevAlpha = (float) animator.getAnimatedValue();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(prevAlpha, toShow ? 1.0f : 0.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float dist = getContentHeight();
                float value = (float) animation.getAnimatedValue();//变化值
                // The mask alpha is dim times the animated value; with dim 0.65 and a value of
                // 0.25 it is 0.1625.
                float bgAlpha = 0.0f + (dim - 0.0f) * value;//遮罩透明度
                maskView.setAlpha(bgAlpha);
                // The container moves down by height times (1 - value). With a height of 800 and a
                // value of 0.25 it sits 600 px down; at 1 it sits in place.
                float tx = 0 + (dist - 0) * (1 - value);//平移坐标
                container.setTranslationY(tx);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (l != null) {
                    l.onAnimationEnd(animation);
                }
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    public void setWindow(@NonNull AbsWindow window) {
        this.window = window;
    }
    //endregion

}
