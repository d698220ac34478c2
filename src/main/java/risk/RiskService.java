package risk;

import android.os.Handler;
import android.os.Looper;

import com.uc.base.account.service.account.net.UCAccountResponse;

import java.util.TreeMap;

import accountnet.AccountRequest;

/**
 * Asks the account server whether signing in as an account needs verification. Only the server's
 * answer counts: status 20000 is a checked result, anything else (no server included) is a failure,
 * so a check never passes by itself. Results go to the given callback and to the registered one,
 * on the main thread.
 */
public class RiskService {
    public static final int STATUS_OK = 20000;

    private static final RiskService INSTANCE = new RiskService();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile RiskCallback mRegistered;

    public static RiskService getInstance() {
        return INSTANCE;
    }

    public void registerCallback(RiskCallback callback) {
        mRegistered = callback;
    }

    public void checkRisk(final String account, final RiskCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> params = new TreeMap<>();
                params.put("method", "account.checkRisk");
                params.put("account", account);
                final UCAccountResponse response = AccountRequest.request(params);
                final RiskResult result = response.getContentStatus() == STATUS_OK
                        ? RiskResult.fromJson(response.jsonContent) : null;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(callback, response, result);
                        RiskCallback registered = mRegistered;
                        if (registered != null && registered != callback) {
                            deliver(registered, response, result);
                        }
                    }
                });
            }
        }, "account-risk").start();
    }

    private static void deliver(RiskCallback callback, UCAccountResponse response, RiskResult result) {
        if (callback == null) {
            return;
        }
        if (result != null) {
            callback.onRiskChecked(response, result);
        } else {
            callback.onFailure(response);
        }
    }
}
