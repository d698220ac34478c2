package com.uc.belsavel.lib;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.uc.belsavel.BelsaVel;
import com.uc.belsavel.lib.service.BelsaVelService;
import gz.BackgroundMonitor;
import boost.ProfileStore;
import iz.ProfileChecker;
import iz.ProfileFile;
import iz.ProfileWriter;
import app.boost.BoostReporter;
import app.log2.BoostUtils;
import app.log2.LogUtils2;
import app.log2.ProcessUtils2;

import java.io.File;

/**
 * Runs the launch-boost flow on the main process: after a delay it checks the stored profile
 * state, writes the profile on a worker thread, and starts BelsaVelService once, according to
 * the compile policy.
 */
public class BelsaVelClient {

    final Application app;
    final BoostReporter callback;
    private final BelsaVel.CompileProfilePolicy compilePolicy;
    private final StartServiceHandler handler;
    private final int delayMillis;
    private final int writeLimit;
    private final String profileKey;
    BackgroundMonitor backgroundMonitor;
    volatile boolean pendingCompile;    //等待编译
    private boolean serviceStarted = false;
    private boolean writingProfile = false;
    private boolean boostStarted = false;

    public BelsaVelClient(Application app, String profileKey, BoostReporter callback, BelsaVel.CompileProfilePolicy compilePolicy, int writeLimit, int delaySeconds) {
        this.app = app;
        this.profileKey = profileKey;
        this.callback = callback;
        this.writeLimit = writeLimit;
        this.compilePolicy = compilePolicy;
        // delaySeconds is converted to milliseconds, so 5 becomes 5000; the same delay is used for
        // the first check and for the foreground compile.
        delayMillis = 1000 * delaySeconds;
        this.handler = new StartServiceHandler(Looper.getMainLooper());
    }

    /**
     * A pending MSG_START_CMD is never queued twice, so several triggers in a row start the
     * service at most once per pending message.
     */
    static void scheduleCompile(final BelsaVelClient client, long delayMillis) {
        Handler handler = client.handler;
        if (!handler.hasMessages(StartServiceHandler.MSG_START_CMD)) {
            handler.sendEmptyMessageDelayed(StartServiceHandler.MSG_START_CMD, delayMillis);
        }
    }

    /**
     * Runs on the main looper. A changed key (version code plus APK size, for example "120_48213"
     * when no key is given) clears the stored state, so a new build writes and compiles again.
     */
    static void checkProfile(final BelsaVelClient client) {
        long beginTime = System.currentTimeMillis();
        try {
            ProfileStore original = ProfileStore.getInstance(client.app);
            String key;
            if (client.profileKey != null) {
                key = client.profileKey;
            } else {
                key = BoostUtils.getVersionCode(client.app) + "_" + BoostUtils.getApkSize(client.app);
            }
            if (original.updateVersionCode(key)) {
                original.reset();
            }
            boolean startWriteProfile = false;
            ProfileStore profileStore = ProfileStore.getInstance(client.app);
            //根据writeProfileSucceed和writeProfileTooMuch判断
            if (profileStore.getHasWritePro()) {
                LogUtils2.formatVerbose("Boost.BelsaVelClient", "writeProfile hasWriteProfileSucceed, just return!");
            } else if (profileStore.rewriteProfileIfNeeded(client.writeLimit)) {
                LogUtils2.formatVerbose("Boost.BelsaVelClient", "writeProfile writeProfileTooMuch, just return!");
            } else {
                startWriteProfile = true;
            }

            // writingProfile keeps a second check from starting another write thread while this
            // client lives.
            if (startWriteProfile && client.app != null && !client.writingProfile) {
                client.writingProfile = true;
                Thread writeThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long beginTime = System.currentTimeMillis();
                        int result = -1;
                        long beforeSize = 0;
                        long afterSize = 0;
                        LogUtils2.formatDebug("Boost.BelsaVelClient", "writeProfile real start");
                        try {
                            ProfileChecker profileChecker = new ProfileChecker(client.app);
                            if (!profileChecker.isSupported()) {
                                result = 1;
                            } else {
                                ProfileFile profileFile = new ProfileFile(client.app);
                                File file = profileFile.getFile();
                                // A missing or empty profile file reports code 2 without writing;
                                // an unsupported device reports code 1.
                                if (file == null || file.length() == 0) {
                                    result = 2;
                                } else {
                                    ProfileWriter profileWriter = new ProfileWriter(client.app, profileChecker, profileFile);
                                    result = profileWriter.write();
                                    beforeSize = profileWriter.getBeforeSize();
                                    afterSize = profileWriter.getAfterSize();
                                    ProfileStore mockStore = ProfileStore.getInstance(client.app);
                                    //返回值，0：成功，其他：失败
                                    if (result == 0) {
                                        mockStore.setHasWritePro();
                                        // If a compile was asked for while the write was still
                                        // running, the service start is retried at once now that
                                        // the write has succeeded.
                                        if(client.pendingCompile){
                                            LogUtils2.formatDebug("Boost.BelsaVelClient", "writeProfile success, try to startCompileProfile again!");
                                            scheduleCompile(client, 0);
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            LogUtils2.formatDebug("Boost.BelsaVelClient", "writeProfile total use %dms, return code:%d, before size:%d, after size:%d",
                                    System.currentTimeMillis() - beginTime,
                                    result,
                                    beforeSize,
                                    afterSize);
                            client.callback.onWriteProfileResult(result, BoostUtils.stackTraceToString(e),
                                    beforeSize,
                                    afterSize);
                            return;
                        }
                        LogUtils2.formatDebug("Boost.BelsaVelClient", "writeProfile total use %dms, return code:%d, before size:%d, after size:%d",
                                System.currentTimeMillis() - beginTime,
                                result,
                                beforeSize,
                                afterSize);
                        client.callback.onWriteProfileResult(result, BoostUtils.stackTraceToString(null),
                                beforeSize,
                                afterSize);
                    }
                }, "WriteProfileThread");
                writeThread.start();
            }

            if (client.compilePolicy == BelsaVel.CompileProfilePolicy.NONE) {
                LogUtils2.formatVerbose("Boost.BelsaVelClient", "CompileProfilePolicy.NONE, just return!");
                return;
            }

            ProfileStore compileStore = ProfileStore.getInstance(client.app);
            // A stored compile result from an earlier run is reported again on each check.
            if (compileStore.consumeNeedStatC()) {
                client.callback.onCompileProfileResult(
                        compileStore.getHasCPro(),
                        compileStore.getAndClearCException(),
                        compileStore.getOdexBeforeC(),
                        compileStore.getOdexAfterCo());
            }

            ProfileStore profileStore2 = ProfileStore.getInstance(client.app);
            boolean startCompileProfile = false;
            //根据compileProfileSucceed和compileProfileTooMuch判断
            if (profileStore2.getHasCPro()) {
                LogUtils2.formatVerbose("Boost.BelsaVelClient", "has compile profile success, just return!");
            } else if (profileStore2.hasCProCountExceeded(client.writeLimit)) {
                LogUtils2.formatVerbose("Boost.BelsaVelClient", "writeProfile writeProfileTooMuch, just return!");
            } else {
                startCompileProfile = true;
            }

            if (startCompileProfile) {
                if (client.compilePolicy == BelsaVel.CompileProfilePolicy.BACKGROUND) {
                    // The listener receives the store that was read before the write thread
                    // started, and checks hasWriteSucceed only when the app goes to the
                    // background.
                    client.backgroundMonitor.addListener(new AppBackgroundListener(client, original));
                } else if (client.compilePolicy == BelsaVel.CompileProfilePolicy.FOREGROUND) {
                    // A foreground compile needs a written profile first; otherwise pendingCompile
                    // lets the write thread schedule the compile when it finishes.
                    client.pendingCompile = true;
                    if (original.getHasWritePro()) {
                        long delayMillis = client.delayMillis;
                        if (!client.handler.hasMessages(StartServiceHandler.MSG_START_CMD)) {
                            client.handler.sendEmptyMessageDelayed(StartServiceHandler.MSG_START_CMD, delayMillis);
                        }
                    } else {
                        LogUtils2.formatVerbose("Boost.BelsaVelClient", "compile profile foreground, but need to wait writeProfile Succeed, just return!");
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils2.logError("Boost.BelsaVelClient", "check boost profile occur exception:" + e.getMessage());
        } finally {
            LogUtils2.formatDebug("Boost.BelsaVelClient", "boost check profile use %dms", System.currentTimeMillis() - beginTime);
        }
    }

    /**
     * Runs only once per instance; later calls return at once even if the first call stopped
     * because the SDK or process was not supported.
     */
    public void start2() {
        if (app == null) {
            return;
        }
        if (boostStarted) {
            return;
        }
        boostStarted = true;
        /**
         * only support android 7.0 ~ 10
         */
        boolean supported;
        // API levels 24 to 29 inclusive.
        if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT <= 29) {
            supported = true;
        } else {
            supported = false;
        }
        if (!supported) {
            LogUtils2.formatVerbose("Boost.BelsaVelClient", "boost profile is not supported");
            return;
        }

        /**
         * we only process on main process
         */
        if (!ProcessUtils2.isMainProcess(app)) {
            LogUtils2.formatVerbose("Boost.BelsaVelClient", "boost profile is only process on main process, just return!");
            return;
        }

        // backgroundMonitor is created here before the delayed check, because checkProfile adds
        // its listener to it under the BACKGROUND policy.
        if (compilePolicy == BelsaVel.CompileProfilePolicy.BACKGROUND) {
            backgroundMonitor = new BackgroundMonitor(app);
            BackgroundMonitor.BackgroundListener backgroundListener = new BackgroundMonitor.BackgroundListener() {
                @Override
                public void onAppBackground() {
                    LogUtils2.formatVerbose("Boost.BelsaVelClient", "onAppBackground, but need to wait writeProfile Succeed, just return!");
                    pendingCompile = true;
                }
            };
            backgroundMonitor.addListener(backgroundListener);
        }

        LogUtils2.formatDebug("Boost.BelsaVelClient", "boost profile check will delay after %d ms", delayMillis);
        Runnable action = new Runnable() {
            @Override
            public void run() {
                BelsaVelClient.checkProfile(BelsaVelClient.this);
            }
        };
        handler.postDelayed(action, delayMillis);
    }

    /**
     * Runs on the main looper; serviceStarted lets the service start only once per client, even if
     * several messages arrive.
     */
    public class StartServiceHandler extends Handler {
        static final int MSG_START_CMD = 1;

        public StartServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_START_CMD) {
                if (app != null && !serviceStarted) {
                    serviceStarted = true;
                    try {
                        Intent intent = new Intent(app, BelsaVelService.class);
                        // A failure to start the service is ignored, but serviceStarted stays
                        // true, so no retry follows.
                        app.startService(intent);
                    } catch (Throwable ignore) {}
                }
            }
        }
    }
}
