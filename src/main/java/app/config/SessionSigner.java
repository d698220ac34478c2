/*
 * Signs requests as the currently logged-in account. Each call reads the account info, service
 * ticket, uid and sid afresh from the account manager singleton, so results follow login changes.
 * Both methods return an empty string, not null, when there is no account info or the user is not
 * logged in.
 */
package app.config;

import account.AccountInfo;
import paydefaults.DefaultClient;
import com.alrivik.feature.account.AccountManager;

public class SessionSigner extends DefaultClient {

    public String getAppId() {
        return "dnnivebichfrmintcpgimewidsudsvlissnwlobdut";
    }

    public String signRequest(String data) {
        AccountInfo acc = AccountManager.getInstance().getAccountInfo();
        String result = "";
        if (acc != null && AccountManager.getInstance().isLogin()) {
            String t = AccountManager.getInstance().getServiceTicket();
            String u = acc.getUid();
            String s = acc.getSid();
            // Passes ticket, sid and uid in that order to the same sign call that AccountSigner
            // feeds with appId, token and secret.
            result = AccountManager.getInstance().sign(data, t, s, u);
        }
        return result;
    }

    public String getSignSecret() {
        AccountInfo acc = AccountManager.getInstance().getAccountInfo();
        String result = "";
        if (acc != null && AccountManager.getInstance().isLogin()) {
            String t = AccountManager.getInstance().getServiceTicket();
            String u = acc.getUid();
            String s = acc.getSid();
            result = AccountManager.getInstance().getSignSecret(t, s, u);
        }
        return result;
    }
}
