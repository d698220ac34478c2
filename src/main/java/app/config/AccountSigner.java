/*
 * Signs request payloads with the credentials given to the constructor. Both signRequest and
 * getSignSecret hand the stored appId, token and secret unchanged to the account manager singleton
 * on every call.
 */
package app.config;

import androidx.annotation.NonNull;

import paydefaults.DefaultClient;
import com.alrivik.feature.account.AccountManager;

public class AccountSigner extends DefaultClient {

    private String appId;
    private String token;
    private String secret;

    public AccountSigner(@NonNull String appId, @NonNull String token, String secret) {
        this.appId = appId;
        this.token = token;
        this.secret = secret;
    }

    public String getAppId() {
        return "dnnivebichfrmintcpgimewidsudsvlissnwlobdut";
    }

    public String signRequest(String payload) {
        return AccountManager.getInstance().sign(payload, appId, token, secret);
    }

    public String getSignSecret() {
        return AccountManager.getInstance().getSignSecret(appId, token, secret);
    }
}
