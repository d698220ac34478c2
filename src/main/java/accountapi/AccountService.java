package accountapi;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;

/**
 * The signed-in account as the camera features see it: login state, profile, service ticket and
 * the signed tokens (kps/sign "wg" strings) built from them.
 */
public interface AccountService {

    boolean isLogin();

    /** The kps token of the account, falling back to the cached profile. */
    String getAccountData();

    /** Loads the profile and hands it to the callback. */
    void requestAccountInfo(@Nullable ValueCallback<AccountInfo> valueCallback);

    /** Refreshes the service ticket and hands it to the callback. */
    void requestAccountData(@NonNull ValueCallback<String> valueCallback, boolean showToast);

    AccountInfo getAccountInfo();

    /** The profile cached from an earlier sign-in. */
    AccountInfo getFallbackAccountInfo();

    String buildKpsWg(String serviceTicket, String uid, String nickName);

    String getServiceTicket();

    String getUid();

    /** The kps token of the live profile only (null until it has loaded). */
    String getAccountDetail();

    String buildSignWg(String timeStamp, String uid, String nickName, String picUrl);
}
