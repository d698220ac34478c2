/*
 * Drives a login guide on the home page. It owns a LoginStyleGuideAdapter that is wired back to it
 * as presenter, and a title view that is built lazily; setData pushes the same login state to
 * both. A tap on the title view while the account is not logged in sends a login request through
 * the global EventDispatcher. It then posts two tasks from the stat package through ThreadManager.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.content.Context;
import android.view.View;

import com.meltabex.homepage.model.user.SKAccountModel;
import com.meltabex.homepage.stat.AllFilesClickTask;
import com.meltabex.homepage.stat.FileListEmptyClickTask;
import com.meltabex.homepage.view.main.PageNavigator;
import com.meltabex.homepage.view.main.asset.AssetListListener;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import guide.GuideAdapter;
import guide.GuideViewProvider;
import guide.LoginStateInfo;

import message.EventDispatcher;
import message.MessageIds;

import account.AccountModelBase;

import java.util.ArrayList;
import java.util.List;

public class LoginStyleGuide implements SKLoginStyleGuidePresenter {

    private SKGuideTitleView titleView;
    private final Context context;
    private PageNavigator listener;
    private final AssetListListener assets;
    private final AccountModelBase accountProvider;
    private final LoginStyleGuideAdapter adapter;
    private LoginStateInfo<GuideLoginState> data;

    public LoginStyleGuide(Context context, AssetListListener assets, AccountModelBase accountProvider) {
        this.context = context;
        this.assets = assets;
        this.accountProvider = accountProvider;
        adapter = new LoginStyleGuideAdapter();
        adapter.setPresenter2(this);
    }

    @Override
    public GuideViewProvider<GuideLoginState> getView() {
        // Built once, on first request. It is given the data stored so far because setData may
        // have run before any view existed.
        if (titleView == null) {
            titleView = new SKGuideTitleView(context);
            titleView.updateLoginState(data);
            titleView.setOnClickListener(this::onGuideClick);
        }
        return titleView;
    }

    @Override
    public GuideAdapter<GuideLoginState> getAdapter() {
        return adapter;
    }

    public void setListener(PageNavigator listener) {
        this.listener = listener;
    }

    private void onGuideClick(View view) {
        // The account provider must really be an SKAccountModel; any other AccountModelBase makes
        // this cast throw ClassCastException.
        boolean noLogin = ((SKAccountModel) accountProvider).getLoginState() != CameraAccountManager.LoginState.LOGGED;
        if (noLogin) {
            handleClick(assets);
        }
    }

    public void setData(LoginStateInfo<GuideLoginState> data) {
        // The data is stored before it is forwarded, so a title view created later by getView
        // still shows it. The adapter gets it at once.
        this.data = data;
        adapter.setData(data);
        if (titleView != null) {
            titleView.updateLoginState(data);
        }
    }

    private void handleClick(AssetListListener listener) {
        // Both branches post the same AllFilesClickTask. Only the not-logged-in branch first sends
        // the login request and its FileListEmptyClickTask.
        if (((SKAccountModel) accountProvider).getLoginState() != CameraAccountManager.LoginState.LOGGED) {
            // 未登录
            handleLogin(listener);
            ThreadManager.post(2, new AllFilesClickTask(listener));
            return;
        }
        ThreadManager.post(2, new AllFilesClickTask(listener));
    }

    private void handleLogin(AssetListListener listener) {
        // The message payload is a three-element list in fixed order: a false flag, an
        // AccountDefine with entry sk_main_page, and the string 2. Both int arguments of
        // sendMessage are zero.
        List<Object> list = new ArrayList<>();
        list.add(false);
        list.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, new AccountDefine.LoginEntry("sk_main_page"), AccountDefine.BindEntry.OTHERS));
        list.add("2");
        EventDispatcher.getInstance().sendMessage(MessageIds.ACCOUNT_LOGIN, 0, 0, list);
        ThreadManager.post(2, new FileListEmptyClickTask(listener));
    }
}
