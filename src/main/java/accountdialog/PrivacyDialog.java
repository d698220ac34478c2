package accountdialog;

import android.content.Context;
import android.text.TextUtils;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * The force-bind dialog shown after a third-party bind conflict (status 51003): the server's title
 * and message with yes/no buttons. Yes calls onAgree (the caller retries the bind), no calls
 * onDisagree.
 */
public class PrivacyDialog extends ProDialog3 {

    public interface AgreeListener {
        void onAgree();

        void onDisagree();
    }

    /** The account whose bind failed (TAOBAO or ZHIFUBAO). */
    private final ThirdPartyAccountEnum accountEnum;
    private final AgreeListener agreeListener;

    public PrivacyDialog(ThirdPartyAccountEnum accountEnum, Context context, AgreeListener agreeListener, String title, String message) {
        super(context, false, false);
        this.accountEnum = accountEnum;
        this.agreeListener = agreeListener;
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            showTips(message);
        }
        setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 proDialog4, int cmd, Object obj) {
                if (PrivacyDialog.this.agreeListener == null) {
                    return false;
                }
                if (cmd == ProDialog.BUTTON_POSITIVE) {
                    PrivacyDialog.this.agreeListener.onAgree();
                } else if (cmd == ProDialog.BUTTON_NEGATIVE) {
                    PrivacyDialog.this.agreeListener.onDisagree();
                }
                return false;
            }
        });
    }
}
