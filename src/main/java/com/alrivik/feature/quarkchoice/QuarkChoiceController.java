/*
 * Routes dispatched messages to feature actions: opening a web window at a fixed URL, opening the
 * follow page on a chosen tab, showing a font-size dialog, and following, unfollowing or checking
 * an account. Follow state lives in the shared MyFollowModel instance. Follow and unfollow call
 * FollowApi and then ask that model to reload. Opening the web window also schedules a delayed
 * reload. The follow-state check loads the list first when the model has none, then answers
 * through the caller's ValueCallback.
 */
package com.alrivik.feature.quarkchoice;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.net.model.AccountItemBean;
import app.net.model.FollowApi;
import app.watch.Watcher;

import com.alrivik.feature.quarkchoice.follow.FollowPagePresenter;
import com.alrivik.feature.quarkchoice.follow.myfollow.model.MyFollowModel;
import com.alrivik.feature.quarkchoice.fontsetting.FontSizeSettings;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;

public class QuarkChoiceController extends BaseController {
    public static final String QUARK_CHOICE_PAGE_URL = "http://www.reader.example/?uc_wx_page_name=subscriptionhome";
    private static final String MY_FOLLOW_TAB = "myfollow";
    private static final String RECOMMEND_TAB = "recommend";

    /**
     * Typed as Watcher, so openFollowPage casts it to call show; each follow-page message replaces
     * it with a newly built presenter.
     */
    private Watcher mFollowPagePresenter;

    /**
     * msg.obj is cast according to the id. It is a String tab name for the follow page, a String
     * account id for follow and unfollow, and a Map with "accountid" and "callback" keys for the
     * check. A payload of another type throws ClassCastException here.
     */
    @Override
    public void onMessage(int msgId, Message msg) {
        if (MessageIds.MSG_OPEN_QUARK_CHOICE_PAGE == msgId) {
            openQuarkChoicePage();
        } else if (MessageIds.MSG_OPEN_FOLLOW_PAGE == msgId) {
            String defaultTab = (String) msg.obj;
            openFollowPage(defaultTab);
        } else if (MessageIds.MSG_OPEN_ARTICLE_FONT_SETTING == msgId) {
            openArticleFontSettingDialog();
        } else if (msgId == MessageIds.MSG_CHECK_ACCOUNT_FOLLOW_STATE) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            checkAccountFollowState((String) map.get("accountid"), (ValueCallback<Boolean>) map.get("callback"));
        } else if (msgId == MessageIds.MSG_FOLLOW_ACCOUNT) {
            followAccount((String) msg.obj);
        } else if (msgId == MessageIds.MSG_UNFOLLOW_ACCOUNT) {
            unFollowAccount((String) msg.obj);
        }
    }

    @Override
    public void onNotification(int msgId, Message msg) {

    }

    private void openQuarkChoicePage() {
        WebWindowParams params = new WebWindowParams();
        params.channel = QUARK_CHOICE_PAGE_URL;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
        preloadMyFollowModelIfNeed();
    }

    /**
     * The reload runs 1000 ms after the web window is requested, and the null argument means no
     * listener is told when it finishes.
     */
    private void preloadMyFollowModelIfNeed() {
        ThreadManager.postDelayed(2, new Runnable() {

            @Override
            public void run() {
                MyFollowModel.getInstance().refreshFollows(null);
            }
        }, 1000);
    }

    private void openArticleFontSettingDialog() {
        FontSizeSettings dialog = new FontSizeSettings(getActivity());
        dialog.show();
    }

    private void openFollowPage(String defaultTab) {
        mFollowPagePresenter = new FollowPagePresenter(getContext(), this, getWindowStackManager(),getWindowManager());
        // Only the exact string "myfollow" picks the my-follow tab; null or any other value opens
        // the recommend tab.
        if (MY_FOLLOW_TAB.equals(defaultTab)) {
            ((FollowPagePresenter) mFollowPagePresenter).show(FollowPagePresenter.MY_FOLLOW_TAB_POS);
        } else {
            ((FollowPagePresenter) mFollowPagePresenter).show(FollowPagePresenter.RECOMMEND_TAB_POS);
        }
    }

    /**
     * When the model's list is still null, the answer is given from the load listener, so the
     * callback may fire later; otherwise it fires before this method returns.
     */
    private void checkAccountFollowState(String accountId, ValueCallback<Boolean> callback) {
        final MyFollowModel model = MyFollowModel.getInstance();
        if (model.getFollowList() == null) {
            model.loadFollows(new MyFollowModel.ModelListener() {
                @Override
                public void onModelChanged(MyFollowModel followModel, int cmd) {
                    checkAccountFollowState(followModel, accountId, callback);
                }
            });
        } else {
            checkAccountFollowState(model, accountId, callback);
        }
    }

    /**
     * Yields false for a null or empty id, for a list that is still null, or when no item matches,
     * and stops at the first match. Example: id "a1" against items "b2", "a1" returns true on the
     * second item.
     */
    private void checkAccountFollowState(MyFollowModel model, String accountid, ValueCallback<Boolean> callback) {
        boolean isFollowing = false;
        if (!TextUtils.isEmpty(accountid)) {
            if (model.getFollowList() != null) {
                for (AccountItemBean bean : model.getFollowList().getItems()) {
                    if (accountid.equals(bean.getAccountId())) {
                        isFollowing = true;
                        break;
                    }
                }
            }
        }
        callback.onReceiveValue(isFollowing);
    }

    /**
     * The model reload after the API call is what later follow-state checks and follow pages read
     * from; no listener is passed, so nothing here waits for it.
     */
    private void followAccount(String accountid) {
        FollowApi.follow(accountid);
        MyFollowModel.getInstance().refreshFollows(null);
    }

    private void unFollowAccount(String accountid) {
        FollowApi.unfollow(accountid);
        MyFollowModel.getInstance().refreshFollows(null);
    }

}
