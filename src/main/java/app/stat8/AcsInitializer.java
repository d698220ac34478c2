/*
 * Starts ACS by building a Bundle of build, channel, device and session values and registering the
 * stat module. Unless the enable_anti_cheat_sdk preference is off, it then reads limits and
 * intervals from preferences, builds the task list and settings, and hooks lifecycle callbacks.
 * Everything is then sent to AcsCore's handler in one message. Preference values that fail to
 * parse fall back to fixed defaults instead of aborting.
 */
package app.stat8;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import app.acsconfig.AcsSettings;
import app.acsconfig.ErrorLimit;
import app.acs.AcsLifecycle;
import app.acs.AcsSession;
import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import app.stat7.AcsStatReporter;
import app.stat7.AcsTaskInfo;
import app.stat7.HolmesStatReporter;
import app.stat7.StatParams;

import cn.cytetor.acs.AcsCore;
import cn.cytetor.acs.module.ACSModuleServices;
import cn.cytetor.acs.module.IStatModule;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.LanguageUtil;
import com.alrivik.config.SoftInfo;

import runtime.AppRuntimeState;

import java.util.ArrayList;

public class AcsInitializer {

    public static void init() {
        final Bundle bundle = new Bundle();
        bundle.putString("utdid", UtdidProvider.getUtdid());
        bundle.putString("fr", "android");
        bundle.putString("bid", SoftInfo.getBid());
        bundle.putString("pfid", "3300");
        bundle.putString("ch", SoftInfo.getCh());
        bundle.putString("bch", SoftInfo.getChFix());
        bundle.putString("prd", "zaodian");
        bundle.putString("lang", LanguageUtil.getLanaguage());
        bundle.putString("btype", SoftInfo.getBType());
        bundle.putString("bmode", SoftInfo.getBMode());
        bundle.putString("ver", "10.0.0.141");
        bundle.putString("sver", "release");
        bundle.putString("bseq", "251107112314");
        bundle.putString("host", CMSService.getInstance().getParamConfig("acs_upload_host", "https://acs-upload.example"));
        // getSession and getToken clear the persisted copy once they return a non-blank value, so
        // after a restart these are empty unless something saves new ones.
        bundle.putString("ucb", ScanResultSource.getSession());
        bundle.putString("can", ScanResultSource.getToken());

        int level = StatModule.DEFAULT_LEVEL;
        ACSModuleServices.register(IStatModule.class, StatModule.InstanceHolder.getInstance());
        final ScanResultSource sessionSource = new ScanResultSource();

        // The preference defaults to "1", so setup runs unless a stored value differs; "0" or any
        // other value skips everything below.
        if ("1".equals(PrefsUtil.getString("enable_anti_cheat_sdk", "1"))) {
            int limitValue;
            try {
                // A missing config gives Integer.MAX_VALUE. A non-numeric one such as "abc" makes
                // Integer.valueOf throw, which lands on the same value.
                String config = PrefsUtil.getString("anti_cheat_sdk_config", (String)null);
                if (config != null) {
                    limitValue = Integer.valueOf(config);
                } else {
                    limitValue = Integer.MAX_VALUE;
                }
            } catch (Exception e) {
                limitValue = Integer.MAX_VALUE;
            }

            final ArrayList<AcsTaskInfo> tasks = new ArrayList<>();
            // With the switch off there is only the Holmes reporter. With it on there is the ACS
            // reporter plus Holmes, or the ACS reporter alone when acs_drc_keep_wa_switch is
            // false.
            if (PrefsUtil.getBoolean("acs_drc_switch", false)) {
                tasks.add(new AcsStatReporter(AppContextHolder.getContext()));
                if (PrefsUtil.getBoolean("acs_drc_keep_wa_switch", true)) {
                    tasks.add(new HolmesStatReporter(new StatParams(bundle)));
                }
            } else {
                tasks.add(new HolmesStatReporter(new StatParams(bundle)));
            }

            int reportInterval = 86400000;
            try {
                // When valueOf throws, the assignment never happens and the default set above
                // stays; the detect interval below works the same way.
                reportInterval = Integer.valueOf(PrefsUtil.getString("acs_report_interval", "86400000"));
            } catch (Exception e) {
            }

            int detectInterval = 60000;
            try {
                detectInterval = Integer.valueOf(PrefsUtil.getString("acs_detect_change_interval", "60000"));
            } catch (Exception e) {
            }

            int sampleRate;
            if (AppRuntimeState.isEnabled()) {
                sampleRate = 10;
            } else {
                sampleRate = 30;
            }

            AcsSettings.Builder builder = new AcsSettings.Builder();
            builder.reportInterval = reportInterval;
            builder.sampleRate = sampleRate;
            builder.detectInterval = detectInterval;
            ErrorLimit errorLimit = new ErrorLimit(limitValue);
            builder.errorLimit = errorLimit;
            AcsSettings settings = new AcsSettings(builder, null);
            // The cast needs the holder's context to be the Application; any other Context type
            // throws ClassCastException.
            Application application = (Application)AppContextHolder.getContext();
            AcsLifecycle.config = settings;
            Application.ActivityLifecycleCallbacks callbacks = AcsLifecycle.lifecycleCallbacks;
            // Unregistering first keeps the same callbacks object from being registered twice if
            // init() runs again.
            application.unregisterActivityLifecycleCallbacks(callbacks);
            application.registerActivityLifecycleCallbacks(callbacks);
            AcsSession acsSession = new AcsSession();
            acsSession.context = application;
            acsSession.session = sessionSource;
            acsSession.items = tasks;
            // The bundle goes along as the message data; it is the same object the Holmes
            // reporter's StatParams was built from.
            Message message = Message.obtain();
            message.what = 1;
            message.obj = acsSession;
            message.setData(bundle);
            int state = AcsCore.state;
            AcsCore.Holder.handler.sendMessage(message);
        }

    }

}
