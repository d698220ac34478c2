/*
 * Builds and runs the account settings screen. The constructor inflates a layout and passes it to
 * the inner SettingViews holder, which looks up the rows, wires their click handlers, applies the
 * feature-flag and Bundle visibility rules and sets colours; the result is then added as the
 * window's layer. After that, a presenter attached through setPresenter pushes account data in
 * through the view-interface setters, which write into the rows the holder exposes. Row taps go
 * the other way as presenter calls, each guarded because the presenter may not be set yet. The
 * window also reports a page name, an spm and statistics extras, the extras coming from the
 * presenter when one is set.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.alrivik.feature.personal.mianpage.PersonalPageContract;
import com.alrivik.feature.personal.mianpage.PersonalPageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import image.ImageLoader;
import app.stat4.ExtraPageInfo;
import app.stat4.SpmUtils;
import app.sysinfo.DimenUtil;
import presenter.BasePresenter;
import message.EventDispatcher;
import message.MessageIds;
import cloudsync.CloudSyncSwitch;
import cms.CmsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the view side of PersonalPageContract and as an ExtraPageInfo source for page
 * statistics.
 */
public class PersonalSettingPageWindow extends AbsWindow implements PersonalPageView, ExtraPageInfo {

    /**
     * Set only through setPresenter and null until then, which is why every click handler checks
     * it before calling.
     */
    private PersonalPageContract presenter;
    private View rootView;
    private ImageView backButton;
    private ImageView moreButton;
    /**
     * Created and filled in the constructor, so the setters dereference it without a check; only
     * showLoginPage and its removal runnable test it for null.
     */
    private SettingViews viewHolder;
    /**
     * True only when the constructor Bundle has hideLogoff equal to the exact string "true".
     * applyVisibilityRules writes it, and the more button passes it on to the presenter.
     */
    private boolean logoffHidden = false;
    /**
     * Becomes true the first time showLoginPage adds its bubble and is never reset in this class.
     * Both the bubble and the account-live row pass it to setSyncEnabled.
     */
    private boolean nickNameBubbleShown = false;

    /**
     * bundle may be null, in which case only the flag-driven visibility rules apply. bindViews
     * must run before applyVisibilityRules and applyTextColors because both dereference the fields
     * it fills, and logoffHidden holds its final value only after applyVisibilityRules.
     */
    public PersonalSettingPageWindow(Context context, Bundle bundle) {
        super(context);
        setWindowNickName("PersonalSettingPageWindow");
        // Inflated with attachToRoot false, so the view joins the window only through addLayer at
        // the end of the constructor.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.personal_page_setting_layout, this, false);
        backButton = rootView.findViewById(R.id.personal_page_setting_back);
        moreButton = rootView.findViewById(R.id.personal_page_setting_more);
        // The back button does not close anything here; it only calls setEditable(true) on the
        // presenter when one is attached.
        backButton.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.setEditable(true);
            }
        });
        // Passes the current logoffHidden, so the argument depends on the hideLogoff entry read
        // during construction.
        moreButton.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.setNotificationEnabled(logoffHidden);
            }
        });
        viewHolder = new SettingViews();
        viewHolder.bindViews(rootView);
        viewHolder.applyVisibilityRules(bundle);
        // Background, button icons and text colours come from ResourceUtil at runtime, set after
        // binding, rather than from the layout file.
        rootView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        moreButton.setImageDrawable(ResourceUtil.getDrawable("account_safe_more.png"));
        viewHolder.applyTextColors();
        addLayer(rootView);
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        // Every state goes to the superclass first; only state 13 also dispatches
        // MSG_ACCOUNT_SAFE_WINDOW_STATE through the shared EventDispatcher.
        super.onWindowStateChange(windowState);
        if (13 == windowState) {
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_ACCOUNT_SAFE_WINDOW_STATE);
        }
    }

    // ///////////////////////////////////////////
    // view interface
    // ///////////////////////////////////////////

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Unchecked cast: a presenter that is not a PersonalPageContract throws ClassCastException
        // here, at attach time, rather than on its first use.
        this.presenter = (PersonalPageContract) presenter;
    }

    @Override
    public void setLoggedIn(boolean isLogin) {
        // GONE rather than INVISIBLE, so when logged out the account-live row takes no space in
        // the list.
        viewHolder.getAccountLiveItem().setVisibility(isLogin ? VISIBLE : GONE);
    }

    @Override
    public void setAccountName(String accountName) {
        // The account name is written into the signature row's content view; there is no separate
        // name field.
        viewHolder.getSignatureContent().setText(accountName);
    }

    @Override
    public void setAvatarUrl(String url) {
        // The result of URLUtil.x decides between loading the URL and showing the default
        // logged-in icon.
        if (URLUtil.x(url)) {
            // Sets the default icon only when the view holds no drawable. Because applyTextColors
            // already puts that icon in at construction, this line normally does nothing unless
            // getIconDrawable returned null there.
            if (viewHolder.getAvatarImg().getDrawable() == null) {
                viewHolder.getAvatarImg().setImageDrawable(ResourceUtil.getIconDrawable("menu_personal_default_icon_logined.png"));
            }
            // Loaded through ImageLoader with Glide's circleCropTransform, so the avatar is drawn
            // cropped to a circle.
            ImageLoader.with(getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(viewHolder.getAvatarImg());
            int defaultColor = ResourceUtil.defaultColor;
        } else {
            viewHolder.getAvatarImg().setImageDrawable(ResourceUtil.getIconDrawable("menu_personal_default_icon_logined.png"));
        }
    }

    @Override
    public void setSubtitle(String subtitle) {
        // TextUtils.isEmpty treats null and "" the same. For example, subtitle "" shows the
        // need_bind string, while "abc" is shown as given.
        if (TextUtils.isEmpty(subtitle)) {
            viewHolder.getPhoneContent().setText(ResourceUtil.getString(R.string.need_bind));
        } else {
            viewHolder.getPhoneContent().setText(subtitle);
        }
    }

    @Override
    public void setNickname(String nickname) {
        // Null or empty input clears the field with an empty string; any other value is shown
        // unchanged.
        if (TextUtils.isEmpty(nickname)) {
            viewHolder.getNicknameContent().setText("");
        } else {
            viewHolder.getNicknameContent().setText(nickname);
        }
    }

    @Override
    public void setPhone(String phone) {

    }

    @Override
    public void setThirdPartyBound(boolean binded, String boundNickname) {
        // When bound, the nickname goes into the binds label only if it is non-empty, so a
        // previous label survives an empty one, and the content shows the unbind string. When
        // unbound, the label is cleared and the content shows need_bind.
        StringBuilder text;
        if (binded) {
            text = new StringBuilder();
            if (!TextUtils.isEmpty(boundNickname)) {
                viewHolder.getAlipayBinds().setText(boundNickname);
            }
            text.append(ResourceUtil.getString(R.string.unbind));
            viewHolder.getAlipayContent().setText(text.toString());
        } else {
            viewHolder.getAlipayBinds().setText("");
            viewHolder.getAlipayContent().setText(ResourceUtil.getString(R.string.need_bind));
        }
    }

    @Override
    public void setVipStatus(boolean isHaobao, String phone) {
        StringBuilder text = new StringBuilder();
        if (isHaobao) {
            if (!TextUtils.isEmpty(phone)) {
                viewHolder.getTaobaoBinds().setText(phone);
            }
            text.append(ResourceUtil.getString(R.string.unbind));
            viewHolder.getTaobaoContent().setText(text.toString());
        } else {
            viewHolder.getTaobaoBinds().setText("");
            viewHolder.getTaobaoContent().setText(ResourceUtil.getString(R.string.need_bind));
        }
    }

    @Override
    public void showLoginPage() {
        // Despite its name, this shows a temporary nickname hint bubble over the settings list. It
        // returns early when the holder or the list container is missing, because there is then
        // nowhere to attach the bubble.
        if (viewHolder == null || viewHolder.getListLayout() == null) {
            return;
        }
        Context context = getContext();
        // A vertical LinearLayout holding a text pill above a small pointer image. It is added to
        // the FrameLayout list, so it takes FrameLayout params.
        LinearLayout frameLayout = new LinearLayout(context);
        frameLayout.setOrientation(LinearLayout.VERTICAL);
        int bgColor = ResourceUtil.defaultColor;
        // Worked size: the bubble box is 132dp wide by 40dp high, anchored to the end edge 53dp in
        // and 36dp down. The 36dp text plus the 4dp pointer fill the 40dp height exactly.
        int mTopWidth = DimenUtil.dpToPx(132);
        int mTopHeight = DimenUtil.dpToPx(40);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mTopWidth, mTopHeight);
        int rightMargin = DimenUtil.dpToPx(53);
        int topMargin = DimenUtil.dpToPx(36);
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        params.gravity = Gravity.END;
        {
            Context textContext = getContext();
            TextView textView = new TextView(textContext);
            textView.setGravity(Gravity.CENTER);
            textView.setText(ResourceUtil.getString(R.string.account_settings_change_nickname_bubble));
            // getDimenSize(12) is read as pixels because the unit passed is COMPLEX_UNIT_PX.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenSize(12));
            textView.setTextColor(ResourceUtil.getColorWithAlpha("Icon_White", 1f));
                int radius = DimenUtil.dpToPx(10);
                // Equal 10dp radii on all four corners give the text a rounded pill background in
                // the same colour the pointer is tinted with below.
                textView.setBackground(ResourceUtil.getRoundRectDrawable(
                        radius, radius, radius, radius, ResourceUtil.getColorWithAlpha("Quark_Blue", 1f)));
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(132), DimenUtil.dpToPx(36));
            frameLayout.addView(textView, textParams);
        }
        {
            Context textContext = getContext();
            ImageView textView = new ImageView(textContext);
            textView.setImageDrawable(ResourceUtil.getIconDrawable("personal_nickname_bubble_rectangle.png"));
            textView.setColorFilter(ResourceUtil.getColorWithAlpha("Quark_Blue", 1f));
            // The pointer is 10dp by 4dp and sits directly under the 36dp text because the
            // container is vertical.
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(10), DimenUtil.dpToPx(4));
            // A 90dp left margin puts the 10dp pointer at 90 to 100dp across the 132dp bubble,
            // toward its end side.
            textParams.leftMargin = DimenUtil.dpToPx(90);
            frameLayout.addView(textView, textParams);
        }
        // Set before the listener is attached, so a tap on the bubble always passes true to
        // setSyncEnabled.
        nickNameBubbleShown = true;
        frameLayout.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.setSyncEnabled(nickNameBubbleShown);
            }
        });
        // Each call adds a new bubble view to the list container with the end-anchored params
        // computed above.
        viewHolder.getListLayout().addView(frameLayout, params);
        // The runnable checks the holder and list again before removing this particular bubble,
        // and removeView ignores a child that is no longer present. The values 2 and 3000 are
        // passed straight through to ThreadManager.x.
        ThreadManager.x(2, () -> {
            if (viewHolder != null && viewHolder.getListLayout() != null) {
                viewHolder.getListLayout().removeView(frameLayout);
            }
        }, 3000);
    }

    @Override
    public Activity getActivity() {
        // Casts the window's context, so this throws ClassCastException if the window was built
        // with a non-Activity context.
        return (Activity) getContext();
    }

    // ///////////////////////////////////////////
    // end view interface
    // ///////////////////////////////////////////

    class SettingViews {
        /**
         * Explicit reference to the enclosing window. The lambdas below reach presenter and
         * nickNameBubbleShown through the implicit outer instance, not through this field.
         */
        final PersonalSettingPageWindow outer = PersonalSettingPageWindow.this;

        private TextView pageTitle;

        /**
         * The FrameLayout container that showLoginPage overlays its bubble on.
         */
        private FrameLayout listLayout;
        /**
         * Most rows follow one pattern: a clickable item view, a content TextView for its value, a
         * label TextView and an arrow ImageView.
         */
        private View avatarItem;
        private ImageView avatarImg;
        private TextView avatarText;
        private ImageView avatarArrows;
        private View nicknameItem;
        private TextView nicknameContent;
        private TextView nicknameText;
        private ImageView nicknameArrows;
        private View phoneItem;
        private TextView phoneContent;
        private TextView phoneText;
        private ImageView phoneArrows;
        private View alipayItem;
        private TextView alipayContent;
        /**
         * The binds views hold the bound account's display text, separate from the content view
         * that shows the bind or unbind prompt.
         */
        private TextView alipayBinds;
        private TextView alipayText;
        private ImageView alipayArrows;
        private View taobaoItem;
        private TextView taobaoContent;
        private TextView taobaoBinds;
        private TextView taobaoText;
        private ImageView taobaoArrows;
        /**
         * Combined entry shown in place of the two separate bound-account rows when the third-bind
         * flag is on.
         */
        private View thirdBindItem;
        private ImageView thirdBindWxImg;
        private ImageView thirdBindQqImg;
        private ImageView thirdBindMoreImg;
        private TextView thirdBindText;
        private ImageView thirdBindArrows;
        private View signatureItem;
        private TextView signatureContent;
        private TextView signatureText;
        private ImageView signatureArrows;

        /**
         * The account-logout row is set GONE in bindViews, and nothing in this class makes it
         * visible again.
         */
        private View accountLogoutItem;
        private TextView accountLogoutContent;
        private TextView accountLogoutText;
        private ImageView accountLogoutArrows;
        private View logoutItem;
        private TextView logoutContent;
        private TextView logoutText;
        private ImageView logoutArrows;
        private View switchItem;
        private TextView switchContent;
        private TextView switchText;
        private ImageView switchArrows;

        private View deviceManagerItem;
        private TextView deviceManagerContent;
        private TextView deviceManagerText;
        private ImageView deviceManagerArrows;
        private View cloudAssetsItem;
        private TextView cloudAssetsContent;
        private TextView cloudAssetsText;
        private ImageView cloudAssetsArrows;

        /**
         * Dividers around the cloud-assets row. They are visible only when CloudSyncSwitch is
         * enabled, and the bottom one is also hidden when both the logout and switch-account rows
         * are hidden.
         */
        private View cloudAssetsTopLine;
        private View cloudAssetsBottomLine;

        /**
         * Its visibility follows setLoggedIn. This row has only a label and an arrow, with no
         * content view.
         */
        private View accountLiveItem;
        private TextView accountLiveText;
        private ImageView accountLiveArrows;


        /**
         * Looks up every row by id from the inflated root. An id missing from the layout leaves a
         * null field, and later calls on it throw NullPointerException. It also applies the two
         * visibility decisions that do not depend on the Bundle and installs the click handlers.
         */
        void bindViews(View rootView) {
            pageTitle = rootView.findViewById(R.id.personal_page_setting_title);
            listLayout = rootView.findViewById(R.id.personal_page_list_layout);
            avatarItem = rootView.findViewById(R.id.personal_page_avatar_item);
            avatarImg = rootView.findViewById(R.id.personal_page_setting_avatar_img);
            avatarText = rootView.findViewById(R.id.personal_page_setting_avatar_text);
            avatarArrows = rootView.findViewById(R.id.personal_page_setting_avatar_arrows);
            nicknameItem = rootView.findViewById(R.id.personal_page_nickname_item);
            nicknameContent = rootView.findViewById(R.id.personal_page_setting_nickname_content);
            nicknameText = rootView.findViewById(R.id.personal_page_setting_nickname_text);
            nicknameArrows = rootView.findViewById(R.id.personal_page_setting_nickname_arrows);

            phoneItem = rootView.findViewById(R.id.personal_page_phone_item);
            phoneContent = rootView.findViewById(R.id.personal_page_setting_phone_content);
            phoneText = rootView.findViewById(R.id.personal_page_setting_phone_text);
            phoneArrows = rootView.findViewById(R.id.personal_page_setting_phone_arrows);

            alipayItem = rootView.findViewById(R.id.personal_page_alipay_item);
            alipayContent = rootView.findViewById(R.id.personal_page_setting_alipay_content);
            alipayBinds = rootView.findViewById(R.id.personal_page_setting_alipay_binds);
            alipayText = rootView.findViewById(R.id.personal_page_setting_alipay_text);
            alipayArrows = rootView.findViewById(R.id.personal_page_setting_alipay_arrows);

            thirdBindItem = rootView.findViewById(R.id.personal_page_third_bind_item);
            thirdBindText = rootView.findViewById(R.id.personal_page_third_bind_text);
            thirdBindWxImg = rootView.findViewById(R.id.personal_page_third_bind_wx_img);
            thirdBindQqImg = rootView.findViewById(R.id.personal_page_third_bind_qq_img);
            thirdBindMoreImg = rootView.findViewById(R.id.personal_page_third_bind_more_img);
            thirdBindArrows = rootView.findViewById(R.id.personal_page_third_bind_arrows);

            taobaoItem = rootView.findViewById(R.id.personal_page_taobao_item);
            taobaoContent = rootView.findViewById(R.id.personal_page_setting_taobao_content);
            taobaoBinds = rootView.findViewById(R.id.personal_page_setting_taobao_binds);
            taobaoText = rootView.findViewById(R.id.personal_page_setting_taobao_text);
            taobaoArrows = rootView.findViewById(R.id.personal_page_setting_taobao_arrows);

            signatureItem = rootView.findViewById(R.id.personal_page_signature_item);
            signatureContent = rootView.findViewById(R.id.personal_page_setting_signature_content);
            signatureText = rootView.findViewById(R.id.personal_page_setting_signature_text);
            signatureArrows = rootView.findViewById(R.id.personal_page_setting_signature_arrows);

            accountLogoutItem = rootView.findViewById(R.id.personal_page_account_logout_item);
            accountLogoutContent = rootView.findViewById(R.id.personal_page_setting_account_logout_content);
            accountLogoutText = rootView.findViewById(R.id.personal_page_setting_account_logout_text);
            accountLogoutArrows = rootView.findViewById(R.id.personal_page_setting_account_logout_arrows);
            // Hidden right after lookup, so its click handler below is unreachable while it stays
            // GONE.
            accountLogoutItem.setVisibility(View.GONE);

            logoutItem = rootView.findViewById(R.id.personal_page_logout_item);
            logoutContent = rootView.findViewById(R.id.personal_page_setting_logout_content);
            logoutText = rootView.findViewById(R.id.personal_page_setting_logout_text);
            logoutArrows = rootView.findViewById(R.id.personal_page_setting_logout_arrows);

            switchItem = rootView.findViewById(R.id.personal_page_switch_item);
            switchContent = rootView.findViewById(R.id.personal_page_setting_switch_content);
            switchText = rootView.findViewById(R.id.personal_page_setting_switch_text);
            switchArrows = rootView.findViewById(R.id.personal_page_setting_switch_arrows);

            deviceManagerItem = rootView.findViewById(R.id.personal_page_device_manager_item);
            deviceManagerContent = rootView.findViewById(R.id.personal_page_device_manager_content);
            deviceManagerText = rootView.findViewById(R.id.personal_page_device_manager_text);
            deviceManagerArrows = rootView.findViewById(R.id.personal_page_device_manager_arrows);

            // Read once here. The cloud-assets row and both dividers follow this value, and
            // nothing reads it again, so a later change does not affect an open window.
            boolean cloudAssetsEnabled = CloudSyncSwitch.isEnabled();

            cloudAssetsItem = rootView.findViewById(R.id.personal_page_cloud_assets_item);
            cloudAssetsItem.setVisibility(cloudAssetsEnabled ? VISIBLE : GONE);
            cloudAssetsTopLine = rootView.findViewById(R.id.personal_cloud_assets_top_line);
            cloudAssetsBottomLine = rootView.findViewById(R.id.personal_cloud_assets_bottom_line);
            cloudAssetsTopLine.setVisibility(cloudAssetsEnabled ? VISIBLE : GONE);
            cloudAssetsBottomLine.setVisibility(cloudAssetsEnabled ? VISIBLE : GONE);
            cloudAssetsContent = rootView.findViewById(R.id.personal_page_setting_cloud_assets_content);
            cloudAssetsText = rootView.findViewById(R.id.personal_page_setting_cloud_assets_text);
            cloudAssetsArrows = rootView.findViewById(R.id.personal_page_setting_cloud_assets_arrows);

            accountLiveItem = rootView.findViewById(R.id.personal_page_account_live_item);
            accountLiveText = rootView.findViewById(R.id.personal_page_setting_account_live_text);
            accountLiveArrows = rootView.findViewById(R.id.personal_page_setting_account_live_arrows);

            // Unlike the other rows, this one does not use doContentClick; it makes the same
            // setSyncEnabled call as the bubble. Its argument is false until a bubble has been
            // shown in this window.
            accountLiveItem.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.setSyncEnabled(nickNameBubbleShown);
                }
            });

            // Each row passes only a fixed key string to doContentClick, so that key alone tells
            // the presenter which row was tapped.
            avatarItem.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.doContentClick("portrait");
                }
            });
            nicknameItem.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.doContentClick("nickname");
                }
            });
            taobaoItem.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.doContentClick("taobao");
                }
            });
            phoneItem.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.doContentClick("tel");
                }
            });
            alipayItem.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.doContentClick("alipay");
                }
            });
            thirdBindItem.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.doContentClick("third_bind");
                }
            });
            signatureItem.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.doContentClick("signature");
                }
            });
            accountLogoutItem.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.doContentClick("account_logout");
                }
            });
            cloudAssetsItem.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.doContentClick("quark_cloud_assets");
                }
            });
            logoutItem.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.doContentClick("logout");
                }
            });
            switchItem.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.doContentClick("switch_account");
                }
            });
            deviceManagerItem.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.doContentClick("device_manager");
                }
            });
        }

        /**
         * Must run after bindViews. The flag decisions always apply, while Bundle entries can only
         * hide rows, never show them. With a null bundle, logoffHidden keeps its false default.
         */
        void applyVisibilityRules(Bundle bundle) {
            // Read through CmsUtil.getBoolean with true as the second argument. The result selects
            // exactly one layout: the combined third-bind entry, or the two separate bound-account
            // rows.
            boolean thirdBindEntryEnable = CmsUtil.getBoolean("cms_use_new_third_bind_entry_enable", true);
            if (thirdBindEntryEnable) {
                thirdBindItem.setVisibility(VISIBLE);
                alipayItem.setVisibility(GONE);
                taobaoItem.setVisibility(GONE);
            } else {
                thirdBindItem.setVisibility(GONE);
                alipayItem.setVisibility(VISIBLE);
                taobaoItem.setVisibility(VISIBLE);
            }
            // The device-manager row follows its own flag, read the same way with true as the
            // second argument.
            boolean xinpianDeviceVisible = CmsUtil.getBoolean("cms_account_device_manager_enable", true);
            deviceManagerItem.setVisibility(xinpianDeviceVisible ? VISIBLE : GONE);
            if (bundle != null) {
                // Only the exact string "true" counts; "TRUE", "1" or a missing key leave the row
                // visible. TextUtils.equals accepts the null that getString gives for a missing
                // key.
                boolean logoutItemHide = TextUtils.equals("true", bundle.getString("hideLogout"));
                boolean switchItemHide = TextUtils.equals("true", bundle.getString("hideChangeAccount"));
                final boolean confirmLogoffItemHide = TextUtils.equals("true", bundle.getString("hideLogoff"));
                // hideLogoff hides no row here; it is only stored for the more button's presenter
                // call.
                logoffHidden = confirmLogoffItemHide;
                if (logoutItemHide) {
                    logoutItem.setVisibility(GONE);
                }
                if (switchItemHide) {
                    switchItem.setVisibility(GONE);
                }
                // Hiding just one of the two rows keeps the bottom divider visible.
                if (logoutItemHide && switchItemHide) {
                    // no rows left below the cloud assets entry, so its bottom divider goes too
                    cloudAssetsBottomLine.setVisibility(GONE);
                }
            }
        }

        /**
         * Despite the name, this also sets the arrow drawables, the default avatar, the third-bind
         * icons and the divider colours. One rightDrawable instance is shared by every arrow view.
         */
        void applyTextColors() {
            Drawable rightDrawable = ResourceUtil.getDrawable("setting_enter.svg");
            int mainColor = ResourceUtil.getColor("default_maintext_gray");
            int assistColor = ResourceUtil.getColor("default_assisttext_gray");
            pageTitle.setTextColor(mainColor);
            // Starting the avatar with the default icon means setAvatarUrl's empty-drawable check
            // normally finds a drawable already present.
            avatarImg.setImageDrawable(ResourceUtil.getIconDrawable("menu_personal_default_icon_logined.png"));
            avatarText.setTextColor(mainColor);
            avatarArrows.setImageDrawable(rightDrawable);

            nicknameContent.setTextColor(assistColor);
            nicknameText.setTextColor(mainColor);
            nicknameArrows.setImageDrawable(rightDrawable);
            phoneContent.setTextColor(assistColor);
            phoneText.setTextColor(mainColor);
            phoneArrows.setImageDrawable(rightDrawable);
            alipayContent.setTextColor(assistColor);
            alipayBinds.setTextColor(assistColor);
            alipayText.setTextColor(mainColor);
            alipayArrows.setImageDrawable(rightDrawable);

            taobaoContent.setTextColor(assistColor);
            taobaoBinds.setTextColor(assistColor);
            taobaoText.setTextColor(mainColor);
            taobaoArrows.setImageDrawable(rightDrawable);
            thirdBindText.setTextColor(mainColor);
            thirdBindWxImg.setImageDrawable(ResourceUtil.getIconDrawable("personal_bind_wechat.png"));
            thirdBindQqImg.setImageDrawable(ResourceUtil.getIconDrawable("personal_bind_qq.png"));
            thirdBindMoreImg.setImageDrawable(ResourceUtil.getIconDrawable("personal_bind_more.png"));
            thirdBindArrows.setImageDrawable(rightDrawable);

            signatureContent.setTextColor(assistColor);
            signatureText.setTextColor(mainColor);
            signatureArrows.setImageDrawable(rightDrawable);

            accountLogoutContent.setTextColor(assistColor);
            accountLogoutText.setTextColor(mainColor);
            accountLogoutArrows.setImageDrawable(rightDrawable);

            logoutContent.setTextColor(assistColor);
            logoutText.setTextColor(mainColor);
            logoutArrows.setImageDrawable(rightDrawable);

            switchContent.setTextColor(assistColor);
            switchText.setTextColor(mainColor);
            switchArrows.setImageDrawable(rightDrawable);

            deviceManagerContent.setTextColor(assistColor);
            deviceManagerText.setTextColor(mainColor);
            deviceManagerArrows.setImageDrawable(rightDrawable);

            accountLiveText.setTextColor(mainColor);
            accountLiveArrows.setImageDrawable(rightDrawable);

            cloudAssetsContent.setTextColor(assistColor);
            cloudAssetsText.setTextColor(mainColor);
            cloudAssetsArrows.setImageDrawable(rightDrawable);

            // Both dividers use the Line colour at full alpha.
            cloudAssetsTopLine.setBackgroundColor(ResourceUtil.getColorWithAlpha("Line", 1f));
            cloudAssetsBottomLine.setBackgroundColor(ResourceUtil.getColorWithAlpha("Line", 1f));
        }

        /**
         * Package-private accessors used by the window's setters. They return the bound views
         * themselves, so callers change the live UI directly.
         */
        FrameLayout getListLayout() {
            return listLayout;
        }

        ImageView getAvatarImg() {
            return avatarImg;
        }

        TextView getNicknameContent() {
            return nicknameContent;
        }

        TextView getPhoneContent() {
            return phoneContent;
        }

        TextView getAlipayContent() {
            return alipayContent;
        }

        TextView getAlipayBinds() {
            return alipayBinds;
        }

        TextView getTaobaoContent() {
            return taobaoContent;
        }

        TextView getTaobaoBinds() {
            return taobaoBinds;
        }

        TextView getSignatureContent() {
            return signatureContent;
        }

        View getAccountLiveItem() {
            return accountLiveItem;
        }
    }

    @Override
    public Map<String, String> getExtras() {
        // With a presenter, returns whatever getStatParams gives; without one, returns a new empty
        // HashMap.
        if (presenter != null) {
            return presenter.getStatParams();
        } else {
            return new HashMap<>();
        }
    }

    @Override
    public String getPageName() {
        // Fixed page name reported for statistics.
        return "page_account_safe";
    }

    @Override
    public String getSpm() {
        // The spm is built by SpmUtils.withPrefix from the accountsafe segment.
        return SpmUtils.withPrefix("accountsafe");
    }
}
