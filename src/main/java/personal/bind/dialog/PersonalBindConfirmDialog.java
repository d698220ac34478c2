/*
 * Bottom-anchored dialog that asks the user to confirm binding two apps, built entirely in the
 * constructor from a BindConfirmInfo. It inflates a fixed-height content view, fills both
 * descriptions with the two app names, and tints the icons and confirm button with the apps'
 * colours. Clicks reach onClick, which acts on confirm and agreement clicks only after
 * setPresenter has supplied a WebWindowPresenter. Confirm posts the bind request and clears
 * confirmEnabled before dismissing. PersonalBindDismissListener reads that flag and the presenter
 * through the static accessors to decide whether a dismissal counts as a cancel.
 */
package personal.bind.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.personal.bind.BindConfirmInfo;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import app.sysinfo.DimenUtil;
import presenter.BasePresenter;
import webwindow2.WebWindowPresenter;
import webwindow2.WebWindowView;
import message.EventDispatcher;

public class PersonalBindConfirmDialog extends BaseProDialog implements WebWindowView {
    public PersonalBindConfirmDialog(Context context, BindConfirmInfo bindConfirmInfo) {
        super(context);
        // Inflated with no parent, so the row's layout params given to addView below decide the
        // size.
        this.contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.personal_bind_confirm_window, null, false);
        this.bindInfo = bindConfirmInfo;
        String title = ResourceUtil.getString(R.string.bind_confirm_title);
        this.addNewRow().addTitle(title);
        // -1 is MATCH_PARENT for the width; the height is fixed at 325 dp converted to pixels.
        this.addNewRow().addView(this.contentView, new LinearLayout.LayoutParams(-1, (int) DimenUtil.dpToPx(325.0F)));
        // 8 is View.GONE, which hides the top section of the layout.
        this.contentView.findViewById(R.id.personal_bind_confirm_top).setVisibility(8);
        this.appIcon1 = (ImageView) this.contentView.findViewById(R.id.personal_bind_confirm_app1);
        this.flagIcon = (ImageView) this.contentView.findViewById(R.id.personal_bind_confirm_flag);
        this.appIcon2 = (ImageView) this.contentView.findViewById(R.id.personal_bind_confirm_app2);
        this.des1Text = (TextView) this.contentView.findViewById(R.id.personal_bind_confirm_des1);
        // The format string takes the first and then the second app name, in that order; des2
        // below uses the same argument order.
        this.des1Text.setText(String.format(ResourceUtil.getString(R.string.bind_confirm_des1), this.bindInfo.getFirstApp().getAppName(), this.bindInfo.getSecondApp().getAppName()));
        this.des2Text = (TextView) this.contentView.findViewById(R.id.personal_bind_confirm_des2);
        this.des2Text.setText(String.format(ResourceUtil.getString(R.string.bind_confirm_des2), this.bindInfo.getFirstApp().getAppName(), this.bindInfo.getSecondApp().getAppName()));
        this.confirmButton = (TextView) this.contentView.findViewById(R.id.personal_bind_confirm_btn);
        // The dialog is its own click listener, and onClick tells the views apart by id.
        this.confirmButton.setOnClickListener(this);
        this.agreementTipText = (TextView) this.contentView.findViewById(R.id.personal_bind_agreement_tip);
        this.agreementText = (TextView) this.contentView.findViewById(R.id.personal_bind_agreement_content);
        this.agreementText.setOnClickListener(this);
        // Every dismissal reaches this listener, whatever its cause, so the cancel decision lives
        // there and not in onClick.
        this.setOnDismissListener(new PersonalBindDismissListener(this));
        // Used only for the confirm button; both app icons use a fixed 30 dp corner radius
        // instead.
        int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        Drawable flagIconDrawable = ResourceUtil.getDrawable("bind.svg");
        this.flagIcon.setImageDrawable(flagIconDrawable);
        // Colours and icons are resource names taken from bindInfo and resolved through
        // ResourceUtil.
        int appColor1 = ResourceUtil.getColor(this.bindInfo.getFirstApp().getAppColor());
        this.appIcon1.setBackgroundDrawable( new RoundRectDrawable(DimenUtil.dpToPx(30.0F), appColor1));
        Drawable appDrawable1 = ResourceUtil.getDrawable(this.bindInfo.getFirstApp().getAppIcon());
        this.appIcon1.setImageDrawable(appDrawable1);
        int appColor2 = ResourceUtil.getColor(this.bindInfo.getSecondApp().getAppColor());
        this.appIcon2.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(30.0F), appColor2));
        Drawable appDrawable2 = ResourceUtil.getDrawable(this.bindInfo.getSecondApp().getAppIcon());
        this.appIcon2.setImageDrawable(appDrawable2);
        this.des1Text.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        this.des2Text.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        // The confirm button reuses the first app's colour.
        int confirmColor = ResourceUtil.getColor(this.bindInfo.getFirstApp().getAppColor());
        this.confirmButton.setBackgroundDrawable(new RoundRectDrawable(radius, confirmColor));
        this.agreementTipText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        this.agreementText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // Called last, once the content exists, to pin the window to the bottom edge with the
        // push/pop animation.
        this.initDialogAttribute();
    }

    private void initDialogAttribute() {
        Window window = this.getWindow();
        int dialog_pushpop = R.style.dialog_pushpop;
        WindowManager.LayoutParams attribute = window.getAttributes();
        attribute.gravity = Gravity.BOTTOM;
        window.setAttributes(attribute);
        window.setWindowAnimations(dialog_pushpop);
    }

    private final String TAG = "PersonalBindConfirmDialog";
    private TextView agreementText;
    private ImageView appIcon1;
    private TextView agreementTipText;
    private ImageView flagIcon;
    private TextView confirmButton;
    private TextView des2Text;
    private TextView des1Text;
    private ImageView appIcon2;
    private View contentView;
    /**
     * Starts true and is cleared only by a confirm click, so a dismissal after confirming is not
     * reported as a cancel.
     */
    private boolean confirmEnabled = true;
    private BindConfirmInfo bindInfo;
    private WebWindowPresenter presenter;


    /**
     * Package-level static accessors let PersonalBindDismissListener read this dialog's private
     * state.
     */
    static boolean isConfirmEnabled(PersonalBindConfirmDialog obj) {
        return obj.confirmEnabled;
    }

    static WebWindowPresenter getPresenter(PersonalBindConfirmDialog obj) {
        return obj.presenter;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.personal_bind_confirm_back) {
            ULog.i(TAG, "callQuit");
            this.dismiss();
        } else if(id == R.id.personal_bind_confirm_btn) {
            ULog.i(TAG, "onClickConfirm");
            // With no presenter set, a confirm click does nothing: no event is sent and the dialog
            // stays open.
            if(presenter != null) {
                ULog.i(TAG,"Presenter.onConfirm()");
                // Sends the request type and extra payload carried by bindInfo, with both int
                // arguments set to 0.
                EventDispatcher.getInstance().sendMessage(bindInfo.getRequestType(), 0, 0, bindInfo.getExtra());
                // Set before dismiss so that the dismiss listener sees the confirm and skips the
                // cancel notification.
                confirmEnabled = false;
                ULog.i(TAG, "callQuit");
                this.dismiss();
            }


        } else if(id == R.id.personal_bind_agreement_content) {
            ULog.i(TAG, "onClickJumpAgreementPage");
            if(presenter != null) {
                ULog.i(TAG,"Presenter.onJumpAgreementPage()");
                String url;
                // A null or empty URL from bindInfo falls back to the remote-config key, and that
                // key falls back to the built-in default.
                if(TextUtils.isEmpty(bindInfo.getAgreementUrl())) {
                    ULog.i(TAG, "getAgreementPageUrl: default");
                    url = CDParamsService.getInstance().getString("bind_taobao_agreement_url",
                            "https://terms.example/legal-agreement/bind-agreement.html");
                } else {
                    ULog.i(TAG, "getAgreementPageUrl: config");
                    url = bindInfo.getAgreementUrl();
                }

                // Opens the page through the presenter's web window; this branch does not dismiss
                // the dialog.
                this.presenter.loadUrl(url);
            }
        }

    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The cast is unchecked, so a presenter of any other type throws ClassCastException here.
        this.presenter = (WebWindowPresenter) basePresenter;
    }

}
