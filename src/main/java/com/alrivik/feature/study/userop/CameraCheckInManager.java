/*
 * Runs the daily check-in for the camera account: startCheckIn picks a path from login state and
 * stored flags, then requests the welfare sign-in, shows a once-a-day prompt to logged-out users,
 * or does nothing. A successful sign-in stores today's formatted date and the user's isNu flag in
 * the check_in_preferences SharedPreferences under per-user keys, which isCheckedInToday,
 * getUserStatus and autoCheckIn read back. Results travel through nested ValueCallbacks to
 * CheckInDialogHelper, which shows the welfare dialog on the current window. checkInSession is
 * replaced on each startCheckIn and is attached as listener to every request made after it.
 */
package com.alrivik.feature.study.userop;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.userop.data.SKIsNuInfo;
import com.alrivik.feature.study.userop.data.SKWelFareInfo;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.state.ExpiringCache2;
import app.support.KeyValueStore;
import app.userop.api.IsNuRequest;
import app.userop.api.WelfareSignRequest;
import app.util5.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CameraCheckInManager {

    /**
     * Single shared instance; see getInstance for how its window is kept.
     */
    private static CameraCheckInManager instance;

    /**
     * Created anew by each startCheckIn and null before the first one. While it is null, requests
     * get a null listener and autoCheckIn skips its already-checked report.
     */
    private CheckInTracer checkInSession;
    private CheckInDialogHelper awardDialogHelper;
    private AbsWindow window;
    /**
     * Set and cleared only through markCheckingIn and clearCheckingIn; nothing in this class reads
     * it besides isCheckingIn.
     */
    private volatile boolean checkingIn;
    /**
     * Holds the per-user check-in keys built by buildKey, plus the logged-out prompt date and
     * flag.
     */
    private SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences("check_in_preferences", Context.MODE_PRIVATE);


    private CameraCheckInManager(AbsWindow window) {
        this.awardDialogHelper = new CheckInDialogHelper();
        this.checkingIn = false;
        this.window = window;
    }

    /**
     * The first call creates the instance with the given window, which may be null. Later calls
     * swap in a non-null window and keep the old one on null, so getInstance(null) from the JS
     * handler reuses the last window.
     */
    public static CameraCheckInManager getInstance(AbsWindow window) {
        if (instance == null) {
            instance = new CameraCheckInManager(window);
        } else if (window != null) {
            instance.window = window;
        }
        return instance;
    }

    /**
     * Per-user key: for example, "last_check_in_date" with uid "42" gives "last_check_in_date_42".
     */
    private String buildKey(String key, String userId) {
        return key + "_" + userId;
    }

    /**
     * Compares today's date, formatted with the app's date_format pattern and default locale,
     * against the stored date string; a never-stored date reads as null and gives false.
     */
    public boolean isCheckedInToday(String userId) {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat todaySdf = new SimpleDateFormat(ResourceUtil.getString(R.string.date_format), Locale.getDefault());
        String today = todaySdf.format(new Date(currentTime));

        String lastCheckInDateKey = buildKey("last_check_in_date", userId);
        return today.equals(prefs.getString(lastCheckInDateKey, null));
    }

    public boolean getUserStatus(String userId) {
        String key = buildKey("user_status", userId);
        // Defaults to true when no sign-in has stored the flag yet.
        return prefs.getBoolean(key, true);
    }

    enum SignInCallback {
        POP, // 弹出叉运营弹窗
        TOAST, // Toast 提示
        CACHED, // 使用已有运营数据
        NONE, // 不需要任何提示
    }

    /**
     * Signs in for the logged-in account and classifies the reply. A reply that is null, has a
     * code other than "0" or lacks data gives NONE, while a usable one records today's date first.
     * forceRefresh makes even a cached reply take the POP/TOAST branch. Logged-out users get POP
     * with null data and no request.
     */
    private void fetchCheckInReward(ValueCallback<Pair<SignInCallback, SKWelFareInfo>> callback, boolean forceRefresh) {
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED) {
            WelfareSignRequest request = new WelfareSignRequest();
            // 添加观测
            request.setListener(checkInSession);
            request.fetch(data -> {

                // An exception anywhere in this handler is swallowed by the outer catch, leaving
                // the callback uncalled.
                try {
                    // 先缓存结果
                    if (data != null) {
                        // The raw reply is cached before validation, so replies with a failing
                        // code are cached too, converted from a fastjson string into an org.json
                        // object.
                        ExpiringCache2.getInstance().put("check_in_reward_data", new JSONObject(JSON.toJSONString(data)));
                    }
                    // 后续业务判断
                    if (data == null) {
                        // 直接返回，不处理工作
                        if (callback != null) {
                            callback.onReceiveValue(new Pair<>(SignInCallback.NONE, null));
                        }
                        return;
                    }
                    if (!"0".equalsIgnoreCase(data.code)) { // 判断是否成功
                        // 直接返回，不处理工作
                        if (callback != null) {
                            callback.onReceiveValue(new Pair<>(SignInCallback.NONE, null));
                        }
                        return;
                    }

                    SKWelFareInfo.Data realData = data.data;
                    if (realData == null) {
                        // 直接返回，不处理工作
                        if (callback != null) {
                            callback.onReceiveValue(new Pair<>(SignInCallback.NONE, null));
                        }
                        return;
                    }

                    // 保存当前签到的本地数据
                    long currentTime = System.currentTimeMillis();
                    SimpleDateFormat todaySdf = new SimpleDateFormat(ResourceUtil.getString(R.string.date_format), Locale.getDefault());
                    String today = todaySdf.format(new Date(currentTime));
                    // Keys use the current account uid, which must equal the userId later passed
                    // to isCheckedInToday for the stored date to be found.
                    String lastCheckInDateKey = buildKey("last_check_in_date", CameraAccountManager.getInstance().getUid());
                    String checkInStatusKey = buildKey("check_in_status", CameraAccountManager.getInstance().getUid());
                    String userStatusKey = buildKey("user_status", CameraAccountManager.getInstance().getUid());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(lastCheckInDateKey, today);
                    editor.putBoolean(checkInStatusKey, true);
                    editor.putBoolean(userStatusKey, realData.isNu);
                    editor.apply();

                    // Example: cached=false with isFirst=true gives POP; cached=false with
                    // isFirst=false gives TOAST; cached=true with forceRefresh=false gives CACHED.
                    if (!realData.cached || forceRefresh) {
                        // 当天最新的运营
                        boolean showDialog = true;
                        try {
                            showDialog = realData.isFirst;
                        } catch (Throwable t) {
                            t.toString();
                        }
                        callback.onReceiveValue(new Pair<>(showDialog ? SignInCallback.POP : SignInCallback.TOAST, data));
                    } else {
                        // 当天已经签到且不是首次弹窗，不弹窗也不toast
                        callback.onReceiveValue(new Pair<>(SignInCallback.CACHED, data));
                    }
                } catch (Throwable e) {
                }
            });
        } else {
            // The logged-out path answers synchronously, before any request.
            callback.onReceiveValue(new Pair<>(SignInCallback.POP, null));
        }
    }

    public boolean isAwardDialogShowing() {
        if (awardDialogHelper != null) {
            awardDialogHelper.getClass();
            return false;
        }
        return false;
    }

    public boolean isCheckingIn() {
        return checkingIn;
    }

    public void markCheckingIn() {
        this.checkingIn = true;
    }

    /**
     * Checks in the given user once per day. A date already stored for today reports (false, null)
     * at once without a request. Otherwise the reply is stored as in fetchCheckInReward and
     * reported as (true, data) for a fresh sign-in or (false, data) for a cached one.
     */
    public void autoCheckIn(String userId, ValueCallback<Pair<Boolean, SKWelFareInfo>> showToastCallback) {
        long currentTime = System.currentTimeMillis();

        SimpleDateFormat todaySdf = new SimpleDateFormat(ResourceUtil.getString(R.string.date_format), Locale.getDefault());
        String today = todaySdf.format(new Date(currentTime));

        String lastCheckInDateKey = buildKey("last_check_in_date", userId);
        String checkInStatusKey = buildKey("check_in_status", userId);
        // The user_status key uses the account uid, while the date and status keys use userId.
        String userStatusKey = buildKey("user_status", CameraAccountManager.getInstance().getUid());
        if (today.equals(prefs.getString(lastCheckInDateKey, null))) {
            if (checkInSession != null) {
                checkInSession.endAlreadyChecked();
            }
            showToastCallback.onReceiveValue(new Pair<>(false, null));
            return;
        }

        WelfareSignRequest request = new WelfareSignRequest();
        // 添加观测
        request.setListener(checkInSession);
        request.fetch(new ValueCallback<SKWelFareInfo>() {
            @Override
            public void onReceiveValue(SKWelFareInfo data) {
                if (data != null) {
                    try {
                        if (!"0".equalsIgnoreCase(data.code)) {
                            showToastCallback.onReceiveValue(new Pair<>(false, null));
                            return;
                        }
                        if (data.data == null) {
                            showToastCallback.onReceiveValue(new Pair<>(false, null));
                            return;
                        }
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(lastCheckInDateKey, today);
                        editor.putBoolean(checkInStatusKey, true);
                        editor.putBoolean(userStatusKey, data.data.isNu);
                        editor.apply();
                        // A cached reply counts as not newly signed in, so the caller skips the
                        // dialog.
                        boolean isSuccess = !data.data.cached;
                        showToastCallback.onReceiveValue(new Pair<>(isSuccess, data));
                    } catch (Throwable tr) {
                        // Exceptions here are swallowed and showToastCallback is not called.
                        tr.toString();
                    }
                } else {
                    showToastCallback.onReceiveValue(new Pair(false, null));
                }
            }
        });
    }


    /**
     * Chooses and runs one check-in path. A dev setting sk_dev_check_in_type of "2" bypasses the
     * decision and forces a fresh fetch whose reply goes straight to the welfare dialog. Otherwise
     * a logged-in user who has not seen the award dialog takes TRY_AWARD, and one who has takes
     * AUTO_CHECK_IN. A logged-out user gets LOGIN_AWARD until has_show_un_login_dialog is set,
     * then NONE.
     */
    public void startCheckIn(ValueCallback<Boolean> signInCallback, String entranceName) {
        String devType = KeyValueStore.getInstance().getString("sk_dev_check_in_type", null);
        // Replaced before any request so the new session observes this run's requests.
        checkInSession = new CheckInTracer();
        if (StringUtils2.equalsIgnoreCaseLength(devType, "2")) {
            // 测试逻辑
            fetchCheckInReward(dataPair -> {
                awardDialogHelper.showWelfareDialog(AppContextHolder.getContext(), window, null, dataPair.second);
            }, true);
            return;
        }

        ValueCallback<CheckInType> typeCallback = new ValueCallback<CheckInType>() {
            @Override
            public void onReceiveValue(CheckInType type) {
                // NU_AWARD and OU_AWARD share the TRY_AWARD handling, though the decision below
                // only produces TRY_AWARD, AUTO_CHECK_IN, LOGIN_AWARD and NONE.
                switch (type) {
                    case LOGIN_AWARD:
                        showUnloginToast();
                        break;
                    case NONE:
                        break;
                    case TRY_AWARD:
                    case NU_AWARD:
                    case OU_AWARD:
                        checkInSession.startCheckInProcess(entranceName);
                        fetchCheckInReward(pair -> dispatchAwardResult(signInCallback, pair), false);
                        break;
                    case AUTO_CHECK_IN:
                        checkInSession.startCheckInProcess(entranceName);
                        autoCheckIn(CameraAccountManager.getInstance().getUid(), pair -> {
                            // A fresh sign-in shows the welfare dialog and reports true only when
                            // the dialog reports true. An already-done, cached or failed sign-in
                            // reports true straight away.
                            if (pair.first) {
                                awardDialogHelper.showWelfareDialog(AppContextHolder.getContext(), window, pair1 -> {
                                    if (pair1) {
                                        if (signInCallback != null) {
                                            signInCallback.onReceiveValue(true);
                                        }
                                    }
                                }, pair.second);
                            } else {
                                if (signInCallback != null) {
                                    // 认为签到结束，但是因为已经签到过不弹窗，所以给一个回调
                                    signInCallback.onReceiveValue(true);
                                }
                            }
                        });
                        break;
                }
            }
        };
        int state = MeltaBexUserStatusHelper.USER_STATUS;
        boolean loginState = CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED;
        if (loginState) {
            // The flag key is the uid with the suffix appended and no separator, so uid "42" gives
            // "42has_show_award_dialog". It is read here with AccountManager's uid and written in
            // dispatchAwardResult with CameraAccountManager's uid.
            String key = AccountManager.getInstance().getUid() + "has_show_award_dialog";
            boolean hasShow = KeyValueStore.getInstance().getBoolean(key, false);
            if (!hasShow) {
                typeCallback.onReceiveValue(CheckInType.TRY_AWARD);
            } else {
                typeCallback.onReceiveValue(CheckInType.AUTO_CHECK_IN);
            }
        } else {
            boolean hasShowUnlogin = KeyValueStore.getInstance().getBoolean("has_show_un_login_dialog", false);
            if (!hasShowUnlogin) {
                typeCallback.onReceiveValue(CheckInType.LOGIN_AWARD);
            } else {
                typeCallback.onReceiveValue(CheckInType.NONE);
            }
        }
    }

    /**
     * Shows the logged-out prompt at most once per calendar day across all users, keyed by one
     * stored date.
     */
    private void showUnloginToast() {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat todaySdf = new SimpleDateFormat(ResourceUtil.getString(R.string.date_format), Locale.getDefault());
        String today = todaySdf.format(new Date(currentTime));
        String lastShowUnloginToastDateKey = "last_show_unlogin_toast_date";
        if (StringUtils2.equalsIgnoreCaseLength(today, prefs.getString(lastShowUnloginToastDateKey, ""))) {
            return;
        }
        new IsNuRequest().fetch(new ValueCallback<SKIsNuInfo>() {
            @Override
            public void onReceiveValue(SKIsNuInfo value) {
                // A failed isNu request stores nothing, so a later call the same day may try
                // again.
                if (value == null) {
                    return;
                }
                boolean hasShowUnloginToast = prefs.getBoolean("has_show_unlogin_toast", false);
                CheckInStatistics.statUnloginToast(value.isNu ? "unlogin_nu" : "unlogin_ou");
                // delayDismiss is true only until has_show_unlogin_toast has been stored once.
                ThreadManager.post(2, new AutoCheckInDialogTask(awardDialogHelper, value.isNu, AppContextHolder.getContext(), window, !hasShowUnloginToast));
                SharedPreferences.Editor editor = prefs.edit();
                // The date and flag are stored right after posting the dialog task, not after the
                // dialog shows.
                editor.putString(lastShowUnloginToastDateKey, today);
                editor.putBoolean("has_show_unlogin_toast", true);
                editor.apply();
            }
        });


    }

    /**
     * Runs inside a ThreadManager post. Marks the award dialog as seen so the next startCheckIn
     * takes AUTO_CHECK_IN. It then shows the welfare dialog for POP and TOAST, and reports true at
     * once for CACHED and NONE.
     */
    private void dispatchAwardResult(ValueCallback<Boolean> signInCallback, Pair<SignInCallback, SKWelFareInfo> pair) {
        ThreadManager.post(2, () -> {
            int status = MeltaBexUserStatusHelper.USER_STATUS;
            String userId = CameraAccountManager.getInstance().getUid();
            KeyValueStore.getInstance().putBoolean(userId + "has_show_award_dialog", true);
            if (pair.first == SignInCallback.POP || pair.first == SignInCallback.TOAST) {
                // POP and TOAST are treated the same here: both report to the session and show the
                // dialog.
                checkInSession.reportToastShown();
                awardDialogHelper.showWelfareDialog(AppContextHolder.getContext(), window, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        if (value) {
                            if (signInCallback != null) {
                                signInCallback.onReceiveValue(true);
                            }
                        }
                    }
                }, pair.second);
            } else if (pair.first == SignInCallback.CACHED) {
                if (signInCallback != null) {
                    signInCallback.onReceiveValue(true);
                }
            } else if (pair.first == SignInCallback.NONE) {
                if (signInCallback != null) {
                    signInCallback.onReceiveValue(true);
                }
            }
        });
    }

    public void clearCheckingIn() {
        checkingIn = false;
    }

    /**
     * Reads the "content" field as a JSON string, parses it into SKWelFareInfo and shows the
     * welfare dialog. Returns true only if nothing threw, so a missing content field or unparsable
     * text gives false.
     */
    public boolean showSignInToast(JSONObject object) {
        boolean result = false;
        try {
            String toastText = object.getString("content");
            SKWelFareInfo info = JSON.parseObject(object.getString("content"), SKWelFareInfo.class);
            awardDialogHelper.showWelfareDialog(AppContextHolder.getContext(), window, null, info);
            result = true;
        } catch (Throwable tr) {
        }
        return result;
    }
}
