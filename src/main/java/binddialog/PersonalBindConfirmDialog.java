package binddialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.personal.bind.BindConfirmInfo;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import android.text.TextUtils;

import event.EventDispatcher2;
import event.NotificationIds;
import message.EventDispatcher;
import presenter.BasePresenter;
import webwindow2.WebWindowPresenter;
import webwindow2.WebWindowView;

/**
 * The bind-confirm page as a dialog (used when the login came from a live room or a mini app):
 * the same content as PersonalBindConfirmWindow. Confirm dispatches the info's request with its
 * extra and closes; the agreement link opens through the presenter; closing without confirming
 * reports a cancelled bind.
 */
public class PersonalBindConfirmDialog extends BaseProDialog implements WebWindowView, View.OnClickListener {

    private final BindConfirmInfo bindInfo;
    private final View rootView;
    private WebWindowPresenter presenter;
    private boolean confirmed;

    public PersonalBindConfirmDialog(Context context, BindConfirmInfo info) {
        super(context);
        bindInfo = info;
        rootView = LayoutInflater.from(context).inflate(R.layout.personal_bind_confirm_window, null, false);
        rootView.findViewById(R.id.personal_bind_confirm_back).setOnClickListener(this);
        rootView.findViewById(R.id.personal_bind_confirm_btn).setOnClickListener(this);
        rootView.findViewById(R.id.personal_bind_agreement_content).setOnClickListener(this);
        String first = info.getFirstApp().getAppName();
        String second = info.getSecondApp().getAppName();
        ((TextView) rootView.findViewById(R.id.personal_bind_confirm_des1))
                .setText(String.format(ResourceUtil.getString(R.string.bind_confirm_des1), first, second));
        ((TextView) rootView.findViewById(R.id.personal_bind_confirm_des2))
                .setText(String.format(ResourceUtil.getString(R.string.bind_confirm_des2), first, second));
        ((ImageView) rootView.findViewById(R.id.personal_bind_confirm_app1))
                .setImageDrawable(ResourceUtil.getDrawable(info.getFirstApp().getAppIcon()));
        ((ImageView) rootView.findViewById(R.id.personal_bind_confirm_app2))
                .setImageDrawable(ResourceUtil.getDrawable(info.getSecondApp().getAppIcon()));
        ((ImageView) rootView.findViewById(R.id.personal_bind_confirm_flag))
                .setImageDrawable(ResourceUtil.getDrawable("bind.svg"));
        addView(rootView);
        setOnDismissListener(dialog -> {
            if (!confirmed) {
                // As the window does, the cancel always names TAOBAO.
                EventDispatcher2.getInstance().sendNotification(NotificationIds.BIND_CANCELLED, 0, 0, ThirdParyBean.TAOBAO);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.personal_bind_confirm_back) {
            dismiss();
        } else if (id == R.id.personal_bind_confirm_btn) {
            if (presenter != null) {
                EventDispatcher.getInstance().dispatch(bindInfo.getRequestType(), 0, 0, bindInfo.getExtra());
                confirmed = true;
                dismiss();
            }
        } else if (id == R.id.personal_bind_agreement_content && presenter != null) {
            String url = bindInfo.getAgreementUrl();
            if (TextUtils.isEmpty(url)) {
                url = CDParamsService.getInstance().getParamConfig("bind_taobao_agreement_url", "https://agreement.example/legal/bind_agreement.html");
            }
            presenter.loadUrl(url);
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (WebWindowPresenter) presenter;
    }
}
