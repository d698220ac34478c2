package profile;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.uc.base.account.service.account.AccountService;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.base.account.service.account.profile.UCProfileServiceImpl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import account.AccountInfo;
import accountnet.AccountRequest;

/**
 * The account profile requests: each one is posted to the account server (see {@link AccountRequest})
 * with the current ticket on a background thread, and its answer goes to the callback on the main
 * thread. Status 20000 is success; anything else, no server included, is a failure. Nothing here
 * changes who is signed in: the callers decide what to do with the answers.
 */
public class ProfileService {
    public static final int STATUS_OK = 20000;

    private static final ProfileService INSTANCE = new ProfileService();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile Map<String, String> mAccountDataCache;
    private volatile AccountInfo mCachedUserInfo;

    public static ProfileService getInstance() {
        return INSTANCE;
    }

    private interface Answer {
        void onAnswer(UCAccountResponse response, boolean ok);
    }

    private void send(final TreeMap<String, String> params, final Answer answer) {
        String ticket = AccountService.getInstance().getTicket();
        if (ticket != null) {
            params.put("service_ticket", ticket);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UCAccountResponse response = AccountRequest.request(params);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(response, response.getContentStatus() == STATUS_OK);
                    }
                });
            }
        }, "account-profile").start();
    }

    private static TreeMap<String, String> params(String method) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("method", method);
        return params;
    }

    /** The profile in the answer's "data": uid, nickname, avatar_url, phone, signature. */
    static AccountInfo parseAccountInfo(String json) {
        JSONObject data = new ServerData(json).data;
        AccountInfo info = new AccountInfo();
        info.setUid(data.optString("uid", null));
        info.setNickname(data.optString("nickname", null));
        info.setAvatarUrl(data.optString("avatar_url", null));
        info.setPhone(data.optString("phone", null));
        info.setSignature(data.optString("signature", null));
        return info;
    }

    /** The signed-in user's profile as the account SDK holds it, or null. */
    public AccountInfo getUserInfo() {
        return UCProfileServiceImpl.userInfo;
    }

    /** The profile of the last successful user-info answer, or null. */
    public AccountInfo getCachedUserInfo() {
        return mCachedUserInfo;
    }

    public void requestUserInfo(final UserInfoCallback callback) {
        send(params("account.getUserInfo"), new Answer() {
            @Override
            public void onAnswer(UCAccountResponse response, boolean ok) {
                if (ok) {
                    AccountInfo info = parseAccountInfo(response.jsonContent);
                    mCachedUserInfo = info;
                    callback.onUserInfo(new ServerData(response.jsonContent).data.optBoolean("show_toast", false), info);
                } else {
                    callback.onFailure(response);
                }
            }
        });
    }

    public void requestThirdPartyTokenRefresh(ThirdPartyAccountEnum account, final TokenRefreshCallback callback) {
        TreeMap<String, String> p = params("account.refreshThirdPartyToken");
        p.put("third_party", account.name());
        send(p, new Answer() {
            @Override
            public void onAnswer(UCAccountResponse response, boolean ok) {
                if (ok) {
                    callback.onUserInfo(new ServerData(response.jsonContent).data.optBoolean("show_toast", false),
                            parseAccountInfo(response.jsonContent));
                } else {
                    callback.onFailure(response);
                }
            }
        });
    }

    public void requestThirdPartyBind(ThirdPartyAccountEnum account, String name, String thirdPartyToken, String linkCode,
                                      TokenTypeEnum tokenType, final BindCallback callback, boolean withoutPopup) {
        TreeMap<String, String> p = params("account.bindThirdParty");
        p.put("third_party", account.name());
        p.put("name", name);
        p.put("third_party_token", thirdPartyToken);
        p.put("link_code", linkCode);
        p.put("token_type", tokenType == null ? null : tokenType.getName());
        p.put("without_popup", String.valueOf(withoutPopup));
        send(p, new Answer() {
            @Override
            public void onAnswer(UCAccountResponse response, boolean ok) {
                if (ok) {
                    callback.onBind(new BindResult(response.jsonContent));
                } else {
                    callback.onFailure(response);
                }
            }
        });
    }

    public void requestThirdPartyLogin(ThirdPartyAccountEnum account, final ThirdPartyLoginCallback callback) {
        TreeMap<String, String> p = params("account.loginThirdParty");
        p.put("third_party", account.name());
        send(p, new Answer() {
            @Override
            public void onAnswer(UCAccountResponse response, boolean ok) {
                if (ok) {
                    callback.onThirdPartyLogin(new ThirdPartyLoginInfo(response.jsonContent));
                } else {
                    callback.onFailure(response);
                }
            }
        });
    }

    public void requestAccountQuery(TreeMap<String, String> paramMap, final AccountQueryCallback callback) {
        TreeMap<String, String> p = new TreeMap<>(paramMap);
        if (!p.containsKey("method")) {
            p.put("method", "account.query");
        }
        send(p, new Answer() {
            @Override
            public void onAnswer(UCAccountResponse response, boolean ok) {
                if (ok) {
                    callback.onQueryResult(new AccountQueryResult(response.jsonContent));
                } else {
                    callback.onFailure(response);
                }
            }
        });
    }

    /**
     * The account's data as string pairs; with cache, the last answer when there is one. The
     * register callback gets the answer's "new_register" flag. Failures call neither.
     */
    public void requestAccountData(final ValueCallback<Map<String, String>> callback,
                                   final ValueCallback<Boolean> registerResultCallback, boolean cache) {
        Map<String, String> cached = mAccountDataCache;
        if (cache && cached != null) {
            if (callback != null) {
                callback.onReceiveValue(cached);
            }
            return;
        }
        send(params("account.getAccountData"), new Answer() {
            @Override
            public void onAnswer(UCAccountResponse response, boolean ok) {
                if (!ok) {
                    return;
                }
                JSONObject data = new ServerData(response.jsonContent).data;
                Map<String, String> map = new HashMap<>();
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, data.optString(key));
                }
                mAccountDataCache = map;
                if (callback != null) {
                    callback.onReceiveValue(map);
                }
                if (registerResultCallback != null) {
                    registerResultCallback.onReceiveValue(data.optBoolean("new_register", false));
                }
            }
        });
    }
}
