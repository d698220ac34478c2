/*
 * Assembles the tracker. TrackerConfigBuilder gathers settings, and build creates the
 * TrackerConfig, whose constructor registers it in AppContextHolder; build then copies values into
 * that holder and runs init. init creates a LorveRexPlugin backed by the UtTracker singleton,
 * registers it with UTPluginMgr and builds the GestureCoordinator from the holder's context, so
 * the context must be stored before init runs. Afterwards, other code reaches the plugin, the
 * engine or its score provider through this instance, and send forwards events straight to
 * UtTracker. Each build replaces the global config and overwrites the holder's build-time fields.
 */
package app.analytics.config;

import android.content.Context;

import app.event4.ChainEventType;
import service.ServiceContext;
import app.session.UtTracker;
import app.valsatia.EventListener2;
import app.valsatia.LorveRexPlugin;

import com.uc.anticheat.lorverex.ReportChannel;
import com.ut.mini.module.plugin.UTPluginMgr;

import gesture3.GestureCoordinator;
import gesture3.ScoreProvider;

import java.util.Map;

public class TrackerConfig {

    private GestureCoordinator engine;

    private LorveRexPlugin tracker;

    /**
     * Private, so only the builder creates instances; registering here means AppContextHolder
     * points at this config before its engine exists.
     */
    private TrackerConfig() {
        AppContextHolder.setConfig(this);
    }

    /**
     * The policy is the builder's value, null when setPolicy was never called, and is handed
     * unchanged to the GestureCoordinator.
     */
    void init(ServiceContext policy) {
        tracker = new LorveRexPlugin();
        tracker.setService(UtTracker.getInstance());
        UTPluginMgr.getInstance().registerPlugin(tracker, false, null, null);
        engine = new GestureCoordinator(AppContextHolder.getContext(), UtTracker.getInstance(), policy);
    }

    public EventListener2 getPlugin() {
        return tracker;
    }

    /**
     * Uses no state of this instance; the event and its params map go as given to the UtTracker
     * singleton.
     */
    public void send(ChainEventType chainEventType, Map<String, String> params) {
        UtTracker.getInstance().trackEvent(chainEventType, params);
    }

    public GestureCoordinator getEngine() {
        return engine;
    }

    /**
     * engine is set by init, which build always runs, so a config returned by build has a non-null
     * engine here.
     */
    public ScoreProvider getEngineProvider() {
        return engine.getHandler();
    }

    /**
     * Defaults match AppContextHolder's initial values, except channel, which is null here rather
     * than empty.
     */
    public static class TrackerConfigBuilder {

        private Context context;

        private ServiceContext policy;
        private boolean initialized = false;
        private boolean started = false;
        private boolean sampleEnabled = false;
        private ReportChannel reportChannel = ReportChannel.DRC;
        private int batchSize = 0;
        private long startTime;
        private long pageStayTime;
        private int uploadInterval;
        private int sessionTimeout;
        private boolean exceptionEnabled = true;
        private int sampleRate;
        private boolean useSampleRate = true;
        private boolean autoTrack = true;
        private boolean debugMode;
        private String channel;

        /**
         * Only the context is required up front; build stores it in AppContextHolder before init
         * reads it back.
         */
        public TrackerConfigBuilder(Context context) {
            this.context = context;
        }

        public TrackerConfigBuilder setPolicy(ServiceContext policy) {
            this.policy = policy;
            return this;
        }

        public TrackerConfigBuilder setExceptionEnabled(boolean exceptionEnabled) {
            this.exceptionEnabled = exceptionEnabled;
            return this;
        }

        public TrackerConfigBuilder setSessionTimeout(int sessionTimeout) {
            this.sessionTimeout = sessionTimeout;
            return this;
        }

        public TrackerConfigBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public TrackerConfigBuilder setUploadInterval(int uploadInterval) {
            this.uploadInterval = uploadInterval;
            return this;
        }

        public TrackerConfigBuilder setPageStayTime(long pageStayTime) {
            this.pageStayTime = pageStayTime;
            return this;
        }

        public TrackerConfigBuilder setUseSampleRate(boolean useSampleRate) {
            this.useSampleRate = useSampleRate;
            return this;
        }

        public TrackerConfigBuilder setReportChannel(ReportChannel reportChannel) {
            this.reportChannel = reportChannel;
            return this;
        }

        public TrackerConfigBuilder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public TrackerConfigBuilder setAutoTrack(boolean autoTrack) {
            this.autoTrack = autoTrack;
            return this;
        }

        public TrackerConfigBuilder setSampleEnabled(boolean sampleEnabled) {
            this.sampleEnabled = sampleEnabled;
            return this;
        }

        public TrackerConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public TrackerConfigBuilder setInitialized(boolean initialized) {
            this.initialized = initialized;
            return this;
        }

        public TrackerConfigBuilder setStarted(boolean started) {
            this.started = started;
            return this;
        }

        public TrackerConfigBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public TrackerConfigBuilder setBatchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        /**
         * Context, flags and channel are written before init, while the report channel, timing,
         * sampling, debug and batch values are written after it. Code run during init therefore
         * still sees their earlier values, which are the holder's defaults on the first build.
         */
        public TrackerConfig build() {
            TrackerConfig trackerConfig = new TrackerConfig();
            AppContextHolder.setContext(context);
            AppContextHolder.setInitialized(initialized);
            AppContextHolder.setStarted(started);
            AppContextHolder.setSampleEnabled(sampleEnabled);
            AppContextHolder.setChannel(channel);
            trackerConfig.init(policy);
            AppContextHolder.setReportChannel(reportChannel);
            AppContextHolder.setStartTime(startTime);
            AppContextHolder.setSessionTimeout(sessionTimeout);
            AppContextHolder.setExceptionEnabled(exceptionEnabled);
            AppContextHolder.setPageStayTime(pageStayTime);
            AppContextHolder.setUseSampleRate(useSampleRate);
            AppContextHolder.setSampleRate(sampleRate);
            AppContextHolder.setAutoTrack(autoTrack);
            AppContextHolder.setDebugMode(debugMode);
            AppContextHolder.setBatchSize(batchSize);
            AppContextHolder.setUploadInterval(uploadInterval);
            return trackerConfig;
        }
    }
}
