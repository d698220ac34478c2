package app.config;

import androidx.annotation.NonNull;

import app.request2.ServerConfig;
import com.alrivik.feature.account.AccountManager;

/**
 * appId, token and secret are passed unchanged to every sign and getSignSecret call.
 */
public class AccountSigner implements ServerConfig {

    private String appId;
    private String token;
    private String secret;

    public AccountSigner(@NonNull String appId, @NonNull String token, String secret) {
        this.appId = appId;
        this.token = token;
        this.secret = secret;
    }

    /**
     * Returns a fixed id, not the appId field given to the constructor.
     */
    @Override
    public String getAppId() {
        return "dnnivebichfrmintcpgimewidsudsvlissnwlobdut";
    }

    @Override
    public String signRequest(String payload) {
        return AccountManager.getInstance().sign(payload, appId, token, secret);
    }

    @Override
    public String getSignSecret() {
        return AccountManager.getInstance().getSignSecret(appId, token, secret);
    }
}
