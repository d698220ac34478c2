package com.alrivik.feature.personal.login;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import presenter.BasePresenter;

/**
 * The login page as a full window (login view type "1"): phone number and code fields with the
 * get-code and resend buttons, and a row of third-party login buttons. Every action goes to the
 * PersonalLoginPresenter set on it; the account server decides whether a login succeeds.
 */
public class PersonalLoginWindow extends AbsWindow implements IPersonalLoginView {

    private PersonalLoginPresenter presenter;
    private AccountDefine accountDefine;

    private final EditText phoneEdit;
    private final EditText codeEdit;
    private final TextView tipView;
    private final Button getCodeButton;
    private final Button retrieveCodeButton;
    private final Button qqButton;
    private final Button weixinButton;
    private final Button weiboButton;
    private final Button taobaoButton;
    private final Button alipayButton;
    private final String retrieveCodeText;
    private final LoginCountdownTimer codeCountdown;

    public PersonalLoginWindow(Context context) {
        super(context);
        setWindowNickName("PersonalLoginWindow");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(ResourceUtil.getColor("default_background_white"));

        TextView title = new TextView(context);
        title.setText(ResourceUtil.getString(R.string.personal_login_page_title));
        root.addView(title);

        phoneEdit = new EditText(context);
        phoneEdit.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_phone_number));
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setSingleLine();
        root.addView(phoneEdit);

        getCodeButton = addButton(root, ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));

        tipView = new TextView(context);
        tipView.setVisibility(View.GONE);
        root.addView(tipView);

        codeEdit = new EditText(context);
        codeEdit.setHint(ResourceUtil.getString(R.string.cloud_dalvetec_verif_code));
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setSingleLine();
        codeEdit.setVisibility(View.GONE);
        root.addView(codeEdit);

        retrieveCodeText = ResourceUtil.getString(R.string.cloud_dalvetec_again_verif_code);
        retrieveCodeButton = addButton(root, retrieveCodeText);
        retrieveCodeButton.setVisibility(View.GONE);
        codeCountdown = new LoginCountdownTimer(this, 60000L, 1000L);

        LinearLayout thirdParty = new LinearLayout(context);
        thirdParty.setOrientation(LinearLayout.HORIZONTAL);
        qqButton = addButton(thirdParty, "QQ");
        weixinButton = addButton(thirdParty, "WeChat");
        weiboButton = addButton(thirdParty, "Weibo");
        taobaoButton = addButton(thirdParty, "Taobao");
        alipayButton = addButton(thirdParty, "Alipay");
        root.addView(thirdParty);

        // A complete 4-digit code logs in with the typed phone number.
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
                    presenter.sendLoginEvent(phoneEdit.getText().toString(), s.toString());
                }
            }
        });
        addLayer(root);
    }

    private Button addButton(LinearLayout parent, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this::onButtonClick);
        parent.addView(button);
        return button;
    }

    private void onButtonClick(View v) {
        if (presenter == null) {
            return;
        }
        if (v == getCodeButton || v == retrieveCodeButton) {
            presenter.requestVerifyCode(phoneEdit.getText().toString());
        } else if (v == qqButton) {
            presenter.loginWithQQ();
        } else if (v == weixinButton) {
            presenter.loginWithWeChat();
        } else if (v == weiboButton) {
            presenter.loginWithWeibo();
        } else if (v == taobaoButton) {
            presenter.loginWithTaobao();
        } else if (v == alipayButton) {
            presenter.loginWithAlipay();
        }
    }

    public void setAccountDefine(AccountDefine define) {
        this.accountDefine = define;
    }

    public AccountDefine getAccountDefine() {
        return accountDefine;
    }

    /** The code went out to phone: switch to the code field. */
    public void onPhoneCodeSent(String phone) {
        tipView.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + phone);
        tipView.setVisibility(View.VISIBLE);
        codeEdit.setVisibility(View.VISIBLE);
        retrieveCodeButton.setVisibility(View.VISIBLE);
        getCodeButton.setVisibility(View.GONE);
        codeEdit.requestFocus();
        // The resend button stays off until the countdown ends.
        retrieveCodeButton.setEnabled(false);
        codeCountdown.start();
    }

    /** The resend-code button, which the countdown relabels each second. */
    static TextView getIdcodeButtonOf(PersonalLoginWindow window) {
        return window.retrieveCodeButton;
    }

    static String getIdcodeTextOf(PersonalLoginWindow window) {
        return window.retrieveCodeText;
    }

    /** Back to the phone-number step. */
    public void showLoginPage() {
        tipView.setVisibility(View.GONE);
        codeEdit.setVisibility(View.GONE);
        retrieveCodeButton.setVisibility(View.GONE);
        getCodeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void showMessage(String msg) {
        ToastManager.getInstance().showToast(msg, 0);
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public View getGetIdcodeBtn() {
        return getCodeButton;
    }

    @Override
    public View getRetrieveIdcodeBtn() {
        return retrieveCodeButton;
    }

    @Override
    public View getQQBtn() {
        return qqButton;
    }

    @Override
    public View getWeixinBtn() {
        return weixinButton;
    }

    @Override
    public View getTaoBaoBtn() {
        return taobaoButton;
    }

    @Override
    public View getWeiboBtn() {
        return weiboButton;
    }

    @Override
    public View getAliPayBtn() {
        return alipayButton;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Throws ClassCastException for any presenter that is not a PersonalLoginPresenter.
        this.presenter = (PersonalLoginPresenter) presenter;
    }
}
