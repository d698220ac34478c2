/*
 * Decides when to show a logged-in user the dialog that asks them to upgrade a QQ or WeChat login,
 * and shows it. remindIfDue throttles checks and runs maybeRemindRefill on a worker thread. That
 * method applies the daily limit and the per-cycle quota kept in preferences per uid, then starts
 * a RealNameCallbackTask with a LoginTypeCallback that leads to onLoginTypeReceived. For QQ or
 * WeChat, showRefillDialog is posted to queue 2; it shows the dialog and increments both the daily
 * and per-cycle counters.
 */
package app.jalsalix;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.RealNameCallbackTask;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.ui.prodialog.ProDialog5;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *
 *
 * 该类用于判断和管理是否补openId。
 *
 */
public class JalsaLixManager {

    private static class ManagerHolder {
        static JalsaLixManager INSTANCE = new JalsaLixManager();
    }

    public static JalsaLixManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    private JalsaLixManager() {
        // do nothing, disable creation.
    }

    /**
     * Time in ms of the last accepted check; it starts at 0, so the first call always runs.
     */
    private long lastCheckTime = 0;
    private boolean dialogShowing = false;

    public void remindIfDue() {
        // Calls that arrive within 300 ms of the last accepted one are dropped.
        if (System.currentTimeMillis() - lastCheckTime > 300) {
            lastCheckTime = System.currentTimeMillis();
            ThreadManager.execute(() -> maybeRemindRefill(this));
        }

    }

    private void maybeRemindRefill(JalsaLixManager manager) {
        JalsaLixConfig config = JalsaLixConfig.ConfigHolder.INSTANCE;
        if (config.isGuideEnabled()) {
            if (AccountManager.getInstance().isLoggedIn()) {
                boolean shouldRemind = false;
                // Nothing happens once today's count reaches showNumPerDay, so with a limit of 0
                // no reminder is ever considered.
                if (manager.getTodayShownCount() < config.getShowNumPerDay()) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String todayStr = sdf.format(calendar.getTime());
                        // The stored value is the date the next cycle begins. When none is stored,
                        // today is used, which starts a new cycle at once.
                        String savedDate = PrefsUtil.getString(JalsaLixConstants.SP_KEY_DAY_NUM_IN_CYCLE + AccountManager.getInstance().getUid(), todayStr);
                        Date perCycleDate = sdf.parse(savedDate);
                        // True whenever the stored date is today or earlier, because now is after
                        // midnight of any past or current date.
                        if ((calendar.getTime().after(perCycleDate) || TextUtils.equals(savedDate, todayStr))) {
                            // Starts a new cycle. The next start is stored as today plus
                            // dayNumPerCycle days (a value of 7 gives a date one week ahead), and
                            // the quota is reset to showNumPerCycle with zero shown.
                            calendar.add(Calendar.DAY_OF_YEAR, config.getDayNumPerCycle());
                            PrefsUtil.putString(JalsaLixConstants.SP_KEY_DAY_NUM_IN_CYCLE + AccountManager.getInstance().getUid(), sdf.format(calendar.getTime()));
                            if (config.getShowNumPerCycle() > 0) {
                                //新周期开始，重置本周期的展示次数
                                PrefsUtil.putInt(JalsaLixConstants.SP_KEY_TOTAL_AUTO_RENEW_TIMES + AccountManager.getInstance().getUid(), config.getShowNumPerCycle());
                                PrefsUtil.putInt(JalsaLixConstants.SP_KEY_AUTO_RENEW_TIMES + AccountManager.getInstance().getUid(), 0);
                                shouldRemind = true;
                            }
                        } else {
                            // Within a cycle, remind only while the shown count is below the quota
                            // stored at the start of the cycle.
                            int times = PrefsUtil.getInt(JalsaLixConstants.SP_KEY_AUTO_RENEW_TIMES + AccountManager.getInstance().getUid(), 0);
                            int totalTimes = PrefsUtil.getInt(JalsaLixConstants.SP_KEY_TOTAL_AUTO_RENEW_TIMES + AccountManager.getInstance().getUid(), 0);
                            if (times < totalTimes) {
                                shouldRemind = true;
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    // A LoginTypeCallback bound to this manager is handed to the task, and
                    // onLoginTypeReceived runs when that callback receives a value.
                    if (shouldRemind) {
                        AccountManager accountManager = AccountManager.getInstance();
                        LoginTypeCallback callback = new LoginTypeCallback(manager);
                        RealNameCallbackTask task = new RealNameCallbackTask(accountManager, callback);
                        ThreadManager.execute(task);
                    }
                }
            }
        }
    }

    /**
     * Returns today as yyyyMMdd. If formatting throws, it returns the whole days since the epoch
     * instead, so 3 × 86400000 ms gives "3".
     */
    private String getTodayKey() {
        String todayKey;
        try {
            // The key is the date, so a stored count matches only within the same day.
            DateFormat sdf = SystemUtil.getDateFormat("yyyyMMdd");
            Date day = new Date();
            todayKey = sdf.format(day);
        } catch (Exception e) {
            long dayStamp = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
            todayKey = dayStamp + "";
        }
        return todayKey;
    }

    /**
     * The stored value has the form "<todayKey>_<count>", and the count after the key and
     * underscore is returned, so "<todayKey>_2" gives 2. A missing, malformed or other-day value
     * gives 0, so the count resets each day.
     */
    private int getTodayShownCount() {
        String value = PrefsUtil.getString(JalsaLixConstants.SP_KEY_SHOW_PER_DAY + AccountManager.getInstance().getUid(), "");
        String todayKey = getTodayKey();
        if (!TextUtils.isEmpty(value) && value.contains(todayKey) && value.length() > todayKey.length() + 1) {
            String shownStr = value.substring(todayKey.length() + 1);
            try {
                return Integer.parseInt(shownStr);
            } catch (Exception e) {
                e.getStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Only the qq and wechat login types lead to the dialog; other values, including null, are
     * ignored.
     */
    void onLoginTypeReceived(String loginType) {
        if (TextUtils.equals(loginType, "qq") || TextUtils.equals(loginType, "wechat")) {
            ThreadManager.post(2, () -> JalsaLixManager.this.showRefillDialog(loginType));
        }
    }

    private void showRefillDialog(String loginType) {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        ProDialog5 dialog = new ProDialog5(AppContextHolder.getContext());
        dialog.setDialogType(6);
        JalsaLixConfig config = JalsaLixConfig.ConfigHolder.INSTANCE;
        dialog.setDialogTitle(config.getDialogTitle());
        dialog.setContentText(config.getDialogSubtitle());
        dialog.setButtonText("立即升级");
        dialog.setOnCancelListener(new RefillDialogCancelListener());
        dialog.setOnClickListener(new RefillDialogClickListener(this, loginType, dialog));
        dialog.show();
        StatAgent.onExposure(HomePageStatKeys.REFILL_DIALOG_SHOW);
        // Counters are written after the dialog shows: the daily value becomes "<todayKey>_<n+1>"
        // and the per-cycle shown count rises by one, and maybeRemindRefill compares both against
        // its limits.
        int todayShownCount = getTodayShownCount() + 1;
        String todayKey = getTodayKey();
        PrefsUtil.putString(JalsaLixConstants.SP_KEY_SHOW_PER_DAY + AccountManager.getInstance().getUid(), todayKey + "_" + todayShownCount);
        int value = PrefsUtil.getInt(JalsaLixConstants.SP_KEY_AUTO_RENEW_TIMES + AccountManager.getInstance().getUid(), 0) + 1;
        PrefsUtil.putInt(JalsaLixConstants.SP_KEY_AUTO_RENEW_TIMES + AccountManager.getInstance().getUid(), value);
    }
}
