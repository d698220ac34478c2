/*
 * Runs the browser activity's creation-time start-up work for the given activity and its saved
 * extras. It ends the main-activity start trace and passes a StartupContextLogTask for the
 * launching intent to UlogManager.runWhenReady. It then classifies the launch: a launcher start is
 * recorded as normal, and any other intent goes to a StartUpNotifyHandler. Afterwards it repairs
 * bundle class loaders, counts the activity creation, starts FPS monitoring, sets
 * StartupState.started, hands the activity to LaunchBooter and turns off automatic page tracking
 * in UTAnalytics.
 */
package app.bootstrap2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import tm1.LaunchBooter;
import app.startup.StartupContextLogTask;
import app.ulog.UlogManager;
import com.uc.push.data.PushMsg;
import com.alrivik.BrowserActivity;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.startup.StartupCallback;
import com.alrivik.startup.from.StartUpNotifyHandler;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.alrivik.util.BundleClassLoaderFixer;
import com.ut.mini.UTAnalytics;
import json.mapper.JsonMapper;
import fps.FpsMonitorInit;

/**
 * 主要做以下工作：
 * <ul>
 *     <li>记录相关页面时间</li>
 *     <li>判断是从哪个入口进入</li>
 *     <li>fps 监控</li>
 * </ul>
 */
public final class BrowserCreateTask implements Runnable {

    public final BrowserActivity activity;
    public final Bundle extras;

    public BrowserCreateTask(BrowserActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public final void run() {
        BrowserActivity activity = this.activity;
        Bundle extras = this.extras;

        // 记录相关页面时间
        AppLaunchTraceHelper.endMainActivityStart();
        Intent intent = activity.getIntent();
        UlogManager.runWhenReady(new StartupContextLogTask(intent));
        // A normal launch needs action MAIN plus the LAUNCHER category, as from a home-screen
        // icon; any other action or a missing category takes the notify branch.
        boolean isNormalLaunch = intent != null &&
                Intent.ACTION_MAIN.equals(intent.getAction()) &&
                intent.hasCategory(Intent.CATEGORY_LAUNCHER);
        if (!isNormalLaunch) {
            StartUpNotifyHandler handler = new StartUpNotifyHandler();
            PushMsg msg = null;
            // Only the uc_action_open_push action carries a message, read as JSON from
            // key_push_msg. A mapped message turns on the boot optimisation and goes to
            // onPushClicked; if mapping yields null, the intent is handled generically instead.
            if (TextUtils.equals(intent.getAction(), "uc_action_open_push")) {
                msg = JsonMapper.fromJson(intent.getStringExtra("key_push_msg"),
                                          PushMsg.class);
            }
            RuntimeSettings.sIntentParsing = true;
            if (msg != null) {
                RuntimeSettings.setEnableUnetBootOptimize(true);
                handler.onPushClicked(msg);
            } else {
                handler.handleIntent(activity, intent);
            }
        } else { // 正常启动
            StartupCallback.dispatchIntent(StartupCallback.StartupIntentType.NONE, null);
            ActivePromotionTrace.traceAppNormalStart();
        }

        BundleClassLoaderFixer.INSTANCE.fixBundleClassLoaders(activity, extras);

        activity.getApplication();
        RuntimeSettings.incActivityCreateCount();

        // fps 监控
        FpsMonitorInit.startFpsMonitor(activity);
        StartupState.started = true;

        LaunchBooter.getInstance().setActivity(activity);
        UTAnalytics.getInstance().turnOffAutoPageTrack();
    }
}
