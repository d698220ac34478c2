/*
 * Builds a bottom-anchored dialog whose content is assembled row by row: addNewRow appends a new
 * horizontal LinearLayout to mRoot and makes it the current row, and every other add method
 * creates a title, message, edit field, check box, radio button or button and appends it to that
 * row. Most created widgets are registered in mThemeChangeableWidgets with a color key, and their
 * click and touch listeners point back at the dialog. Window gravity and cancel behavior come from
 * overridable hooks applied in the constructor. The getters find views by fixed ids under mRoot
 * and restyle them.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.CheckBox;
import com.alrivik.ui.widget.RadioButton;
import com.ucweb.common.util.thread.ThreadManager;

public class BaseProDialog extends AbsProDialog {
    /**
     * Image name handed to every CheckBoxThemer made by createCheckBoxLH.
     */
    private static final String CHECK_BOX_IMG_NAME = "dialog_checkbox_btn_selector.xml";
    /**
     * Protected so subclasses can reuse the same image name for their own radio themers.
     */
    protected static final String RADIO_BTN_IMG_NAME = "radio_btn_checked.png";

    /**
     * Set only by addCommonHeader; it stays null until a header is added.
     */
    private ImageView mCommonHeaderIcon;
    /**
     * Row that every add method appends to. Only addNewRow(int, LayoutParams) assigns it, so a row
     * must be added before any widget; each new row replaces this reference, while earlier rows
     * stay in mRoot.
     */
    private LinearLayout mCurrentRow;

    /**
     * Full width, with the left-margin dimension used for both sides, so the edit field is inset
     * evenly from the dialog edges.
     */
    private LinearLayout.LayoutParams getDefaultEditTextLayoutParam() {
        final LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins((int) ResourceUtil.getDimen(R.dimen.common_dialog_margin_left), 0,
                (int) ResourceUtil.getDimen(R.dimen.common_dialog_margin_left), 0);
        p.gravity = Gravity.CENTER_VERTICAL;
        return p;
    }

    /**
     * Wrap-size and centered; addMessage uses this when the caller passes no params.
     */
    private LinearLayout.LayoutParams getDefaultMessageLayoutParam() {
        final LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        p.setMargins(0, 0, 0, 0);
        return p;
    }

    private LinearLayout.LayoutParams getDefaultViewLayoutParam() {
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) ResourceUtil.getDimen(R.dimen.common_dialog_margin_left), 0, (int) ResourceUtil.getDimen(R.dimen.common_dialog_margin_left), 0);
        return lp;
    }

    /**
     * Flipped only by setChecked(). It starts false, which matches the "off" drawable that
     * addCheckBox first shows.
     */
    private boolean isChecked;

    /**
     * The constructor calls the overridable hooks getGravity, cancelable and
     * canceledOnTouchOutside here. Subclass overrides run before the subclass's own fields are
     * initialized, so they must not depend on those fields.
     */
    private void initDialogAttribute() {
        final Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = getGravity();
        window.setAttributes(attributes);
        setCancelable(cancelable());
        setCanceledOnTouchOutside(canceledOnTouchOutside());
    }

    public BaseProDialog(Context context) {
        super(context);
        initDialogAttribute();
    }

    /** Same as ConfirmDialog's form: the two flags set cancelable and cancel-on-touch-outside. */
    public BaseProDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        // The flags are applied after this(context), so they override whatever the cancelable()
        // and canceledOnTouchOutside() hooks returned.
        this(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public ProDialog4 addBlankRow() {
        // Adds an empty text view to the current row rather than starting a new row; its height
        // comes from the message text size.
        return addMessage("");
    }

    public ProDialog4 addBlankView() {
        // Uses the shared blank-view params from the base class, so spacer size is set there and
        // not here.
        addView(new View(mContext), mBlankViewParams);
        return this;
    }

    public ProDialog4 addButton(CharSequence text, int buttonId) {
        // Null params make the three-argument overload use getButtonLayoutParams(0, 0): weight 1,
        // with only the vertical dimension margins.
        addButton(text, buttonId, null);
        return this;
    }

    public ProDialog4 addCheckBox(CharSequence text) {
        return addCheckBox(text, null);
    }

    public ProDialog4 addCheckBoxLH(CharSequence text, boolean isChecked, int id) {
        // Check boxes made here are not given CHECK_BOX_ID, so getCheckBox and setChecked do not
        // see them; callers read them through the id they pass.
        CompoundButton checkBox = createCheckBoxLH(text, id);
        checkBox.setChecked(isChecked);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mCurrentRow.addView(checkBox, params);
        return this;
    }

    public ProDialog4 addCheckBoxLH(CharSequence text, int id) {
        return addCheckBoxLH(text, false, id);
    }

    public ProDialog4 addCommonHeader() {
        // Inflated with a null parent, so any layout params on the XML root are dropped and
        // addView(View) applies full width and wrap height instead.
        View rootView = getLayoutInflater().inflate(R.layout.dialog_common_header, null);
        mCommonHeaderIcon = rootView.findViewById(R.id.common_header_icon);
        addView(rootView);
        return this;
    }

    @Override
    public ProDialog4 addEditText(int id, CharSequence hint, boolean isSingleLine) {
        return addEditText(id, hint, isSingleLine, null);
    }

    public ProDialog4 addMessage(int resId) {
        return addMessage(ResourceUtil.getString(resId));
    }

    @Override
    public ProDialog4 addNewRow() {
        return addNewRow(Gravity.CENTER_VERTICAL);
    }

    @Override
    public ProDialog4 addNoButton() {
        return addNoButton(NO_TEXT);
    }

    @Override
    public ProDialog4 addNoYesButton() {
        return addNoYesButton(YES_TEXT, NO_TEXT);
    }

    public ProDialog4 addRadioButton(CharSequence text, int id) {
        RadioButton radioButton = createRadioButton(text, id);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mCurrentRow.addView(radioButton, params);
        return this;
    }

    public void addThemeChangeableWidget(TextView textView, String colorKey) {
        // Puts a caller-built text view in the same list the dialog's own widgets are registered
        // in, so it is themed with colorKey like them.
        this.mThemeChangeableWidgets.add(new AbsProDialog.TextViewThemer(textView, colorKey));
    }

    @Override
    public ProDialog4 addTitle(CharSequence title) {
        // The size 20 goes through ResourceUtil.getFontSize and is applied in pixels, the same as
        // the titles with a close icon or a right button.
        addTitle(title, 20);
        return this;
    }

    @Override
    public ProDialog4 addTitleWithCloseIcon(CharSequence title) {
        return addTitleWithCloseIcon(title, "common_dialog_close.png", "icon_grey");
    }

    @Override
    public ProDialog4 addTitleWithRightButton(CharSequence title, CharSequence rightButtonText) {
        // The title is pinned to the left and a text button to the right inside one
        // RelativeLayout, which fills the row's width.
        final RelativeLayout container = new RelativeLayout(mContext);

        TextView text = new TextView(mContext);
        text.setId(TITLE_ID);
        text.setText(title);
        // Same size, bold and padding as addTitle, so titles built either way line up.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(20.0F));
        TextPaint tp = text.getPaint();
        tp.setFakeBoldText(true);
        text.setPadding(getTitleLeftPadding(), DimenUtil.dp(30.0F), DimenUtil.dp(30.0F), DimenUtil.dp(0.0F));

        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        container.addView(text, left);

        TextView rightButton = new TextView(mContext);
        rightButton.setId(RIGHT_BUTTON_ID);
        // Clicks arrive at this dialog's listener with RIGHT_BUTTON_ID as the view id.
        rightButton.setOnClickListener(this);
        rightButton.setText(rightButtonText);


        // The right button is not added to the theme list, so it keeps the "icon_grey" color it is
        // given here; only the title text is themed.
        rightButton.setTextColor(ResourceUtil.getColor("icon_grey"));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(14.0F));
        RelativeLayout.LayoutParams rightButtonLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The 33dp top margin is 3dp more than the title's 30dp top padding, which lowers the
        // smaller 14-size text toward the title's line.
        rightButtonLP.topMargin = DimenUtil.dp(33.0F);
        rightButtonLP.rightMargin = DimenUtil.dp(30.0F);
        container.addView(rightButton, rightButtonLP);

        mThemeChangeableWidgets.add(new TextViewThemer(text, "default_maintext_gray"));

        LinearLayout.LayoutParams final_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Goes into the current row, not a new one; call addNewRow first if the title must sit on
        // its own line.
        mCurrentRow.addView(container, final_param);

        return this;
    }

    @Override
    public ProDialog4 addView(View view) {
        // Full width and wrap height, appended to the current row.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        return addView(view, lp);
    }

    @Override
    public ProDialog4 addYesButton() {
        return addYesButton(YES_TEXT);
    }

    @Override
    public ProDialog4 addYesNoButton() {
        return addYesNoButton(YES_TEXT, NO_TEXT);
    }

    protected boolean cancelable() {
        // Hook read once by the constructor; the three-argument constructor overrides it
        // afterwards.
        return true;
    }

    protected boolean canceledOnTouchOutside() {
        return true;
    }

    /**
     * The button is added to the theme list as itself rather than wrapped in a themer, and its
     * clicks are routed to this dialog by buttonId.
     */
    protected DialogButton createButton(CharSequence text, int buttonId) {
        DialogButton button = new DialogButton(mContext);
        button.setId(buttonId);
        button.setText(text);

        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
        button.setOnClickListener(this);
        mThemeChangeableWidgets.add(button);
        return button;
    }

    public CheckBox createCheckBoxLH(CharSequence text, int id) {
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setId(id);
        checkBox.setText(text);
        checkBox.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Right-to-left layout direction puts the check mark after the text, while Gravity.LEFT
        // keeps the text on the left edge; this is the "LH" layout that addCheckBoxLH relies on.
        checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE);
        checkBox.setTextAppearance(getContext(), R.style.txt_bold);
        checkBox.setOnClickListener(this);
        checkBox.setOnTouchListener(this);
        // The themer gets both the text color key and the selector image name, so color and check
        // image are applied together.
        mThemeChangeableWidgets.add(new CheckBoxThemer(checkBox, "dialog_checkbox_text_color", CHECK_BOX_IMG_NAME));
        return checkBox;
    }

    public RadioButton createRadioButton(CharSequence text, int id) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setId(id);
        radioButton.setText(text);
        radioButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        radioButton.setTextAppearance(getContext(), R.style.txt_bold);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE);
        // A transparent button drawable removes the platform radio circle; the RadioButtonThemer
        // gets RADIO_BTN_IMG_NAME and is left to supply the checked image.
        radioButton.setButtonDrawable(android.R.color.transparent);
        radioButton.setOnClickListener(this);
        radioButton.setOnTouchListener(this);
        mThemeChangeableWidgets.add(new RadioButtonThemer(radioButton, "dialog_radio_text_color", RADIO_BTN_IMG_NAME, ""));
        return radioButton;
    }

    public TextView createText(CharSequence text) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE);

        // The color key comes from the textColorName() hook, so a subclass can recolor every
        // message without overriding createText.
        TextViewThemer themer = new TextViewThemer(textView, textColorName());
        mThemeChangeableWidgets.add(themer);
        return textView;
    }

    @Override
    public View findViewById(int id) {
        // Searches only under mRoot, so each id lookup below sees only views added through this
        // dialog's rows. If an id is used twice, the first match found wins.
        return mRoot.findViewById(id);
    }

    public DialogButton getButtonById(int id) {
        DialogButton ret = null;

        View view = findViewById(id);
        // The instanceof test is false for null too, so any missing or non-button view yields
        // null.
        if (view != null && view instanceof DialogButton) {
            ret = (DialogButton) view;
        }

        return ret;
    }

    protected LinearLayout.LayoutParams getButtonLayoutParams(int left, int right) {
        // Fills in top and bottom from the dimension resources, so callers pick only the side
        // margins.
        return getButtonLayoutParams(left, right, (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_top),
                (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_bottom));
    }

    /**
     * Gap between two buttons in the same row.
     */
    protected int getButtonMarginWithButton() {
        return (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_with_button);
    }

    /**
     * Gap between an outer button and the dialog edge.
     */
    protected int getButtonMarginWithDialog() {
        return (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_with_dialog);
    }

    public View getCheckBox() {
        // Finds the box that addCheckBox tagged with CHECK_BOX_ID; if addCheckBox was called more
        // than once, only the first match is returned.
        View view = findViewById(CHECK_BOX_ID);
        if (view != null) {
            return view;
        }
        return null;
    }

    public LinearLayout getCurrentRow() {
        // Lets callers add custom views straight into the row the add methods are filling.
        return this.mCurrentRow;
    }

    protected LinearLayout.LayoutParams getDefaultTitleLayoutParam() {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    protected int getGravity() {
        // Window gravity applied by initDialogAttribute; by default the dialog sits at the bottom
        // of the screen.
        return Gravity.BOTTOM;
    }

    public DialogButton getNoButton() {
        DialogButton ret = null;

        View view = findViewById(NO_BUTTON_ID);
        if (view != null && view instanceof DialogButton) {
            ret = (DialogButton) view;
        }

        return ret;
    }

    public TextView getTitle() {
        View view = findViewById(TITLE_ID);
        if (view != null && view instanceof TextView) {
            return (TextView) view;
        }
        return null;
    }

    protected int getTitleLeftPadding() {
        int padding = ResourceUtil.padding;
        // The result is a fixed 30dp, matching the right and top title padding used by the title
        // builders.
        return DimenUtil.dp(30.0F);
    }

    @Override
    public DialogButton getYesButton() {
        DialogButton ret = null;

        View view = findViewById(YES_BUTTON_ID);
        if (view != null && view instanceof DialogButton) {
            ret = (DialogButton) view;
        }

        return ret;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked() {
        // Flips the flag rather than setting it, so each call toggles it. The flag changes even
        // when no check box exists, and only the background drawable of the CHECK_BOX_ID view
        // shows the state.
        isChecked = !isChecked;
        View view = getCheckBox();
        if (view != null) {
            if (isChecked) {
                view.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_on.svg"));
            } else {
                view.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_off.svg"));
            }
        }
    }

    public void setDialogBgColor(int color) {
        // Sets a flat color on the root, replacing any background drawable it had.
        mRoot.setBackgroundColor(color);
    }

    public ProDialog4 setDialogType(int dialogType) {
        // Only 1, 5 and 6 have an effect. Type 1 recolors the yes button with the warning text and
        // red background, 5 resets its style, and 6 switches it to its loading style. Other
        // values, or a missing yes button, leave the dialog unchanged.
        if (dialogType == 1) {
            setYesButtonTextColor(ResourceUtil.getColor("default_warning"));
            setYesButtonBackground(ResourceUtil.getColorWithAlpha("default_light_red", 0.6F), ResourceUtil.getColor("default_light_red"));
        } else if (dialogType == 5) {
            if (getYesButton() != null) {
                getYesButton().resetStyle();
            }
        } else if (dialogType == 6) {
            if (getYesButton() != null) {
                getYesButton().setLoadingStyle();
            }
        }
        return this;
    }

    public ProDialog4 setNoButtonBackground(int defaultColor, int pressColor) {
        DialogButton button = getNoButton();
        if (button != null) {
            // The first color is the normal state and the second the pressed state. A missing no
            // button is skipped silently.
            button.setColors(defaultColor, pressColor);
        }

        return this;
    }

    public ProDialog4 setNoButtonTextColor(int color) {
        DialogButton button = getNoButton();
        if (button != null) {
            button.setTextColor(color);
        }

        return this;
    }

    public ProDialog4 setYesButtonBackground(int defaultColor, int pressColor) {
        DialogButton button = getYesButton();
        if (button != null) {
            button.setColors(defaultColor, pressColor);
        }

        return this;
    }


    public void setYesButtonDefaultStyle() {
        // The normal background is light blue at 0.6 alpha and the pressed background is full
        // light blue. Both two-button helpers call this after adding their buttons.
        setYesButtonTextColor(ResourceUtil.getColor("default_purpleblue"));
        setYesButtonBackground(ResourceUtil.getColorWithAlpha("default_light_blue", 0.6F), ResourceUtil.getColor("default_light_blue"));
    }

    public ProDialog4 setYesButtonTextColor(int color) {
        DialogButton button = getYesButton();
        if (button != null) {
            button.setTextColor(color);
        }

        return this;
    }

    protected String textColorName() {
        // Default color key for message text; override to change it for all createText output.
        return "dialog_text_color";
    }

    @Override
    public void toggleSoftKeyboard() {
        // Runs 80 ms later through ThreadManager, which gives the edit field time to be laid out
        // before the keyboard toggles.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard if hidden and hides it if shown. With
                // HIDE_NOT_ALWAYS, a keyboard that was explicitly forced open is not hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 80L);
    }

    @Override
    public ProDialog4 addButton(CharSequence text, int buttonId, LinearLayout.LayoutParams params) {
        if (params == null) {
            params = getButtonLayoutParams(0, 0);
        }

        DialogButton button = createButton(text, buttonId);
        // Added to the current row; because buttons use weight 1, several buttons in one row share
        // its leftover width.
        mCurrentRow.addView(button, params);

        return this;
    }

    public ProDialog4 addCheckBox(CharSequence text, LinearLayout.LayoutParams params) {
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // The box and label sit side by side in their own horizontal container, which is then
        // added to the current row.
        final LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.HORIZONTAL);

        View box = new View(mContext);
        box.setId(CHECK_BOX_ID);
        // Width and height both use dialog_selection_box_width, so the box is square.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                (int) ResourceUtil.getDimen(R.dimen.dialog_selection_box_width),
                (int) ResourceUtil.getDimen(R.dimen.dialog_selection_box_width));
        lp.setMargins((int) ResourceUtil.getDimen(R.dimen.dialog_selection_box_margin_left), 0,
                (int) ResourceUtil.getDimen(R.dimen.dialog_selection_box_margin_right), 0);
        // Starts with the "off" drawable to match isChecked being false. setChecked later swaps
        // this background on the view with CHECK_BOX_ID.
        box.setBackgroundDrawable(ResourceUtil.getDrawable("setting_item_checkbox_off.svg"));
        container.addView(box, lp);

        TextView reminderTv = new TextView(mContext);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        //set content
        reminderTv.setSingleLine();
        reminderTv.setText(text);
        // The label color is set directly from "dialog_content_color" and is not put in the theme
        // list; what is registered is mRoot.
        reminderTv.setTextColor(ResourceUtil.getColor("dialog_content_color"));
        reminderTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimen(R.dimen.common_dialog_small_text_size));

        this.mThemeChangeableWidgets.add(mRoot);
        container.addView(reminderTv, lp2);

        this.addView(container, params);

        return this;
    }

    @Override
    public ProDialog4 addEditText(int id, CharSequence hint, boolean isSingleLine, LinearLayout.LayoutParams p) {
        // Unlike the other widgets, the edit field is not registered for theming and gets no click
        // listener.
        final DialogEditext tv = new DialogEditext(getContext(), isSingleLine);
        tv.setId(id);
        // Null or empty hints are skipped, so the field's own default hint stays.
        if (!TextUtils.isEmpty(hint)) {
            tv.setHint(hint);
        }
        if (p == null) {
            p = getDefaultEditTextLayoutParam();
        }
        mCurrentRow.addView(tv, p);

        return this;
    }

    @Override
    public ProDialog4 addMessage(CharSequence message) {
        return addMessage(message, null);
    }

    public ProDialog4 addNewRow(int gravity) {
        return addNewRow(gravity, null);
    }

    @Override
    public ProDialog4 addNoButton(String text) {
        LinearLayout.LayoutParams params = getButtonLayoutParams(getButtonMarginWithDialog(),
                getButtonMarginWithDialog());
        // Starts a fresh row so a single yes or no button stands alone. Both side margins are the
        // dialog margin, so the button fills the row minus equal insets.
        addNewRow().addButton(text, NO_BUTTON_ID, params);
        return this;
    }

    public ProDialog4 addNoYesButton(String yesText, String noText) {
        // The yes button goes first, at the left. For example, with dialog margin D and button gap
        // B, it gets left D and right 0, and the no button gets left B and right D. The outer
        // edges are inset by D and the buttons are B apart.
        LinearLayout.LayoutParams yesButtonParams = getButtonLayoutParams(getButtonMarginWithDialog(), 0);
        LinearLayout.LayoutParams noButtonParams = getButtonLayoutParams(getButtonMarginWithButton(), getButtonMarginWithDialog());

        return addNoYesButton(yesText, noText, yesButtonParams, noButtonParams);
    }

    @Override
    public ProDialog4 addTitle(CharSequence title, int titleSize) {
        TextView text = new TextView(mContext);
        // Uses the same TITLE_ID as the other title builders, so getTitle finds whichever title
        // was added first.
        text.setId(ProDialog4.TITLE_ID);
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(titleSize));
        TextPaint tp = text.getPaint();
        tp.setFakeBoldText(true);
        text.setPadding(getTitleLeftPadding(), DimenUtil.dp(30.0F), DimenUtil.dp(30.0F), DimenUtil.dp(0.0F));
        mThemeChangeableWidgets.add(new TextViewThemer(text, "default_maintext_gray"));
        // Wrap-size and centered in the current row; addNewRow's row gravity also affects where it
        // sits.
        mCurrentRow.addView(text, getDefaultTitleLayoutParam());
        return this;
    }

    public BaseProDialog addTitleWithCloseIcon(CharSequence title, String closeIcon, String colorName) {
        final RelativeLayout container = new RelativeLayout(mContext);

        TextView text = new TextView(mContext);
        text.setId(TITLE_ID);
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(20.0F));
        TextPaint tp = text.getPaint();
        tp.setFakeBoldText(true);
        text.setPadding(getTitleLeftPadding(), DimenUtil.dp(30.0F), DimenUtil.dp(30.0F), DimenUtil.dp(0.0F));

        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        container.addView(text, left);

        ImageView rightImageView = new ImageView(mContext);
        // Clicks arrive at this dialog's listener with CLOSE_ICON_ID as the view id.
        rightImageView.setId(CLOSE_ICON_ID);
        rightImageView.setOnClickListener(this);
        RelativeLayout.LayoutParams rightImageViewLP = new RelativeLayout.LayoutParams(
                DimenUtil.dp(24.0F), DimenUtil.dp(24.0F));
        // The same params object is passed to addView below, so the rules and margins set after
        // this call still take effect.
        rightImageView.setLayoutParams(rightImageViewLP);
        // The icon is drawn from the named image tinted with colorName once; it is not put in the
        // theme list.
        rightImageView.setImageDrawable(ResourceUtil.getDrawable(closeIcon, colorName));
        rightImageViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightImageViewLP.topMargin = DimenUtil.dp(20.0F);
        rightImageViewLP.rightMargin = DimenUtil.dp(20.0F);
        container.addView(rightImageView, rightImageViewLP);

        mThemeChangeableWidgets.add(new TextViewThemer(text, "default_maintext_gray"));

        LinearLayout.LayoutParams final_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mCurrentRow.addView(container, final_param);

        return this;
    }

    @Override
    public ProDialog4 addView(View view, LinearLayout.LayoutParams params) {
        mCurrentRow.addView(view, params);
        return this;
    }

    @Override
    public ProDialog4 addYesButton(String yesText) {
        LinearLayout.LayoutParams params = getButtonLayoutParams(getButtonMarginWithDialog(),
                getButtonMarginWithDialog());
        addNewRow().addButton(yesText, YES_BUTTON_ID, params);
        return this;
    }

    @Override
    public ProDialog4 addYesNoButton(String yesText, String noText) {
        LinearLayout.LayoutParams yesButtonParams = getButtonLayoutParams(getButtonMarginWithButton(), getButtonMarginWithDialog());
        LinearLayout.LayoutParams noButtonParams = getButtonLayoutParams(getButtonMarginWithDialog(), 0);

        return addYesNoButton(yesText, noText, yesButtonParams, noButtonParams);
    }

    public ProDialog4 addNewRow(int gravity, ViewGroup.LayoutParams params) {
        // A new LinearLayout is horizontal by default, so widgets in one row line up left to
        // right; gravity controls their alignment inside the row.
        mCurrentRow = new LinearLayout(mContext);
        mCurrentRow.setGravity(gravity);
        // With null params the row uses the shared mRowParams from the base class.
        ViewGroup.LayoutParams layoutParam = params != null ? params : mRowParams;
        mRoot.addView(mCurrentRow, layoutParam);
        return this;
    }

    @Override
    public ProDialog4 addMessage(CharSequence message, LinearLayout.LayoutParams p) {
        TextView text = createText(message);
        // Null params fall back to the centered wrap-size default.
        mCurrentRow.addView(text, p == null ? getDefaultMessageLayoutParam() : p);

        return this;
    }

    public ProDialog4 addNoYesButton(String yesText, String noText,
                                     LinearLayout.LayoutParams yesButtonParams,
                                     LinearLayout.LayoutParams noButtonParams) {
        // Neither two-button helper starts a new row; both append to the current row, so call
        // addNewRow first to keep the buttons apart from earlier content.
        addButton(yesText, YES_BUTTON_ID, yesButtonParams)
                .addButton(noText, NO_BUTTON_ID, noButtonParams);
        setYesButtonDefaultStyle();
        return this;
    }

    protected LinearLayout.LayoutParams getButtonLayoutParams(int left, int right, int top, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width is WRAP_CONTENT with weight 1, so each button keeps its text width and buttons in
        // a row split any extra width equally.
        params.weight = 1.0F;
        params.leftMargin = left;
        params.rightMargin = right;
        params.topMargin = top;
        params.bottomMargin = bottom;

        return params;
    }

    @Override
    public ProDialog4 addYesNoButton(String yesText, String noText,
                                     LinearLayout.LayoutParams yesButtonParams, LinearLayout.LayoutParams noButtonParams) {
        // The order is the mirror of addNoYesButton: the no button comes first, at the left. With
        // the params from addYesNoButton(String, String), no gets left D and right 0, and yes gets
        // left B and right D.
        addButton(noText, NO_BUTTON_ID, noButtonParams).addButton(yesText, YES_BUTTON_ID, yesButtonParams);
        // Styling runs after both buttons exist, because setYesButtonDefaultStyle looks up the yes
        // button by id and does nothing if it is missing.
        setYesButtonDefaultStyle();
        return this;
    }
}
