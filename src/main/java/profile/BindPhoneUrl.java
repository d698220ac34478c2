package profile;

import android.net.Uri;

import accountnet.AccountRequest;

/** The web page that binds a phone number: the account server's bind page with kps, sign and time. */
public class BindPhoneUrl {
    private final String mKps;
    private final String mSign;
    private final boolean mPopupStyle;
    private final String mTime;

    public BindPhoneUrl(String kps, String sign, boolean popupStyle, String time) {
        mKps = kps;
        mSign = sign;
        mPopupStyle = popupStyle;
        mTime = time;
    }

    public String build() {
        Uri.Builder b = Uri.parse(AccountRequest.getServerUrl()).buildUpon().appendPath("bind_phone");
        if (mKps != null) {
            b.appendQueryParameter("kps", mKps);
        }
        if (mSign != null) {
            b.appendQueryParameter("sign", mSign);
        }
        b.appendQueryParameter("popup", mPopupStyle ? "1" : "0");
        b.appendQueryParameter("time", mTime);
        return b.build().toString();
    }
}
