/*
 * Builds a full-screen read-mode feedback form with a close icon, five reason checkboxes, a text
 * box with a live character counter and a submit button. The constructor inflates the layout into
 * the window's layer container, wires the listeners, disables submit and applies theme colors.
 * onCheckedChanged enables submit and switches the reason hint from the warning color to the
 * normal one once any box is checked. onClick sends a close or a submit to the presenter, which
 * setPresenter must supply first; the submit builds a reason string from the checked boxes.
 */
package com.alrivik.feature.webwindow.readmodel.feedback;

import presenter.BasePresenter;
import presenter.PresenterAware;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.context2.ScreenInfo;
import app.readmodel.feedback.FeedbackPresenter;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;

public class ReadModelFeedBackWindow extends AbsWindow implements PresenterAware, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final Context context;

    // 关闭图片
    private ImageView closeIcon;
    // 标题
    private TextView titleView;
    // 类型提示文字
    private TextView typeView;
    // 类型提示文字2
    private TextView typeTipView;

    // 类型选项
    private CheckBox reasonCheckBox1;
    private CheckBox reasonCheckBox2;
    private CheckBox reasonCheckBox3;
    private CheckBox reasonCheckBox4;
    private CheckBox reasonCheckBox5;


    // 内容标题
    private TextView contentView;
    // 内容提示标题
    private TextView contentTipView;
    // 内容大小
    private TextView contentSizeView;
    // 内容输入框
    private EditText contentEditText;
    // 内容提交
    private Button submitButton;

    /**
     * Stays null until setPresenter runs; while it is null, both click branches in onClick do
     * nothing.
     */
    private FeedbackPresenter presenter;


    public ReadModelFeedBackWindow(Context context) {
        super(context);
        this.context = context;

        this.setWindowNickName("ReadModelFeedBackWindow");

        // 允许侧滑关闭
        this.setEnableSwipeGesture(true);
        // 设置透明背景
        this.setTransparent(true);

        // With a non-null root, inflate attaches the layout to the layer container and returns
        // that container, so every lookup below searches it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.read_model_feedback, this.getLayerContainer());

        closeIcon = contentView.findViewById(R.id.read_model_feedback_title_iv);
        closeIcon.setOnClickListener(this);
        titleView = contentView.findViewById(R.id.read_model_feedback_title_tv);
        typeView = contentView.findViewById(R.id.read_model_feedback_type_tv);
        typeTipView = contentView.findViewById(R.id.read_model_feedback_type_tip_tv);

        reasonCheckBox1 = contentView.findViewById(R.id.read_model_feedback_checkBox1);
        reasonCheckBox2 = contentView.findViewById(R.id.read_model_feedback_checkBox2);
        reasonCheckBox3 = contentView.findViewById(R.id.read_model_feedback_checkBox3);
        reasonCheckBox4 = contentView.findViewById(R.id.read_model_feedback_checkBox4);
        reasonCheckBox5 = contentView.findViewById(R.id.read_model_feedback_checkBox5);
        // All five boxes report to onCheckedChanged, so the submit state follows any change.
        reasonCheckBox1.setOnCheckedChangeListener(this);
        reasonCheckBox2.setOnCheckedChangeListener(this);
        reasonCheckBox3.setOnCheckedChangeListener(this);
        reasonCheckBox5.setOnCheckedChangeListener(this);
        reasonCheckBox4.setOnCheckedChangeListener(this);
        // Boxes 2 and 4 get a left margin of half the screen width, for example 540 px on a 1080
        // px wide display; the null check skips a box that has no layout params yet.
        if (reasonCheckBox2.getLayoutParams() != null) {
            ((ConstraintLayout.LayoutParams) reasonCheckBox2.getLayoutParams()).leftMargin = ScreenInfo.displayMetrics.widthPixels / 2;
        }
        if (reasonCheckBox4.getLayoutParams() != null) {
            ((ConstraintLayout.LayoutParams)reasonCheckBox4.getLayoutParams()).leftMargin = ScreenInfo.displayMetrics.widthPixels / 2;
        }

        // this. is needed here because the local contentView, the inflated container, shadows the
        // field of the same name.
        this.contentView = contentView.findViewById(R.id.read_model_feedback_content_tv);
        this.contentTipView = contentView.findViewById(R.id.read_model_feedback_content_tip_tv);
        this.contentSizeView = contentView.findViewById(R.id.read_model_feedback_content_size_tv);
        this.contentEditText = contentView.findViewById(R.id.read_model_feedback_content_et);
        this.submitButton = contentView.findViewById(R.id.read_model_feedback_btn);
        this.submitButton.setOnClickListener(this);
        // Submit starts disabled because no reason is checked yet; onCheckedChanged enables it
        // later.
        this.submitButton.setEnabled(false);
        // 更新已输入字数
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length out of 200, e.g. "hello" shows 5/200; this
                // watcher only updates the label and does not cap the input.
                if (TextUtils.isEmpty(s)) {
                    contentSizeView.setText("0/200");
                } else {
                    contentSizeView.setText(String.format("%d/200", s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Must come after every view lookup above, because onThemeChanged colors all of them and
        // reads the checkbox states.
        this.onThemeChanged();
    }

    /**
     * 是否选中了类型选项
     *
     * @return true = 是
     */
    private boolean hasAnyReasonChecked() {
        // True when at least one of the five boxes is checked; drives both the enabled state of
        // submit and the hint color.
        return reasonCheckBox1.isChecked()
                || reasonCheckBox2.isChecked()
                || reasonCheckBox3.isChecked()
                || reasonCheckBox4.isChecked()
                || reasonCheckBox5.isChecked();
    }

    /**
     * CheckBox的图标
     *
     * @return 图标
     */
    private StateListDrawable getCheckBoxDrawable() {
        // 未选中
        Drawable stateOff = ResourceUtil.getThemeDrawable("read_model_check_off.png");
        // 选中
        Drawable stateOn = ResourceUtil.getDrawable("read_model_check_on.png");

        // The checked entry must be added before the empty one, because StateListDrawable picks
        // the first matching entry and an empty state set matches every state.
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_checked}, stateOn);
        listDrawable.addState(new int[]{}, stateOff);
        // Bounds are required because setCompoundDrawables draws with the drawable's existing
        // bounds, unlike the intrinsic-bounds variant; here the icon is a 24 dp square.
        listDrawable.setBounds(0, 0, DimenUtil.dp(24.0f), DimenUtil.dp(24.0f));
        return listDrawable;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // hasAnyReasonChecked reads the states after the change, so unchecking the last box brings
        // back the warning color and disables submit again.
        typeTipView.setTextColor(ResourceUtil.getColor(hasAnyReasonChecked() ? "default_commentstext_gray" : "default_warning", 1.0f));
        submitButton.setEnabled(hasAnyReasonChecked());
    }

    @Override
    public void onClick(View v) {
        if (v == closeIcon) {
            if (presenter != null) {
                presenter.dismissFeedback();
            }
        } else if (v == submitButton) {
            if (presenter != null) {
                // Both start empty, so an empty text box sends "" as the content.
                String content = "";
                String type = "";
                if (contentEditText.getText() != null) {
                    content = this.contentEditText.getText().toString();
                }
                // Checked boxes are appended in order 1 to 5, with ';' only between entries; for
                // example, boxes 2 and 5 give "2;5" and box 3 alone gives "3".
                if (reasonCheckBox1.isChecked()) {
                    type = "1";
                }
                if (reasonCheckBox2.isChecked()) {
                    if (TextUtils.isEmpty(type)) {
                        type = "2";
                    } else {
                        type = type + ";" + "2";
                    }
                }
                if (reasonCheckBox3.isChecked()) {
                    if (TextUtils.isEmpty(type)) {
                        type = "3";
                    } else {
                        type = type + ";" + "3";
                    }
                }
                if (reasonCheckBox4.isChecked()) {
                    if (TextUtils.isEmpty(type)) {
                        type = "4";
                    } else {
                        type = type + ";" + "4";
                    }
                }
                if (reasonCheckBox5.isChecked()) {
                    if (TextUtils.isEmpty(type)) {
                        type = "5";
                    } else {
                        type = type + ";" + "5";
                    }
                }
                // The type string is passed first and the content second.
                presenter.onSubmitSuccess(type, content);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Every themed color and drawable is set again here, so this can rerun on a theme switch;
        // the hint color again follows the current check state.
        getLayerContainer().setBackgroundColor(ResourceUtil.getColor("default_background_white", 1.0f));
        // 关闭图标
        closeIcon.setImageDrawable(ResourceUtil.getDrawable("pic_pick_close.svg"));
        closeIcon.setColorFilter(ResourceUtil.getColor("default_iconcolor", 1.0f));
        // 标题文字颜色
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f));
        // 类型文字颜色
        typeView.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f));
        // 类型提示文字颜色
        typeTipView.setTextColor(ResourceUtil.getColor(hasAnyReasonChecked() ? "default_commentstext_gray" : "default_warning", 1.0f));
        // 内容文字颜色
        contentView.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f));
        contentTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray", 1.0f));
        contentSizeView.setTextColor(ResourceUtil.getColor("default_icon_gray", 1.0f));

        // 选择框
        this.reasonCheckBox1.setCompoundDrawables(getCheckBoxDrawable(), null, null, null);
        this.reasonCheckBox2.setCompoundDrawables(getCheckBoxDrawable(), null, null, null);
        this.reasonCheckBox3.setCompoundDrawables(getCheckBoxDrawable(), null, null, null);
        this.reasonCheckBox4.setCompoundDrawables(getCheckBoxDrawable(), null, null, null);
        this.reasonCheckBox5.setCompoundDrawables(getCheckBoxDrawable(), null, null, null);
        this.reasonCheckBox1.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f));
        this.reasonCheckBox2.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f));
        this.reasonCheckBox3.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f));
        this.reasonCheckBox4.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f));
        this.reasonCheckBox5.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f));

        // 内容输入框
        this.contentEditText.setHintTextColor(ResourceUtil.getColor("default_icon_gray", 1.0f));
        this.contentEditText.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f));
        contentEditText.setBackground(ResourceUtil.getRoundRectDrawable(DimenUtil.dp(8.0f), DimenUtil.dp(8.0f), DimenUtil.dp(8.0f), DimenUtil.dp(8.0f), ResourceUtil.getColor("default_button_gray", 1.0f)));
        this.submitButton.setTextColor(ResourceUtil.getColor("default_maintext_white", 1.0f));
        // 设置按钮背景
        ShapeDrawable stateDisable = ResourceUtil.getRoundRectDrawable(DimenUtil.dp(12.0f), DimenUtil.dp(12.0f), DimenUtil.dp(12.0f), DimenUtil.dp(12.0f), ResourceUtil.getColor("default_btn_disable_bg", 1.0f));
        ShapeDrawable shapeDrawable = ResourceUtil.getRoundRectDrawable(DimenUtil.dp(12.0f), DimenUtil.dp(12.0f), DimenUtil.dp(12.0f), DimenUtil.dp(12.0f), 0xFF3B45EF);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The not-enabled entry comes first so it wins while the button is disabled; the
        // empty-state entry with the fixed color covers the enabled case.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, stateDisable);
        stateListDrawable.addState(new int[]{}, shapeDrawable);
        this.submitButton.setBackground(stateListDrawable);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The presenter must be a FeedbackPresenter that also implements WindowCallbacks;
        // otherwise one of these casts throws ClassCastException.
        this.presenter = (FeedbackPresenter) presenter;
        setWindowCallBacks((WindowCallbacks) presenter);
    }
}
