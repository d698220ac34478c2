/*
 * Drives the nickname edit page: bindWindow shows the current name and, for a new account,
 * requests a random one. setNickname validates and submits a change, and checkNickname fetches a
 * random suggestion under a guard. The guard flag and a request counter keep suggestion requests
 * from overlapping, while letting a late answer or the 5-second timeout clear only the request
 * that is still current. Stats carry a bluepoint flag taken from the optional PendingLoginState,
 * whose callback is notified after a submit.
 */
package com.alrivik.feature.personal.mianpage;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.RandomNicknameTask;
import com.alrivik.feature.personal.mianpage.view.PersonalNickNamePageWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import account.AccountInfo;

import java.util.HashMap;
import java.util.TreeMap;

import accountutil.FileNameGenerator;
import message.EventDispatcher;
import message.MessageIds;

public class NickNamePresenter implements NicknameView {
    private Context context;
    /**
     * Baseline for the no-change check in setNickname; it is set only in bindWindow.
     */
    private String currentNickName;
    private PersonalNickNamePageWindow nickNameWindow;
    private PendingLoginState options;
    private boolean saving = false;
    /**
     * Incremented for each accepted suggestion request. A completion clears saving only if its
     * number is still the latest.
     */
    private int savingRequest = 0;

    public NickNamePresenter(Context context) {
        this.context = context;
    }

    /**
     * Requires bindWindow to have set the window first; otherwise the call throws
     * NullPointerException.
     */
    public static void updateWindowNickname(NickNamePresenter nickNamePresenter, String nickname) {
        nickNamePresenter.nickNameWindow.setNickName(nickname);
    }

    public void setOptions(PendingLoginState pendingLoginState) {
        this.options = pendingLoginState;
    }

    public void bindWindow(PersonalNickNamePageWindow personalNickNamePageWindow) {
        this.nickNameWindow = personalNickNamePageWindow;
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo != null) {
            if (TextUtils.isEmpty(accountInfo.getNickName())) {
                this.currentNickName = accountInfo.getAccountName();
            } else {
                this.currentNickName = accountInfo.getNickName();
            }
            this.nickNameWindow.setNickName(this.currentNickName);
            if (FileNameGenerator.isNewAccount(accountInfo)) {
                AccountManager.getInstance();
                ThreadManager.execute(new RandomNicknameTask(new NicknameInputCallback(this)));
            }
        }
    }

    @Override // com.alrivik.feature.personal.mianpage.NicknameView
    public void setEditable(boolean editable) {
        EventDispatcher.getInstance().sendWithData(MessageIds.SET_EDITABLE, 0, 0, Boolean.valueOf(editable));
    }

    @Override // com.alrivik.feature.personal.mianpage.NicknameView
    public void setNickname(String nickname) {
        // The checks run in order: empty, longer than 20 characters (a 21-character name is
        // rejected, a 20-character one accepted), then equal to the current name, and each failure
        // only shows a toast. A valid name is sent for update and counted, and the options
        // callback receives null right away without waiting for the update result.
        if (TextUtils.isEmpty(nickname)) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_no_empty), 0);
            return;
        } else if (nickname.length() > 20) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_too_long), 0);
            return;
        } else if (nickname.equals(this.currentNickName)) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_no_modify), 0);
            return;
        } else {
            TreeMap treeMap = new TreeMap();
            treeMap.put("nickname", nickname);
            AccountManager.getInstance().updateUserInfo(treeMap, new NicknameReviewCallback(this));
            HashMap hashMap = new HashMap();
            PendingLoginState pendingLoginState = this.options;
            if (pendingLoginState != null) {
                hashMap.put("bluepoint", pendingLoginState.isPending() ? "1" : "0");
            }
            StatAgent.onEventWithParams(NickNameStats.nameDefineStat, hashMap);
            if (this.options != null && this.options.getCallback() != null) {
                this.options.getCallback().onReceiveValue(null);
            }
        }
    }

    /** Set by the review answer of a nickname update (NicknameReviewCallback): true once the name passed. */
    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    @Override // com.alrivik.feature.personal.mianpage.NicknameView
    public void checkNickname(final ValueCallback<String> valueCallback) {
        // A call made while saving is true returns at once with no callback. For example, request
        // 1 sets saving, and if no answer comes the delayed task clears it after 5000 ms. A later
        // call becomes request 2, and a late answer to request 1 then sees 2 != 1 and leaves the
        // guard alone.
        if (this.saving) {
            return;
        }
        this.saving = true;
        final int request = ++this.savingRequest;
        HashMap hashMap = new HashMap();
        PendingLoginState pendingLoginState = this.options;
        if (pendingLoginState != null) {
            hashMap.put("bluepoint", pendingLoginState.isPending() ? "1" : "0");
        }
        StatAgent.onEventWithParams(NickNameStats.nameChangeClickStat, hashMap);
        AccountManager.getInstance();
        ValueCallback<String> nicknameCallback = nickname -> {
            if (request == this.savingRequest) {
                this.saving = false;
            }
            // Empty suggestions are not delivered; non-empty ones reach the caller on the UI
            // thread.
            if (!TextUtils.isEmpty(nickname)) {
                ThreadManager.runOnUiThread(() -> valueCallback.onReceiveValue(nickname));
            }
        };
        ThreadManager.execute(new RandomNicknameTask(nicknameCallback));
        // release the guard even if no result arrives
        ThreadManager.postDelayed(2, () -> {
            if (request == this.savingRequest) {
                this.saving = false;
            }
        }, 5000L);
    }
}
