/*
 * Shows a personal settings screen with avatar, nickname, phone and account rows, and forwards
 * taps on those rows to an injected presenter. The constructor inflates the layout, wires the quit
 * button to pop this window, binds the rows through PersonalItemViews and then applies theme
 * colors. The presenter arrives later through setPresenter, and the separate listener classes
 * reach it through the static getPresenter. Account data flows the other way when a presenter
 * calls setAvatarUrl, setNickname and setPhoneText.
 */
package com.alrivik.feature.aistudio.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import presenter.BasePresenter;

import app.aistudio.settings.ActivityHost;
import app.aistudio.settings.ThirdPartyLoginView;
import app.glide.GlideApp;
import app.sysinfo.DimenUtil;

import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

public class ASPersonalSettingWindow extends AbsWindow implements ActivityHost {

    private View contentView;
    private ImageView quitButton;
    private TextView titleView;

    private PersonalItemViews itemViews;
    /**
     * Null until setPresenter runs, so a row tapped before then makes its listener call a method
     * on null and throw NullPointerException.
     */
    private ThirdPartyLoginView presenter;


    public ASPersonalSettingWindow(Context context, WindowManager2 mWindowManager) {
        super(context);
        setWindowNickName("ASPersonalSettingWindow");

        // Inflated with this window as layout parent but not attached, so layout params resolve
        // against this window while addLayer does the attaching.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.ai_studio_personal_setting_view, this, false);
        addLayer(contentView);

        quitButton = contentView.findViewById(R.id.iv_setting_account_quit);
        // A null window manager leaves the quit button with no effect.
        quitButton.setOnClickListener((view) -> {
            if (mWindowManager != null) {
                mWindowManager.popWindow(true);
            }
        });

        titleView = contentView.findViewById(R.id.tv_setting_account_title);

        // Rows must be bound before onThemeChanged below, because applyTheme writes to every row
        // view.
        itemViews = new PersonalItemViews();
        itemViews.bindViews(contentView);

        onThemeChanged();
    }

    /**
     * Package-level accessor for the four click listener classes, which hold only a
     * PersonalItemViews and reach the window through its getWindow.
     */
    static ThirdPartyLoginView getPresenter(ASPersonalSettingWindow window) {
        return window.presenter;
    }


    /**
     * Inner, not static, so getWindow can return the enclosing window. bindViews fills the fields
     * and must run before applyTheme or any window setter, since all of them write to these
     * fields.
     */
    class PersonalItemViews {
        private LinearLayout infoContainer;

        private View avatarItem;
        private ImageView avatarImage;
        private TextView avatarText;
        private ImageView avatarArrows;

        private View nicknameItem;
        private TextView nicknameContent;
        private TextView nicknameText;
        private ImageView nicknameArrows;

        private TextView divider1;

        private View phoneItem;
        private TextView phoneContent;
        private TextView phoneText;
        private ImageView phoneArrows;

        private TextView divider2;

        private LinearLayout logoutContainer;


        private View logoutItem;
        private TextView logoutContent;
        private TextView logoutText;
        private ImageView logoutArrows;

        // Lets the item click listeners reach the enclosing window's presenter.
        ASPersonalSettingWindow getWindow() {
            return ASPersonalSettingWindow.this;
        }

        void bindViews(View contentView) {
            infoContainer = contentView.findViewById(R.id.as_personal_info);

            logoutContainer = contentView.findViewById(R.id.as_personal_logout);

            avatarItem = contentView.findViewById(R.id.personal_page_avatar_item);
            avatarImage = contentView.findViewById(R.id.personal_page_setting_avatar_img);
            avatarText = contentView.findViewById(R.id.personal_page_setting_avatar_text);
            avatarArrows = contentView.findViewById(R.id.personal_page_setting_avatar_arrows);

            nicknameItem = contentView.findViewById(R.id.personal_page_nickname_item);
            nicknameContent = contentView.findViewById(R.id.personal_page_setting_nickname_content);
            nicknameText = contentView.findViewById(R.id.personal_page_setting_nickname_text);
            nicknameArrows = contentView.findViewById(R.id.personal_page_setting_nickname_arrows);

            phoneItem = contentView.findViewById(R.id.personal_page_phone_item);
            phoneContent = contentView.findViewById(R.id.personal_page_setting_phone_content);
            phoneText = contentView.findViewById(R.id.personal_page_setting_phone_text);
            phoneArrows = contentView.findViewById(R.id.personal_page_setting_phone_arrows);

            logoutItem = contentView.findViewById(R.id.personal_page_account_logout_item);
            logoutContent = contentView.findViewById(R.id.personal_page_setting_account_logout_content);
            logoutText = contentView.findViewById(R.id.personal_page_setting_account_logout_text);
            logoutArrows = contentView.findViewById(R.id.personal_page_setting_account_logout_arrows);

            divider1 = contentView.findViewById(R.id.as_setting_item_divider1);
            divider2 = contentView.findViewById(R.id.as_setting_item_divider2);

            // Listeners keep this holder, so the presenter is looked up at click time and may be
            // injected after binding.
            avatarItem.setOnClickListener(new AvatarClickListener(this));
            nicknameItem.setOnClickListener(new NicknameClickListener(this));
            phoneItem.setOnClickListener(new PhoneClickListener(this));
            logoutItem.setOnClickListener(new LogoutClickListener(this));
        }

        /**
         * Both cards get a 12dp radius on all four corners, and every color is looked up by key on
         * each call, so this can run again on every theme change.
         */
        void applyTheme() {
            int padding = ResourceUtil.sPadding;
            int infoRadius = DimenUtil.dpToPx(12f);
            infoContainer.setBackground(ResourceUtil.getRoundRectShapeDrawable(infoRadius, infoRadius, infoRadius, infoRadius, ResourceUtil.getColor("OnPage_Bg_White1")));
            int logoutRadius = DimenUtil.dpToPx(12f);
            logoutContainer.setBackground(ResourceUtil.getRoundRectShapeDrawable(logoutRadius, logoutRadius, logoutRadius, logoutRadius, ResourceUtil.getColor("OnPage_Bg_White1")));

            int titleTextColor = ResourceUtil.getColor("Text_Black");
            int contentTextColor = ResourceUtil.getColor("Text_Grey2");

            // Resets the avatar to the default icon, so after a theme change an avatar loaded by
            // setAvatarUrl stays replaced until that setter runs again.
            avatarImage.setImageDrawable(ResourceUtil.getDrawable("menu_personal_default_icon_logined.png"));
            avatarText.setTextColor(titleTextColor);
            avatarArrows.setColorFilter(ResourceUtil.getColor("Icon_Grey"));

            nicknameContent.setTextColor(contentTextColor);
            nicknameText.setTextColor(titleTextColor);
            nicknameArrows.setColorFilter(ResourceUtil.getColor("Icon_Grey"));

            phoneContent.setTextColor(contentTextColor);
            phoneText.setTextColor(titleTextColor);
            phoneArrows.setColorFilter(ResourceUtil.getColor("Icon_Grey"));

            logoutContent.setTextColor(contentTextColor);
            logoutText.setTextColor(titleTextColor);
            logoutArrows.setColorFilter(ResourceUtil.getColor("Icon_Grey"));

            divider1.setBackgroundColor(ResourceUtil.getColor("Line"));
            divider2.setBackgroundColor(ResourceUtil.getColor("Line"));
        }

    }



    /**
     * A URL that URLUtil.isValidUrl rejects shows the default icon at once, while a valid one is
     * loaded asynchronously by Glide with a circle crop into the avatar view.
     */
    public void setAvatarUrl(String url) {
        if (!URLUtil.isValidUrl(url)) {
            Drawable drawable = ResourceUtil.getDrawable("menu_personal_default_icon_logined.png");
            itemViews.avatarImage.setImageDrawable(drawable);
        } else {
            // An empty view gets the default icon before the request starts, and a view that
            // already shows a drawable is handed to Glide as it is.
            if (itemViews.avatarImage.getDrawable() == null) {
                Drawable drawable = ResourceUtil.getDrawable("menu_personal_default_icon_logined.png");
                itemViews.avatarImage.setImageDrawable(drawable);
            }
            GlideApp.with(getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(itemViews.avatarImage);
            int padding = ResourceUtil.sPadding;
        }
    }

    public void setNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            itemViews.nicknameContent.setText("");
        } else {
            itemViews.nicknameContent.setText(nickname);
        }
    }

    /**
     * A null or empty phone shows the localized need_bind string in place of a number.
     */
    public void setPhoneText(String phone) {
        if (TextUtils.isEmpty(phone)) {
            itemViews.phoneContent.setText(ResourceUtil.getString(R.string.need_bind));
        } else {
            itemViews.phoneContent.setText(phone);
        }
    }

    // ************** ActivityHost **********************//
    @Override
    public Activity getActivity() {
        // The window must be built with an Activity context, because any other Context makes this
        // cast throw ClassCastException, for example when bindThirdPartyAccount calls
        // view.getActivity().
        return (Activity) getContext();
    }

    @Override
    public void onThemeChanged() {
        // Status bar and page background share OnPage_Bg_Grey3, and the bar also gets the current
        // night-mode flag.
        mStatusBarParam.setNightMode(ResourceUtil.isNightMode());
        mStatusBarParam.setBgColor(ResourceUtil.getColor("OnPage_Bg_Grey3"));
        changeStatusBarTheme(mStatusBarParam);

        contentView.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey3"));

        quitButton.setColorFilter(ResourceUtil.getColor("Icon_Black"));
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));

        itemViews.applyTheme();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // A presenter that is not a ThirdPartyLoginView throws ClassCastException here, at
        // injection rather than at the first click.
        this.presenter = (ThirdPartyLoginView)presenter;
    }

}
