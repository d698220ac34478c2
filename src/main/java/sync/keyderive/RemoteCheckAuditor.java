/*
 * Asks the server for the user's vault data in this namespace and decides which path the chain
 * takes. If every vault field is present, it copies them into DeriveParams and sets
 * remoteInfoLoaded, so later stages restore the existing key. Otherwise it requests only fresh
 * derivation parameters and leaves the flag false, so ArrangeParamsAuditor creates new keys. Null
 * responses end the chain with codes 6 and 7, and rejected ones with 3 and 4.
 */
package sync.keyderive;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.sync.api.MukParamsRequest;
import app.sync.api.UserGetRequest;
import cloud.dalvetec.model.MukResponse;
import cloud.dalvetec.model.VaultInitResponse;
import com.bririlin.ucipher.UCipherException;
import com.bririlin.ucipher.UCipherLog;

class RemoteCheckAuditor extends KeyAuditor {

    @Override
    void process(Context context, DeriveParams params, ValueCallback<AuditResult> callback) throws UCipherException {
        // 查 共同参数，加密私钥，publickey等
        UCipherLog.logDebug("UCipherAuditor", "RemoteCheckAuditor start");
        UserGetRequest userGetRequest = new UserGetRequest();
        VaultInitResponse infoGetResponseParams = userGetRequest.fetchUser(params.getNamespace());
        if (infoGetResponseParams == null) {
            UCipherLog.logDebug("UCipherAuditor", "RemoteCheckAuditor start infoGetResponseParams null");
            callback.onReceiveValue(new AuditResult(false, null, 6));
            return;
        }

        // Only these two response codes let the run continue; any other code ends it with code 3.
        if (infoGetResponseParams.getCode() != 2000000 && infoGetResponseParams.getCode() != 5000008) {
            UCipherLog.logDebug("UCipherAuditor", "RemoteCheckAuditor DeriveInfoGetRequester error" + infoGetResponseParams.getCode());
            callback.onReceiveValue(new AuditResult(false, null, 3));
            return;
        }

        // The wrapped vault key, secret, protected private key, public key and salt must all be
        // non-empty. A single missing field sends the run down the new-key path, even when the
        // server returned the others.
        if (!TextUtils.isEmpty(infoGetResponseParams.getEncVaultKey())
                && !TextUtils.isEmpty(infoGetResponseParams.getMukSecret())
                && !TextUtils.isEmpty(infoGetResponseParams.getEncRsaPrivateKey())
                && !TextUtils.isEmpty(infoGetResponseParams.getRsaPublicKey())
                && !TextUtils.isEmpty(infoGetResponseParams.getMukSecret())
                && !TextUtils.isEmpty(infoGetResponseParams.getMukSalt())
        ) {
            params.setPrivateKey(infoGetResponseParams.getEncRsaPrivateKey());
            params.setPublicKey(infoGetResponseParams.getRsaPublicKey());
            params.setPassword(infoGetResponseParams.getMukSecret());
            params.setSalt(infoGetResponseParams.getMukSalt());
            // setIterations ignores counts below 1000, so a missing or small count keeps the
            // default.
            params.setIterations(infoGetResponseParams.getMukCalCount());
            params.setWrappedKey(infoGetResponseParams.getEncVaultKey());
            params.setRemoteInfoLoaded(true);
            // The vault id is kept in the cloudToken field so SaveKeyAuditor can store it locally.
            params.setCloudToken(infoGetResponseParams.getVaultId());
            UCipherLog.logDebug("UCipherAuditor", "RemoteCheckAuditor has info");
        } else {
            MukParamsRequest mukParamsRequest = new MukParamsRequest();
            MukResponse mukResponse = mukParamsRequest.deriveMukParams(params.getNamespace());
            if (mukResponse == null) {
                UCipherLog.logDebug("UCipherAuditor", "RemoteCheckAuditor muk null");
                callback.onReceiveValue(new AuditResult(false, null, 7));
                return;
            }
            // On this path the code must be exactly 2000000, and both the secret and the salt must
            // be present.
            if (mukResponse.getCode() != 2000000 || TextUtils.isEmpty(mukResponse.getMukSecret()) || TextUtils.isEmpty(mukResponse.getMukSalt())) {
                UCipherLog.logDebug("UCipherAuditor", "RemoteCheckAuditor DeriveMukParamsRequester error" + mukResponse.getCode());
                callback.onReceiveValue(new AuditResult(false, null, 4));
                return;
            }
            params.setPassword(mukResponse.getMukSecret());
            params.setSalt(mukResponse.getMukSalt());
            // The private key, public key and wrapped key stay unset here; ArrangeParamsAuditor
            // fills them in next.
            params.setIterations(mukResponse.getMukCalCount());

        }

        //next
        if (next != null) {
            UCipherLog.logDebug("UCipherAuditor", "RemoteCheckAuditor next");
            next.process(context, params, callback);
        } else {
            UCipherLog.logDebug("UCipherAuditor", "RemoteCheckAuditor no next");
            callback.onReceiveValue(new AuditResult(false, null, 1));
        }
    }
}
