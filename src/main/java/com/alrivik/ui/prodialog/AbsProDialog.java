/*
 * Abstract base for dialogs that builds its view tree in the constructor. It first copies shared
 * strings and sizes from resources into static fields. It then wraps a rounded-background
 * LinearLayout (mRoot) in a FrameLayout, with an optional decor view laid over the top, and
 * finally sets window dimming and animation. Subclasses shape the layout through overridable
 * hooks, which run inside this constructor and so run before the subclass's own field
 * initializers. Show, stop and back events go to an OnDialogCmdListener as CMD_* codes. Every
 * registered ThemeChangeListener is restyled when the dialog is shown and again when it starts.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.edittext.ClearableEditText;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.CheckBox;
import com.alrivik.ui.widget.RadioButton;

import assertion.AssertUtil;
import app.tokendialog.ConfigChangeListener;
import app.tokendialog.TokenPromptDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbsProDialog extends ProDialog implements AiPickSupport,
        View.OnClickListener, View.OnTouchListener {

    public static final String HORIZONTAL_SPLITER_NAME = "newfunc_liner.9.png";
    protected static final String ROW_BG_COLOR_NAME = "dialog_bg_color";
    protected static final String TEXT_COLOR_NAME = "dialog_text_color";
    protected static final String RADIO_TEXT_COLOR_NAME = "radio_text_color";
    protected static final String CHECKBOX_TEXT_COLOR_NAME = "checkbox_text_color";

    /**
     * These statics are rewritten by iniConstValues each time a dialog is constructed, and all
     * instances share them. They stay 0 until the first dialog is built.
     */
    protected static int BUTTON_TEXT_SIZE;
    protected static int ITEM_TEXT_SIZE;
    private static int RADIO_BTN_IMG_SIZE;
    private static int RADIO_BTN_TB_PADDING;
    private static int CHECKBOX_BTN_IMG_SIZE;
    private static int CHECKBOX_BTN_TB_PADDING;

    /**
     * These are null until the first dialog has been constructed.
     */
    public static String YES_TEXT;
    public static String NO_TEXT;
    protected final Context mContext;
    protected DialogClickListener mClickListener;
    protected DialogBackgroundWrapper mRoot;
    protected FrameLayout mDecorView;
    protected OnDialogCmdListener mCmdListener;
    protected ConfigurationListener mConfigurationChangedListener;
    protected OnOrientationChangeListener mOrientationChangeListener;
    protected OnDispatchKeyEventListener mDispatchKeyEvent;
    protected OnDialogTouchListener mTouchListener;
    protected FrameLayout mRootParentContainer;
    /**
     * Listeners restyled in registration order by onThemeChange. initRootView adds mRoot first.
     * Other themers must be added here to follow later theme changes.
     */
    protected List<ThemeChangeListener> mThemeChangeableWidgets = new ArrayList<>();

    /**
     * Set on a back ACTION_DOWN. Only an ACTION_UP that follows a down seen by this dialog reports
     * CMD_BACK.
     */
    private boolean mHasBackKeyDown = false;

    /**
     * These codes go as the third argument of onDialogCmd. CMD_USER_DEFINE (9508092) and CMD_BACK
     * (9508093) are offsets from CMD_SHOW, so they stay apart from the 9507092 to 9507095 codes.
     */
    public static final int CMD_SHOW = 9507092;
    public static final int CMD_HIDE = 9507093;
    public static final int CMD_DISMISS = 9507094;
    public static final int CMD_USER_DEFINE = CMD_SHOW + 1000;
    public static final int CMD_BACK = CMD_SHOW + 1001;
    public static final int CMD_FOREGROUND_DISMISS = 9507095;

    /**
     * Both are built by initLayoutParams. A view using mBlankViewParams is 0 by 0 with weight 1,
     * so it takes the leftover space along the LinearLayout's orientation.
     */
    protected LinearLayout.LayoutParams mRowParams = null;
    protected LinearLayout.LayoutParams mBlankViewParams = null;

    /**
     * The steps run in order: static values, row params, the view tree (which calls the
     * overridable hooks and setContentView), and then window attributes on the window that now
     * holds that content.
     */
    public AbsProDialog(Context context) {
        super(context, R.style.dialog_theme);
        mContext = context;
        iniConstValues();
        initLayoutParams();
        initRootView();
        initDialogAttribute();
    }

    private void iniConstValues() {
        YES_TEXT = ResourceUtil.getString(R.string.dialog_yes_text);
        NO_TEXT = ResourceUtil.getString(R.string.dialog_no_text);
        BUTTON_TEXT_SIZE = (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size);
        ITEM_TEXT_SIZE = (int) ResourceUtil.getDimension(R.dimen.dialog_item_text_size);
        RADIO_BTN_IMG_SIZE = (int) ResourceUtil.getDimension(R.dimen.dialog_radio_btn_img_size);
        RADIO_BTN_TB_PADDING = (int) ResourceUtil.getDimension(R.dimen.dialog_radio_btn_tb_padding);
        CHECKBOX_BTN_IMG_SIZE = (int) ResourceUtil.getDimension(R.dimen.dialog_checkbox_btn_img_size);
        CHECKBOX_BTN_TB_PADDING = (int) ResourceUtil.getDimension(R.dimen.dialog_checkbox_btn_tb_padding);
    }

    private void initDialogAttribute() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_pushpop);
        WindowManager.LayoutParams params = window.getAttributes();
        // Together with FLAG_DIM_BEHIND, this darkens whatever lies behind the dialog by 0.65 on a
        // scale where 0 is no dimming and 1 is black. Touches outside the dialog do not cancel it.
        params.dimAmount = 0.65f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    private void initRootView() {
        mRoot = createRootView();
        final int[] paddings = getRootPaddings();
        // The hook's array is read as left, top, right, bottom, so it must hold at least four
        // entries.
        mRoot.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
        mRoot.setOrientation(LinearLayout.VERTICAL);

        int topMargin = 0;
        // A decor view is created only when both hook sizes are positive. The defaults are 0, so
        // by default there is no decor and no extra top margin.
        if (getDecorViewWidth() > 0 && getDecorViewHeight() > 0) {
            mDecorView = createDecorView();
            topMargin = getDecorOutHeight();
        }

        mThemeChangeableWidgets.add(mRoot);

        FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) ResourceUtil.getDimension(R.dimen.pro_dialog_margin);
        int hMargin = getHorizontalMargin();
        // getDecorOutHeight pushes mRoot down so the decor can overhang its top edge. For example,
        // with a margin of 16 and an out height of 40, the root gets a top margin of 56 and a
        // bottom margin of 16.
        rootViewParams.setMargins(hMargin, topMargin + margin, hMargin, margin);

        FrameLayout container = new FrameLayout(mContext);
        container.addView(mRoot, rootViewParams);
        if (mDecorView != null) {
            FrameLayout.LayoutParams decorViewParams = new FrameLayout.LayoutParams(getDecorViewWidth(), getDecorViewHeight());
            decorViewParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // The decor is added after mRoot, so FrameLayout draws it above the root, centred at
            // the top.
            container.addView(mDecorView, decorViewParams);
        }

        setContentView(container, getContainerLayoutLayoutParams());
        mRootParentContainer = container;
    }

    /**
     * onStart writes these values into the window's attribute width and height.
     */
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    protected int getDecorViewWidth() {
        return 0;
    }
    protected int getDecorViewHeight() {
        return 0;
    }
    protected int getDecorOutHeight() {
        return 0;
    }
    /**
     * When no decor view was created, the child is dropped without error.
     */
    protected void addToDecorView(View child) {
        if (mDecorView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mDecorView.addView(child, params);
        }
    }

    /**
     * By default the horizontal margin equals the vertical pro_dialog_margin.
     */
    protected int getHorizontalMargin() {
        return (int) ResourceUtil.getDimension(R.dimen.pro_dialog_margin);
    }

    protected DialogBackgroundWrapper createRootView() {
        return new DialogBackgroundWrapper(mContext);
    }

    protected int[] getRootPaddings() {
        return new int[]{0, 0, 0, 0};
    }

    protected FrameLayout createDecorView() {
        return new FrameLayout(mContext);
    }

    protected android.view.ViewGroup.LayoutParams getContainerLayoutLayoutParams() {
        return new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Inflates with the context given to the constructor rather than the dialog's own themed
     * context.
     */
    @Override
    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back press is tracked across its down and up events. The event still goes to super, so
        // the dialog's normal back handling runs after CMD_BACK is sent.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mHasBackKeyDown = true;
        }

        if (mHasBackKeyDown && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mHasBackKeyDown = false;
            if (mCmdListener != null) {
                mCmdListener.onDialogCmd(this, 0, CMD_BACK, null);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds mRowParams (full width, wrapped height) and mBlankViewParams, which subclasses use
     * when laying out rows.
     */
    protected void initLayoutParams() {
        mRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mBlankViewParams = new LinearLayout.LayoutParams(0, 0);
        mBlankViewParams.weight = 1;
    }

    @Override
    public void onClick(View v) {
        // Defaults to true, which means the dialog closes itself for the yes, no and close
        // buttons. Clicks on other ids never dismiss here.
        boolean flag = true;

        // a listener that handles the click keeps the dialog open
        if (mClickListener != null) {
            flag = !mClickListener.onDialogClick(this, v.getId(), null);
        }

        if (flag) {
            if (v.getId() == ID_BUTTON_YES || v.getId() == ID_BUTTON_NO || v.getId() == ID_BUTTON_CLOSE) {// 确认或取消按钮点击,
                // 自动消失窗口
                dismiss();
            }
        }
    }

    /**
     * Returns false so the touch is not consumed and the view keeps its own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the global showing flag before CMD_SHOW is sent, then applies the size hooks and
        // restyles the widgets.
        DialogLifecycleHelper.DialogLifecycleManager.getInstance().setDialogShowing(true);
        if (mCmdListener != null) {
            mCmdListener.onDialogCmd(this, 0, CMD_SHOW, null);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getDialogWidth();
        params.height = getDialogHeight();

        onThemeChange();
    }

    @Override
    public void onStop() {
        // Every stop clears the global flag and reports CMD_DISMISS.
        DialogLifecycleHelper.DialogLifecycleManager.getInstance().setDialogShowing(false);
        if (mCmdListener != null) {
            mCmdListener.onDialogCmd(this, 0, CMD_DISMISS, null);
        }
    }

    public void onThemeChange() {
        // A listener must not add to or remove from mThemeChangeableWidgets during this loop, or
        // the ArrayList iterator throws ConcurrentModificationException.
        Iterator<ThemeChangeListener> it = mThemeChangeableWidgets.iterator();
        while (it.hasNext()) {
            ThemeChangeListener listener = it.next();
            listener.onThemeChanged();
        }
    }

    /**
     * Clears only the content of mRoot. The container and the decor view stay in place.
     */
    public void removeAllViews() {
        if (mRoot != null) {
            mRoot.removeAllViews();
        }
    }

    public void setRootBackgroundColor(int color) {
        if (mRoot != null) {
            mRoot.setBackgroundColor(color);
        }
    }

    public void setBottomRadiusEnable(boolean need) {
        if (mRoot != null) {
            mRoot.setBottomRadius(need);
        }
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        mOrientationChangeListener = listener;
    }

    public void setOnCmdListener(OnDialogCmdListener listener) {
        mCmdListener = listener;
    }

    /**
     * DialogBackgroundWrapper casts this listener to ConfigChangeListener on a configuration
     * change, so it must be of that type or a ClassCastException is thrown.
     */
    public void setConfigurationChangedListener(ConfigurationListener listener) {
        mConfigurationChangedListener = listener;
    }

    public void setDispatchKeyEvent(OnDispatchKeyEventListener listener) {

    }

    public void setOnTouchListener(OnDialogTouchListener listener) {

    }

    @Override
    public void setOnClickListener(DialogClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void show() {
        // The widgets are restyled before the window appears. onStart restyles them again, so each
        // show applies the theme twice. An exception from super.show is caught and reported
        // through AssertUtil.check(false), not rethrown.
        try {
            onThemeChange();
            super.show();
        } catch (Exception e) {
            AssertUtil.check(false);
        }
    }


    /**
     * Package-level access to the static sizes, used by CheckBoxThemer.
     */
    static int getRadioBtnImgSize() {
        return RADIO_BTN_IMG_SIZE;
    }
    static int getRadioBtnTbPadding() {
        return RADIO_BTN_TB_PADDING;
    }

    static int getCheckboxBtnTbPadding() {
        return CHECKBOX_BTN_TB_PADDING;
    }

    /**
     * Applies the named color at once from its constructor and again on each onThemeChanged. The
     * constructor does not register it, so it must be added to mThemeChangeableWidgets to follow
     * later theme changes.
     */
    public static class TextViewThemer implements ThemeChangeListener {
        private TextView textView;
        private String textColorName;

        public TextViewThemer(TextView textView, String textColorName) {
            this.textView = textView;
            this.textColorName = textColorName;
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            this.textView.setTextColor(ResourceUtil.getColor(this.textColorName));
        }
    }

    /**
     * This is an inner class, so it is created through a dialog instance. The check mark is drawn
     * only if the button is checked when onThemeChanged runs, so it must be called again after the
     * checked state changes.
     */
    public class RadioButtonThemer implements ThemeChangeListener {
        private RadioButton radioButton;

        public RadioButtonThemer(RadioButton radioButton, String textColorName,
                                 String bgName, String imgName) {
            this.radioButton = radioButton;
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            if (radioButton.isChecked()) {
                Drawable img = ResourceUtil.getDrawable("radio_btn_checked.png");
                // The checked image is drawn as a square of RADIO_BTN_IMG_SIZE on the right side.
                img.setBounds(0, 0, RADIO_BTN_IMG_SIZE, RADIO_BTN_IMG_SIZE);
                radioButton.setCompoundDrawables(null, null, img, null);
            } else {
                radioButton.setCompoundDrawables(null, null, null, null);
            }
            radioButton.setTextColor(ResourceUtil.getColor("dialog_radio_text_color"));
            radioButton.setPadding(0, RADIO_BTN_TB_PADDING, 0, RADIO_BTN_TB_PADDING);
        }

    }

    /**
     * Inner themer that replaces the default check box button with a selector drawable on the
     * right and sets its text color and vertical padding.
     */
    public class CheckBoxThemer implements ThemeChangeListener {
        private CheckBox checkBox;

        public CheckBoxThemer(CheckBox checkBox, String textColorName,
                              String bgName) {
            this.checkBox = checkBox;
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            // A transparent button drawable hides the platform box, so only the right-hand
            // selector shows the state.
            checkBox.setButtonDrawable(android.R.color.transparent);
            Drawable selector = ResourceUtil.getDrawable("dialog_checkbox_btn_selector.xml");
            selector.setBounds(0, 0, getRadioBtnImgSize(), getRadioBtnImgSize());
            checkBox.setCompoundDrawables(null, null, selector, null);
            checkBox.setTextColor(ResourceUtil.getColor("dialog_checkbox_text_color"));
            checkBox.setPadding(0, getCheckboxBtnTbPadding(), 0, getCheckboxBtnTbPadding());
        }
    }

    /**
     * Root layout of the dialog. As an inner class, it reads the dialog's orientation and
     * configuration listeners. Its background is always rebuilt as a rounded drawable from the
     * stored color and the bottom-radius flag.
     */
    public class DialogBackgroundWrapper extends LinearLayout implements ThemeChangeListener {
        int backgroundColor = ResourceUtil.getColor("default_panel_white");
        boolean bottomRadiusEnabled = false;

        public DialogBackgroundWrapper(Context context) {
            super(context);
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // The new orientation value goes to onIndexSelected, and then the configuration goes
            // to TokenPromptDialog together with the listener's dialog.
            if (mOrientationChangeListener != null) {
                mOrientationChangeListener.onIndexSelected(newConfig.orientation);
            }

            if (mConfigurationChangedListener != null) {
                TokenPromptDialog.onConfigChanged(((ConfigChangeListener) mConfigurationChangedListener).dialog, newConfig);
            }
        }

        @Override
        public void onThemeChanged() {
            // The top corners use the mainmenu_bg_radius size, and the bottom corners follow only
            // if enabled. For example, a radius of 12 gives (12, 12, 0, 0), or (12, 12, 12, 12)
            // with the bottom radius on.
            int topLeftRadius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
            int topRightRadius = topLeftRadius;
            int bottomLeftRadius = 0;
            int bottomRightRadius = bottomLeftRadius;
            if (bottomRadiusEnabled) {
                bottomLeftRadius = topRightRadius;
                bottomRightRadius = topRightRadius;
            }
            setBackgroundDrawable(ResourceUtil.getRoundedBackground(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius, backgroundColor));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        @Override
        public void setBackgroundColor(int color) {
            // The plain color set by super is replaced at once by the rounded drawable. The stored
            // color is reused on every later theme change.
            super.setBackgroundColor(color);
            this.backgroundColor = color;
            onThemeChanged();
        }

        public void setBottomRadius(boolean need) {
            // The rounded background is rebuilt at once, so the change shows without waiting for a
            // theme change.
            bottomRadiusEnabled = need;
            onThemeChanged();
        }
    }

    /**
     * ClearableEditText subclass that passes its flag through unchanged. As an inner class, it is
     * created through a dialog instance.
     */
    public class DialogEditext extends ClearableEditText {
        public DialogEditext(Context context, boolean isProBg) {
            super(context, isProBg);
        }
    }
}
