package usercenter;

import android.text.TextUtils;

import app.net.preconnect.Preconnector;

/** Warms the connection to the user-center page before the main menu opens it. */
public class UserCenterPreloader {
    private static final UserCenterPreloader INSTANCE = new UserCenterPreloader();

    private UserCenterPreloader() {
    }

    public static UserCenterPreloader getInstance() {
        return INSTANCE;
    }

    public void preload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Preconnector.preconnect(url);
    }
}
