/*
 * Gives the app one place to check whether an account is logged in and to ask for a login.
 * isLoggedIn reads AccountManager directly. requireLogin posts an MSG_ACCOUNT_LOGIN message
 * through EventDispatcher that carries a planet-channel AccountDefine and a CallbackRunner, so the
 * caller's LoginCallback runs only when the receiver runs that runnable.
 */
package app.planet.api;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 账号登录帮助类，负责检查登录状态和触发登录流程
 * 单例模式，确保全局统一管理登录逻辑
 */
public class AccountLoginHelper {
    /**
     * Volatile, so a thread that sees a non-null value in the first check also sees a fully built
     * object.
     */
    private static volatile AccountLoginHelper instance;

    /**
     * 获取单例实例
     * @return AccountLoginHelper 实例
     */
    public static AccountLoginHelper getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AccountLoginHelper.class) {
                if (instance == null) {
                    instance = new AccountLoginHelper();
                }
            }
        }
        return instance;
    }

    private AccountLoginHelper() {
        // 私有构造函数
    }

    /**
     * 检查用户是否已登录
     * @return true 如果已登录，false 如果未登录
     */
    public boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    /**
     * 发送登录请求，触发登录流程
     * @param bundle 登录参数 Bundle
     * @param callback 登录流程结束后执行的回调
     */
    public void requireLogin(@Nullable Bundle bundle, @Nullable LoginCallback callback) {
        AccountDefine.LoginEntry loginEntry = AccountDefine.LoginEntry.PLANET_CHANNEL;
        AccountDefine.BindEntry bindEntry = AccountDefine.BindEntry.PLANET_CHANNEL;

        AccountDefine accountDefine = new AccountDefine(
                AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                loginEntry,
                bindEntry
        );

        // 创建执行回调的 Runnable，随登录请求一起发送
        Runnable checkLoginRunnable = new CallbackRunner(this, bundle, callback);
        // The values travel as one positional list of a boolean, the AccountDefine, a string and
        // the runnable, so reordering them changes what the receiver reads.
        List<Object> args = new ArrayList<>();
        args.add(false);
        args.add(accountDefine); // accountDefine
        args.add("2");
        args.add(checkLoginRunnable); // callback
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ACCOUNT_LOGIN, 0, 0, args);
    }

    /**
     * 登录回调接口，用于在登录完成后执行
     */
    public interface LoginCallback {
        /**
         * 登录完成后的操作
         */
        void onComplete();
    }
}
