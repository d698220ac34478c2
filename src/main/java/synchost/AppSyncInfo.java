package synchost;

import com.alrivik.feature.account.AccountManager;
import com.uc.base.sync.SyncObserver;

/**
 * The app side of the sync SDK: signs the sync server requests with the account. getSignWg takes a
 * fresh time nonce and signs it; getVcode gives that same nonce, so both go into one request as a
 * pair (null while logged out).
 */
public class AppSyncInfo implements SyncObserver {
    private volatile String nonce;

    public String getSignWg() {
        nonce = String.valueOf(System.currentTimeMillis());
        return AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getKpsSign(nonce) : null;
    }

    public String getVcode() {
        return AccountManager.getInstance().isLogin() ? nonce : null;
    }
}
