package accountapi;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;

/**
 * The account manager's own names for the AccountService operations; each AccountService form
 * delegates to the manager's.
 */
public interface AccountApi extends AccountService {

    String getKps();

    void queryUserInfo(@Nullable ValueCallback<AccountInfo> infoCallback);

    void refreshServiceTicket(@NonNull ValueCallback<String> callback, boolean showToast);

    AccountInfo getCachedAccountInfo();

    String createKpsWg(String serviceTicket, String uid, String nickName);

    String getLoginKps();

    String createSignWg(String timeStamp, String uid, String nickName, String picUrl);

    @Override
    default String getAccountData() {
        return getKps();
    }

    @Override
    default void requestAccountInfo(@Nullable ValueCallback<AccountInfo> valueCallback) {
        queryUserInfo(valueCallback);
    }

    @Override
    default void requestAccountData(@NonNull ValueCallback<String> valueCallback, boolean showToast) {
        refreshServiceTicket(valueCallback, showToast);
    }

    @Override
    default AccountInfo getFallbackAccountInfo() {
        return getCachedAccountInfo();
    }

    @Override
    default String buildKpsWg(String serviceTicket, String uid, String nickName) {
        return createKpsWg(serviceTicket, uid, nickName);
    }

    @Override
    default String getAccountDetail() {
        return getLoginKps();
    }

    @Override
    default String buildSignWg(String timeStamp, String uid, String nickName, String picUrl) {
        return createSignWg(timeStamp, uid, nickName, picUrl);
    }
}
