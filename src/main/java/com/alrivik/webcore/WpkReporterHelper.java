/*
 * Wraps a lazily built EfsReporter that sends JSON event logs, gated by the CMS switch enable_efs,
 * which counts as on when unset. initReporter builds the reporter once with double-checked locking
 * on an AtomicBoolean, and every method that touches the reporter calls it first, so callers need
 * no setup order. The builder pulls record headers from getPublicHeaders, a map that is also built
 * once and later patched by refreshUserHeaders and updateNetType. A failed build is logged and
 * leaves reporter null, which the send paths check for.
 */
package com.alrivik.webcore;

import android.app.Application;
import android.util.Log;

import app.context2.AppContextHolder;
import cms.PelreTo;
import com.efs.sdk.base.EfsReporter;
import com.efs.sdk.base.listener.IWPKExceptionListener;
import com.efs.sdk.base.processor.action.ILogEncryptAction;
import com.efs.sdk.base.protocol.record.AbsRecordLog;
import com.efs.sdk.base.protocol.record.EfsJSONLog;
import com.uc.base.net.unet.impl.UnetManager;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.config.SoftInfo;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import device.CropContext;
import app.privacy.PrivacyDisclaimer;
import runtime.AppRuntimeState;
import placeholder.SafUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class WpkReporterHelper {
    /**
     * Set only after a successful build, so an exception leaves it false and the next call retries
     * the whole setup.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static EfsReporter reporter;
    /**
     * volatile so that the double-checked read in getPublicHeaders sees a fully filled map.
     */
    private static volatile Map<String, String> headers;

    public static final int TRACE_DEFAULT = 0;

    /**
     * Returns before building anything when the switch is off.
     */
    public static void sendLog(String eventId, Map<String, String> params) {
        if (!isEnabled()) {
            return;
        }
        AbsRecordLog log = new EfsJSONLog(eventId);
        // The params are copied into a new HashMap, so a null params map throws
        // NullPointerException here.
        log.putMap(new HashMap<>(params));
        initReporter();
        // A null reporter after initReporter means the build failed, and the log is dropped.
        if (reporter == null) {
            return;
        }
        reporter.send(log, true);
    }

    public static boolean isEnabled() {
        // Read from CMS on every call, so the switch can change at runtime.
        return "1".equals(CMSService.getInstance().getParamConfig("enable_efs", "1"));
    }

    public static void initReporter() {
        try {
            if (!isEnabled()) {
                return;
            }
            // Fast path without the lock. The check is repeated inside the lock so that two
            // threads racing here build only one reporter.
            if (initialized.get()) {
                return;
            }
            synchronized (WpkReporterHelper.class) {
                if (initialized.get()) {
                    return;
                }
                Application context = (Application) AppContextHolder.getAppContext();
                // Privacy consent decides whether logs are encrypted: with consent an AES-128
                // encrypt and decrypt pair is installed, and without it the action is null.
                boolean isAgree = PrivacyDisclaimer.isAgreed(AppContextHolder.getAppContext());
                // The attribute cap for trace spans comes from CMS, or 300 when the key is unset.
                com.efs.tracing.TraceLimits.maxAttributes = PelreTo.getInt("cms_wpk_trace_span_attribute_count_limit", 300);
                EfsReporter.Builder builder = new EfsReporter.Builder(context, "YOUR_WPK_APP_ID", "YOUR_WPK_APP_SECRET")
                        .uid(UtdidProvider.getUtdid())
                        .debug(false)
                        .enableWaStat(true)
                        .publicParams(new EfsReporter.Builder.IPublicParams() {
                            @Override
                            public Map<String, String> getRecordHeaders() {
                                // Returns the same cached map instance on every call.
                                return WpkReporterHelper.getPublicHeaders();
                            }
                        });

                if (isAgree) {
                    builder.logEncryptAction(new ILogEncryptAction() {
                        private static final int DEFAULT_DE_VAL = 3;

                        @Override
                        public int getDeVal() {
                            return DEFAULT_DE_VAL;
                        }

                        @Override
                        public byte[] decrypt(String s, byte[] bytes) {
                            return EncryptHelper.decrypt(bytes, EncryptMethod.SECURE_AES128);
                        }

                        @Override
                        public byte[] encrypt(String s, byte[] bytes) {
                            return EncryptHelper.encrypt(bytes, EncryptMethod.SECURE_AES128);
                        }
                    });
                } else {
                    builder.logEncryptAction(null);
                }

                // SDK exceptions and log lines go to ULog. Exceptions are logged at info level,
                // and the other messages keep their info, warning or error level.
                builder.exceptionHandler(new IWPKExceptionListener() {
                            @Override
                            public void onException(Throwable e) {
                                ULog.i("WPK.Exception", "", e);
                            }

                            @Override
                            public void onLogInfo(String logName, String msg) {
                                ULog.i(logName, msg);
                            }

                            @Override
                            public void onLogWarning(String logName, String msg) {
                                ULog.w(logName, msg);
                            }

                            @Override
                            public void onLogError(String logName, String msg) {
                                ULog.e(logName, msg);
                            }
                        });

                builder.isQuark(true);
                reporter = builder.build();

                // Tracing is initialized after the reporter is built, using the same app id and
                // secret arguments and the utdid, and then the trace batch size is set to 100.
                com.efs.tracing.TracingConstants.init(context, "YOUR_WPK_APP_ID", "YOUR_WPK_APP_SECRET", UtdidProvider.getUtdid(), false);
                com.efs.tracing.TraceProvider.getInstance().setBatchSize(100);
                initialized.set(true);
            }

        } catch (Throwable throwable) {
            Log.e("WpkCoreIniter", "ensureEfsReporter: ", throwable);
        }
    }

    /**
     * Built once on the first call from build, channel, brand, install-type, trace, user, network,
     * A/B and storage fields. Values such as uid and u_net are snapshots taken at that moment, and
     * only refreshUserHeaders and updateNetType change them afterwards.
     */
    public static Map<String, String> getPublicHeaders() {
        if (headers == null) {
            synchronized (WpkReporterHelper.class){
                if (headers == null) {
                    // This local variable shadows the field, so the puts fill the new map until
                    // the assignment at the end publishes it in one step.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("bver", "10.0.0.141");
                    headers.put("bsver", "release");
                    headers.put("product", "zaodian");
                    headers.put("bserial", "251107112314");
                    headers.put("channel", SoftInfo.getCh());
                    headers.put("channel_bw", SoftInfo.getChFix());
                    headers.put("biz.channel_origin", SoftInfo.getCh());
                    headers.put("biz.channel", SoftInfo.getChFix());
                    headers.put("biz.channel_group", SoftInfo.getChGroup());
                    headers.put("brandid", SoftInfo.getBid());
                    headers.put("brandid_bw", SoftInfo.getBidFix());
                    headers.put("w_ni", String.valueOf(AppRuntimeState.getInstallType()));
                    headers.put("w_wtid", String.valueOf(AppLaunchTraceHelper.getTraceId()));
                    headers.put("uid", UtdidProvider.getUtdid());
                    headers.put("utdid", UtdidProvider.getUtdid());
                    headers.put("u_net", UnetManager.getInstance().getConnectionType());
                    headers.put("app.install_type", String.valueOf(AppRuntimeState.getInstallType()));
                    headers.put("wk_ab_test_id", ABTestHelper.getInstance().getTestIds());
                    headers.put("wk_ab_data_id", ABTestHelper.getInstance().getDataIds());
                    headers.put("wk_ohos_ver", CropContext.getOhosVersion());
                    // Scoped storage is recorded as "1" when active and "0" otherwise.
                    headers.put("wl_scope_s", SafUtils.isScopedStorage()?"1":"0");
                    WpkReporterHelper.headers = headers;
                }
            }
        }
        return headers;
    }

    /**
     * Returns an empty immutable map when the reporter is unavailable.
     */
    public static Map<String, Object> getSdkConfig() {
        initReporter();
        if (reporter == null) {
            return Collections.emptyMap();
        }
        return reporter.getAllSdkConfig();
    }

    /**
     * Builds the reporter only when the switch is on, but returns any reporter already built even
     * if the switch is now off, and null if none was ever built.
     */
    public static EfsReporter getReporter() {
        if (isEnabled()) {
            initReporter();
        }
        return reporter;
    }

    /**
     * Sets the two id strings as headers directly on the WPK reporter, and only when the switch is
     * on and a reporter exists.
     */
    public static void addAbTestHeaders(String testIds, String dataIds) {
        if (!isEnabled()) {
            return;
        }
        initReporter();
        if (reporter != null) {
            reporter.getWPKReporter().addHeader("wk_ab_test_id", testIds);
            reporter.getWPKReporter().addHeader("wk_ab_data_id", dataIds);
        }
    }

    /**
     * Updates the user and launch headers on the reporter, then the uid and utdid in the cached
     * map if that map exists. The cached map is patched even when the reporter is null, as long as
     * the switch is on.
     */
    public static void refreshUserHeaders() {
        if (!isEnabled()) {
            return;
        }
        initReporter();
        if (reporter != null) {
            reporter.getWPKReporter().setUid(UtdidProvider.getUtdid());
            reporter.getWPKReporter().addHeader("utdid", UtdidProvider.getUtdid());
            reporter.getWPKReporter().addHeader("app.launch_origin", UtBootStatHelper.getInstance().getLaunchOrigin());
            // "0" marks a cold start and "1" marks any other start.
            reporter.getWPKReporter().addHeader("app.launch_type", RuntimeSettings.sIsColdStart ? "0" : "1");
            reporter.getWPKReporter().addHeader("app.launch_scene", UtBootStatHelper.getInstance().getLaunchScene().getDesc());
        }
        if (headers != null) {
            headers.put("uid", UtdidProvider.getUtdid());
            headers.put("utdid", UtdidProvider.getUtdid());
        }
    }

    /**
     * Only patches a map that already exists and ignores the switch. Before getPublicHeaders has
     * built the map, the value is dropped, and the later build reads the connection type itself.
     */
    public static void updateNetType(String netType) {
        if (headers != null) {
            headers.put("u_net", netType);
        }
    }
}
