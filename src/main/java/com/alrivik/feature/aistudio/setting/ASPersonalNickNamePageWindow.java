/*
 * A window for editing the nickname. The constructor inflates the layout as a layer, turns off
 * swipe gestures, configures the single-line edit field, wires the back, confirm and change
 * buttons, and then calls onThemeChanged so the first display and later theme switches share one
 * colour path. Back pops the window through the WindowManager2 passed in. Confirm submits the
 * field's text to the presenter. Change asks the presenter for a nickname, which comes back
 * through setNickname. When the window state becomes 3, the soft keyboard is hidden.
 */
package com.alrivik.feature.aistudio.setting;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aistudio.settings.NicknameEditView;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.materialedittext.MaterialEditText;

import presenter.BasePresenter;
import presenter.PresenterAware;

public class ASPersonalNickNamePageWindow extends AbsWindow implements PresenterAware {

    private NicknameEditView presenter;

    private View rootView;

    private NickNameViewHolder viewHolder;

    private ImageView  backButton;

    /**
     * Final because it is assigned once, in the constructor, before onThemeChanged tints it.
     */
    private final ImageView modifyButton;

    private LinearLayout itemLayout;

    private TextView changeButton;

    private static class NickNameViewHolder {
        private TextView titleView;
        private MaterialEditText editText;

        static MaterialEditText getEditText(NickNameViewHolder instance) {
            return instance.editText;
        }

        /**
         * Configures the field with no clear button, no underline and a single line of plain text.
         * It gets a start padding of 20 dp and zero padding on the other sides.
         */
        static void bindViews(NickNameViewHolder instance, View rootView) {
            instance.titleView = rootView.findViewById(R.id.personal_page_nickname_title);
            instance.editText = rootView.findViewById(R.id.personal_nickname_edit);
            instance.editText.setShowClearButton(false);
            instance.editText.setHideUnderline(true);
            instance.editText.setSingleLine();
            instance.editText.setInputType(InputType.TYPE_CLASS_TEXT);
            final int defaultWhite = ResourceUtil.defaultWhite;
            int paddingStart = DimenUtil.dp(20.0F);
            instance.editText.setPaddings(paddingStart, 0, 0 , 0);
        }

        static void applyTheme(NickNameViewHolder instance) {
            int textColor = ResourceUtil.getColor("Text_Black");
            instance.titleView.setTextColor(textColor);
            instance.editText.setTextColor(ResourceUtil.getColor("Text_Black"));
        }
    }

    public ASPersonalNickNamePageWindow(Context context, WindowManager2 windowManager) {
        super(context);
        setWindowNickName("PersonalNickNamePageWindow");
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ai_studio_personal_nickname_view, this, false);
        addLayer(rootView);
        setEnableSwipeGesture(false);
        backButton = rootView.findViewById(R.id.personal_page_nickname_back);
        backButton.setOnClickListener(v -> {
            windowManager.popWindow(true);
        });
        modifyButton = rootView.findViewById(R.id.personal_page_setting_modify);
        // Empty text is still submitted as an empty string; only a null Editable skips
        // submitNickname.
        modifyButton.setOnClickListener(v -> {
            Editable editable = NickNameViewHolder.getEditText(viewHolder).getText();
            if (editable != null) {
                presenter.submitNickname(editable.toString());
            }
        });
        itemLayout = rootView.findViewById(R.id.personal_page_nickname_item);
        viewHolder = new NickNameViewHolder();
        NickNameViewHolder.bindViews(viewHolder, rootView);
        changeButton = rootView.findViewById(R.id.personal_nickname_change_btn);
        // The presenter receives setNickname as its result callback; with no presenter set, the
        // click does nothing.
        changeButton.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.requestNickname(this::setNickname);
            }
        });
        // Must come last: onThemeChanged reads backButton, modifyButton, changeButton, itemLayout
        // and the holder's views, so calling it before they are bound would throw
        // NullPointerException.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        // The status bar gets the same grey as the root view, so the bar and the page appear as
        // one surface.
        mStatusBarParam.setStyle(ResourceUtil.getStatusBarStyle());
        mStatusBarParam.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey3"));
        changeStatusBarTheme(mStatusBarParam);
        rootView.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey3"));
        backButton.setColorFilter(ResourceUtil.getColor("Icon_Black"));
        modifyButton.setColorFilter(ResourceUtil.getColor("Icon_Black"));
        changeButton.setTextColor(ResourceUtil.getColor("Text_Black"));
        // The change button has 8 dp corners and the item row has 12 dp corners, each drawn with
        // its own fill colour.
        changeButton.setBackground(ResourceUtil.getRoundRectDrawable(DimenUtil.dp(8.0f), DimenUtil.dp(8.0f), DimenUtil.dp(8.0f), DimenUtil.dp(8.0f), ResourceUtil.getColor("Page_Bg_Grey1")));
        itemLayout.setBackground(ResourceUtil.getRoundRectDrawable(DimenUtil.dp(12.0f), DimenUtil.dp(12.0f), DimenUtil.dp(12.0f), DimenUtil.dp(12.0f), ResourceUtil.getColor("OnPage_Bg_White1")));
        NickNameViewHolder.applyTheme(viewHolder);
    }

    @Override
    protected void onWindowStateChange(byte state) {
        // The base class handles the state change first; the keyboard is hidden only afterwards.
        super.onWindowStateChange(state);
        if (state == 3) {
            // Hides the keyboard by this window's token, whichever child view holds focus; flag 0
            // requests no special hide behaviour.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (NicknameEditView) presenter;
    }

    public void setNickname(String nickname) {
        // Returns without effect if the holder or its edit field is not bound yet.
        if (viewHolder == null || NickNameViewHolder.getEditText(viewHolder) == null) {
            return;
        }
        // Both null and empty input leave the field blank, so setText never receives null.
        if (TextUtils.isEmpty(nickname)) {
            NickNameViewHolder.getEditText(viewHolder).setText("");
        } else {
            NickNameViewHolder.getEditText(viewHolder).setText(nickname);
        }
    }
}
