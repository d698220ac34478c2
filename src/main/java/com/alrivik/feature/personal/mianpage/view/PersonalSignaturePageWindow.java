/*
 * Shows the user's signature in a single-line edit field and passes edits to a PersonalInfoView
 * presenter. The constructor inflates the layout, wires the back and confirm buttons, binds and
 * themes the field through SignatureViewHolder, then adds the tree as a layer with swipe gestures
 * turned off. setPresenter must run before either button is tapped, since both handlers use the
 * presenter field.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.mianpage.AccountSafeStats;
import com.alrivik.feature.personal.mianpage.PersonalInfoView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.materialedittext.MaterialEditText;

import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.sysinfo.DimenUtil;
import presenter.BasePresenter;
import presenter.PresenterAware;

import java.util.HashMap;

/**
 * 用于展示及编辑用户签名的个人信息窗口
 */
public class PersonalSignaturePageWindow extends AbsWindow implements PresenterAware, PageIdentity {
    /**
     * view tree holds all views that will be applied of theming
     */
    private View rootView;
    private ImageView backButton;
    /**
     * Assigned after the click handlers are registered. The handlers read it only at tap time, and
     * by then the constructor has already set it.
     */
    private SignatureViewHolder viewHolder;

    private PersonalInfoView presenter;

    /**
     * Holds the title and edit views found in the inflated layout. bindViews must run before
     * applyTheme or getEditText, which would otherwise see null fields.
     */
    private static class SignatureViewHolder {
        private TextView titleView;
        private MaterialEditText editText;

        static MaterialEditText getEditText(SignatureViewHolder signatureViewHolder) {
            return signatureViewHolder.editText;
        }

        private void bindViews(View viewHolder) {
            titleView = viewHolder.findViewById(R.id.personal_page_signature_title);
            editText = viewHolder.findViewById(R.id.personal_signature_edit);
            editText.setShowClearButton(false);
            editText.setHideUnderline(true);
            editText.setSingleLine();
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setPaddings(DimenUtil.dpToPx(20.0F), 0, 0, 0);
        }

        private void applyTheme() {
            int roundRadius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
            int titleColor = ResourceUtil.getColor("default_maintext_gray");
            titleView.setTextColor(titleColor);
            editText.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
            editText.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
            editText.setBaseColor(ResourceUtil.getColor("login_edit_text_base_color"));
            editText.setUnderlineColor(ResourceUtil.getColor("default_icon_gray"));
            int backColor = ResourceUtil.getColor("login_edit_text_bg_color");
            // The rounded background replaces the field's own background and is filled with the
            // login edit-text background color.
            RoundRectDrawable bkg = new RoundRectDrawable(roundRadius, backColor);
            editText.setBackgroundDrawable(bkg);
        }
    }

    public PersonalSignaturePageWindow(Context context) {
        super(context);
        setWindowNickName("PersonalSignaturePageWindow");

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.personal_page_signature_layout, this, false);

        backButton = rootView.findViewById(R.id.personal_page_signature_back);
        // A back tap logs signatureClickStat with a status of "no" and then calls
        // setLoading(false) on the presenter. It does not read or save the edited text.
        backButton.setOnClickListener(v -> {
            HashMap<String, String> args = new HashMap<>();
            args.put("ev_ct", "quark_user_center");
            args.put("status", "no");
            StatAgent.trackEventWithMap(AccountSafeStats.signatureClickStat, args);
            presenter.setLoading(false);
        });

        ImageView modifyButton = rootView.findViewById(R.id.personal_page_setting_modify);
        modifyButton.setOnClickListener(v -> {
            // A confirm tap sends the field's text to the presenter. A null Editable sends
            // nothing, while an empty one sends an empty string.
            Editable editable = SignatureViewHolder.getEditText(viewHolder).getText();
            if (editable != null) {
                presenter.setSignature(editable.toString());
            }
        });

        viewHolder = new SignatureViewHolder();
        viewHolder.bindViews(rootView);

        // Colors and drawables are applied once here, after bindViews, so the holder's fields
        // exist when applyTheme runs.
        rootView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        modifyButton.setImageDrawable(ResourceUtil.getDrawable("confirm.svg"));
        viewHolder.applyTheme();
        // The tree was inflated with attachToRoot false, so this addLayer call is what places it
        // in the window.
        addLayer(rootView);
        setEnableSwipeGesture(false);
    }

    public void setSignatureText(String sign) {
        // Null and empty input both clear the field, so callers may pass a missing signature.
        if (TextUtils.isEmpty(sign)) {
            SignatureViewHolder.getEditText(viewHolder).setText("");
        } else {
            SignatureViewHolder.getEditText(viewHolder).setText(sign);
        }
    }

    @Override
    public String getPageName() {
        return "page_account_signature";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("accountsafe");
    }

    /**
     * Casts to PersonalInfoView, so any other BasePresenter type throws ClassCastException here.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (PersonalInfoView) presenter;
    }
}
