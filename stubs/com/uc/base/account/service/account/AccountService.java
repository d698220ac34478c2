// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): keeps what init gave it and
// the login service; the ticket is the one LoginToken.save kept, so it stays null here.
package com.uc.base.account.service.account;

import android.content.Context;

import com.uc.base.account.service.account.login.LoginService;

import java.util.function.Supplier;

public class AccountService extends AbstractAccountService {
    private static final AccountService INSTANCE = new AccountService();

    private volatile Context mContext;
    private volatile String mAppId;
    private volatile Object mLoginListener;
    private volatile Supplier<?> mSdkHandler;
    private volatile AccountStatsHandler mStatsHandler;
    private volatile Object mTicketListener;
    private final LoginService mLoginService = new LoginService();

    public static AccountService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, Object loginListener, Supplier<?> sdkHandler,
                     AccountStatsHandler statsHandler, Object ticketListener, boolean debug, boolean useHost, boolean h5Env) {
        mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppId = appId;
        mLoginListener = loginListener;
        mSdkHandler = sdkHandler;
        mStatsHandler = statsHandler;
        mTicketListener = ticketListener;
    }

    public Context getContext() {
        return mContext;
    }

    AccountStatsHandler getStatsHandler() {
        return mStatsHandler;
    }

    @Override
    public String getTicket() {
        Context c = mContext;
        if (c == null) {
            return null;
        }
        return c.getSharedPreferences("uc_account_token", Context.MODE_PRIVATE).getString("ticket", null);
    }

    public Object getLoginService() {
        return mLoginService;
    }

    /** The profile requests; they go to the account server the setting names and fail without one. */
    public Object getProfileService() {
        return profile.ProfileService.getInstance();
    }

    /** The risk checks; only the account server's answer passes one, so none passes without a server. */
    public Object getRiskService() {
        return risk.RiskService.getInstance();
    }
}
