package statimpl;

import com.alrivik.config.SoftInfo;
import com.ut.mini.IUTApplication;
import com.ut.mini.core.sign.IUTRequestAuthentication;

/**
 * What the user-tracking SDK asks the app about itself: its version and channel. Tracking
 * requests go unsigned: the app holds no signing key for them.
 */
public class UtApplicationAdapter implements IUTApplication {

    @Override
    public String getUTAppVersion() {
        return SoftInfo.VERSION_NAME;
    }

    @Override
    public String getUTChannel() {
        return SoftInfo.getCh();
    }

    @Override
    public IUTRequestAuthentication getUTRequestAuthInstance() {
        return null;
    }
}
