/*
 * Shows the nickname editing page: a single-line text field in a rounded box, a back button, a
 * confirm button and a change button. Clicks go to the presenter passed to setPresenter, cast to
 * NicknameView. Back calls setEditable(false), confirm sends the field's current text to
 * setNickname, and change asks checkNickname for a value that comes back through setNickName into
 * the field. Colors, icons and backgrounds are looked up by resource name while the window is
 * built.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.personal.mianpage.NicknameView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.materialedittext.MaterialEditText;
import presenter.BasePresenter;
import presenter.PresenterAware;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.sysinfo.DimenUtil;

public class PersonalNickNamePageWindow extends AbsWindow implements PresenterAware, PageIdentity {
    private ImageView backView;
    private TextView changeButton;
    private LinearLayout itemLayout;
    private NicknameView presenter;
    private View rootView;
    private NickNameViews viewHolder;

    public PersonalNickNamePageWindow(Context context) {
        super(context);
        setWindowNickName("PersonalNickNamePageWindow");
        // Inflated without attaching, because addLayer below adds the view to the window.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.personal_page_nickname_layout, this, false);
        this.rootView = inflate;
        this.backView = (ImageView) inflate.findViewById(R.id.personal_page_nickname_back);
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PersonalNickNamePageWindow.this.handleBackClick(view);
            }
        });
        ImageView rightView = (ImageView) this.rootView.findViewById(R.id.personal_page_setting_modify);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PersonalNickNamePageWindow.this.handleConfirmClick(view);
            }
        });
        this.itemLayout = (LinearLayout) this.rootView.findViewById(R.id.personal_page_nickname_item);
        this.viewHolder = new NickNameViews();
        // bindViews runs before applyTheme, which styles the title and the edit field that
        // bindViews finds.
        NickNameViews.bindViews(this.viewHolder, this.rootView);
        this.changeButton = (TextView) this.rootView.findViewById(R.id.personal_nickname_change_btn);
        this.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PersonalNickNamePageWindow.this.handleChangeClick(view);
            }
        });
        this.rootView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        this.backView.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        rightView.setImageDrawable(ResourceUtil.getDrawable("confirm.svg"));
        this.changeButton.setTextColor(ResourceUtil.getColorWithAlpha("Quark_Blue", 1.0f));
        this.changeButton.setBackground(ResourceUtil.createButtonBackground(0, 0, ResourceUtil.getColorWithAlpha("Button_LightBlue", 1.0f), ResourceUtil.getColorWithAlpha("default_light_blue", 1.0f), DimenUtil.dpToPx(6.0f)));
        // The same dimension serves as all four corner radii of the field's background.
        int radius = (int) ResourceUtil.getDimen(R.dimen.icon_login_third_part_radius);
        this.itemLayout.setBackground(ResourceUtil.createRoundRectBackground(radius, radius, radius, radius, ResourceUtil.getColorWithAlpha("login_edit_text_bg_color", 1.0f)));
        NickNameViews.applyTheme(this.viewHolder);
        addLayer(this.rootView);
        setEnableSwipeGesture(false);
    }

    private void handleBackClick(View v) {
        // Unlike the change button, back and confirm do not check for a null presenter, so
        // setPresenter must come first.
        this.presenter.setEditable(false);
    }

    private void handleConfirmClick(View v) {
        Editable nickNameText = this.viewHolder.getEditText().getText();
        // With no text object there is nothing to send; an empty string is still passed on to
        // setNickname.
        if (nickNameText == null) {
            return;
        }
        this.presenter.setNickname(nickNameText.toString());
    }

    private void handleChangeClick(View v) {
        NicknameView nicknamePresenter = this.presenter;
        if (nicknamePresenter != null) {
            // checkNickname is given setNickName as its callback, so whatever value it delivers
            // replaces the field's text.
            nicknamePresenter.checkNickname(this::setNickName);
        }
    }

    @Override // app.stat4.PageIdentity
    public String getPageName() {
        return "page_account_nickname";
    }

    @Override // app.stat4.PageIdentity
    public String getSpm() {
        return SpmUtils.withPrefix("29004815");
    }

    @Override // presenter.PresenterAware
    public void setPresenter(BasePresenter presenter) {
        // A presenter that does not implement NicknameView throws ClassCastException here.
        this.presenter = (NicknameView) presenter;
    }

    public void setNickName(String nickName) {
        NickNameViews nickNameViews = this.viewHolder;
        // Does nothing if the holder or its edit field is missing.
        if (nickNameViews == null || nickNameViews.getEditText() == null) {
            return;
        }
        // A null or empty nickname clears the field.
        if (TextUtils.isEmpty(nickName)) {
            this.viewHolder.getEditText().setText("");
        } else {
            this.viewHolder.getEditText().setText(nickName);
        }
    }

    private static class NickNameViews {
        private MaterialEditText editText;
        private TextView titleView;

        private NickNameViews() {
        }

        MaterialEditText getEditText() {
            return this.editText;
        }

        static void bindViews(NickNameViews nickNameViews, View root) {
            nickNameViews.titleView = (TextView) root.findViewById(R.id.personal_page_nickname_title);
            nickNameViews.editText = (MaterialEditText) root.findViewById(R.id.personal_nickname_edit);
            // Turns off the clear button and underline and limits input to one line of plain text;
            // input type 1 is InputType.TYPE_CLASS_TEXT.
            nickNameViews.editText.setShowClearButton(false);
            nickNameViews.editText.setHideUnderline(true);
            nickNameViews.editText.setSingleLine();
            nickNameViews.editText.setInputType(1);
            int uiMode = ResourceUtil.sUiMode;
            // 20 dp of left padding; the other sides are set to 0.
            nickNameViews.editText.setPaddings(DimenUtil.dpToPx(20.0f), 0, 0, 0);
        }

        /**
         * Sets the title and field text colors plus the field's primary, base and underline colors
         * from named theme colors.
         */
        static void applyTheme(NickNameViews nickNameViews) {
            int themeNicknameTextColor = ResourceUtil.getColor("default_maintext_gray");
            nickNameViews.titleView.setTextColor(themeNicknameTextColor);
            nickNameViews.editText.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
            nickNameViews.editText.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
            nickNameViews.editText.setBaseColor(ResourceUtil.getColor("login_edit_text_base_color"));
            nickNameViews.editText.setUnderlineColor(ResourceUtil.getColor("default_icon_gray"));
        }
    }
}
