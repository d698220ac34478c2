package com.alrivik.feature.personal.login.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.login.IMobileBindingView;
import com.alrivik.feature.personal.login.MobileBindingPresenter;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import presenter.BasePresenter;

/**
 * The dialog that asks a signed-in user to bind a phone number: one-tap binding with this phone's
 * number, or a typed number and the code sent to it. Every action goes to the
 * MobileBindingPresenter attached to it; the account server decides whether the binding holds.
 */
public class MobileBindingDialog extends BaseProDialog implements IMobileBindingView {

    private final AccountDefine accountDefine;
    private MobileBindingPresenter presenter;

    private final EditText phoneEdit;
    private final EditText codeEdit;
    private final TextView tipView;
    private final Button oneTapButton;
    private final Button getCodeButton;

    public MobileBindingDialog(AccountDefine define, Activity activity) {
        super(activity);
        accountDefine = define;
        addNewRow().addTitle(ResourceUtil.getString(R.string.cloud_dalvetec_binding));

        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);

        oneTapButton = new Button(activity);
        oneTapButton.setText(ResourceUtil.getString(R.string.cloud_dalvetec_binding));
        form.addView(oneTapButton);

        phoneEdit = new EditText(activity);
        phoneEdit.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_phone_number));
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setSingleLine();
        form.addView(phoneEdit);

        getCodeButton = new Button(activity);
        getCodeButton.setText(ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));
        form.addView(getCodeButton);

        tipView = new TextView(activity);
        tipView.setVisibility(View.GONE);
        form.addView(tipView);

        codeEdit = new EditText(activity);
        codeEdit.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setSingleLine();
        codeEdit.setVisibility(View.GONE);
        form.addView(codeEdit);

        oneTapButton.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.bindWithPhoneToken();
            }
        });
        getCodeButton.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.sendVerifyCode(phoneEdit.getText().toString());
            }
        });
        // A complete 4-digit code submits the binding.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null && s != null && s.length() == 4) {
                    presenter.submitBinding(phoneEdit.getText().toString(), s.toString());
                }
            }
        });
        addNewRow().addView(form);
    }

    /** The code went out: show where, and the code field. */
    @Override
    public void onCodeSent(String msg) {
        tipView.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + msg);
        tipView.setVisibility(View.VISIBLE);
        codeEdit.setVisibility(View.VISIBLE);
        codeEdit.requestFocus();
    }

    /** The entry the binding was asked from, for the close stat. */
    public Map<String, String> getStatParams() {
        Map<String, String> stats = new HashMap<>();
        if (accountDefine != null && accountDefine.getBindEntry() != null) {
            stats.put("pageentry", accountDefine.getBindEntry().name);
        }
        return stats;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Throws ClassCastException for any presenter that is not a MobileBindingPresenter.
        this.presenter = (MobileBindingPresenter) presenter;
    }
}
