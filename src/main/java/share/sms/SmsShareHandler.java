/*
 * Shares long text or several images through the device's default SMS app. share asks Telephony
 * for the default SMS package. If none is set or that app is not installed, it shows a toast and
 * returns false. Otherwise it dispatches on the source type and returns true, even for source
 * types the switch does not handle, which do nothing.
 */
package share.sms;

import android.provider.Telephony;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.ucweb.share.inter.Sharer;

import app.context2.AppContextHolder;
import app.share5.ShareParams;
import app.util5.StringUtils2;
import login.share.LoginShareFactory;
import shareintent.ShareIntentFactory;

public class SmsShareHandler implements Sharer {
    @Override
    public boolean share(ShareParams par) {
        String defaultSms = Telephony.Sms.getDefaultSmsPackage(AppContextHolder.getContext());
        if (StringUtils2.isEmpty(defaultSms) || !ShareIntentFactory.isAppInstalled(defaultSms)) {
            Toast.makeText(LoginShareFactory.getActivity(),
                    R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return false;
        }
        switch (par.sourceType) {
            case LONG_TEXT: {
                ShareIntentFactory.shareText(defaultSms, null, par.content, 1000, false);
                break;
            }
            case MULTI_IMAGE: {
                ShareIntentFactory.shareImages(defaultSms, null, par.imageList, false, false, false);
                break;
            }
        }
        return true;
    }
}
