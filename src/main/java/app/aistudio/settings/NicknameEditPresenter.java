/*
 * Drives the nickname edit page. attachWindow fills the window with the current name and, for a
 * new account, a random suggestion. submitNickname validates input, then sends a profile update
 * that NicknameUpdateCallback answers. requestNickname fetches one random nickname at a time for a
 * caller. window is set only by attachWindow, so it must run before showNickname or any fetch
 * result arrives. currentNickname is the name shown at attach time, and submitNickname compares
 * against it.
 */
package app.aistudio.settings;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.RandomNicknameTask;
import com.alrivik.feature.aistudio.setting.ASPersonalNickNamePageWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.TreeMap;

import accountutil.FileNameGenerator;

import account.AccountInfo;

public class NicknameEditPresenter implements NicknameEditView {
    private ASPersonalNickNamePageWindow window;
    private String currentNickname;
    /**
     * fetching blocks overlapping requestNickname calls, and fetchRequest numbers each call so
     * that only the latest one may clear fetching.
     */
    private boolean fetching = false;
    private int fetchRequest = 0;

    /**
     * Called on the UI thread by NicknameFetchCallback; it throws NullPointerException if
     * attachWindow has not set window.
     */
    public static void showNickname(NicknameEditPresenter presenter, String nickname) {
        presenter.window.setNickname(nickname);
    }

    public void attachWindow(ASPersonalNickNamePageWindow personalEditNickNameWindow) {
        this.window = personalEditNickNameWindow;
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        // With no account info, currentNickname stays null and no name is shown, so
        // submitNickname's equality check never matches.
        if (accountInfo != null) {
            // Falls back to the account name when the nickname is null or empty.
            this.currentNickname = !TextUtils.isEmpty(accountInfo.getNickname()) ? accountInfo.getNickname() : accountInfo.getAccountName();
            this.window.setNickname(currentNickname);
            // The random name returned here replaces the displayed text but not currentNickname.
            if (FileNameGenerator.isNewAccount(accountInfo)) {
                AccountManager.getInstance();
                ThreadManager.execute(new RandomNicknameTask(new NicknameFetchCallback(this)));
            }
        }
    }

    @Override
    public void submitNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) { // 昵称为空
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_no_empty), 0);
            return;
        } else if (nickname.length() > 20) { // 昵称超过20个字
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_too_long), 0);
            return;
        } else if (nickname.equals(currentNickname)) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_no_modify), 0);
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("nickname", nickname);
        // No loading state is set here, but NicknameUpdateCallback clears it when the result
        // arrives.
        AccountManager.getInstance().updateProfile(params, new NicknameUpdateCallback(this));
    }

    @Override
    public void requestNickname(ValueCallback<String> callback) {
        // A call made while one is in flight returns at once and never invokes its callback.
        if (fetching) {
            return;
        } else {
            fetching = true;
            final int request = ++fetchRequest;
            AccountManager.getInstance();
            ThreadManager.execute(new RandomNicknameTask((ValueCallback<String>) nickname -> {
                if (request == fetchRequest) {
                    fetching = false;
                }
                // A null or empty suggestion is dropped and the caller's callback is not called. A
                // non-empty one reaches the callback on the UI thread.
                if (!TextUtils.isEmpty(nickname)) {
                    ThreadManager.runOnUiThread(() -> callback.onReceiveValue(nickname));
                }
            }));
            // The flag clears after 5000 ms even if the task never answers. For example, request 1
            // times out and request 2 starts, making fetchRequest 2. When request 1's late reply
            // arrives, 1 != 2, so fetching stays true for request 2, though that nickname still
            // reaches request 1's callback.
            ThreadManager.postDelayed(2, () -> {
                if (request == fetchRequest) {
                    fetching = false;
                }
            }, 5000L);
        }
    }
}
