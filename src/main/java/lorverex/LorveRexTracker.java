package lorverex;

import android.content.Context;

import com.uc.anticheat.lorverex.ReportChannel;

import app.device.BatteryInfo;
import app.event4.ChainEventType;
import app.session.UtTracker;
import app.valsatia.LorveRexPlugin;
import gesture3.ScoreModel;
import service.ServiceContext;

import java.util.Map;

/**
 * The behaviour tracker: holds the settings its Builder was given, hands events to the session
 * tracker, and owns the tracking plugin, the touch score model and the device state.
 * The gathering engine itself (sensors, trajectories, upload) is not part of this class.
 */
public class LorveRexTracker {

    private final Builder config;
    private final LorveRexPlugin plugin;
    private final ScoreModel scoreModel;
    private final DeviceStateModel deviceStateModel = new DeviceStateModel();

    private LorveRexTracker(Builder builder) {
        this.config = builder;
        this.plugin = new LorveRexPlugin();
        this.plugin.setService(UtTracker.getInstance());
        this.scoreModel = new ScoreModel(builder.context, UtTracker.getInstance());
    }

    /**
     * A null type is ignored; params may be null.
     */
    public void trackEvent(ChainEventType eventType, Map<String, String> params) {
        if (eventType == null) {
            return;
        }
        UtTracker.getInstance().trackEvent(eventType, params);
    }

    public Object getPlugin() {
        return plugin;
    }

    public Object getScoreModel() {
        return scoreModel;
    }

    public DeviceStateModel getDeviceStateModel() {
        return deviceStateModel;
    }

    public Builder getConfig() {
        return config;
    }

    /**
     * The last battery state seen and whether gathering is paused (app in background).
     */
    public static class DeviceStateModel {
        private volatile BatteryInfo batteryInfo;
        private volatile boolean paused;

        /** A null info clears the last state. */
        public void updateBattery(BatteryInfo info) {
            this.batteryInfo = info;
        }

        public BatteryInfo getBatteryInfo() {
            return batteryInfo;
        }

        public void pause() {
            paused = true;
        }

        public void resume() {
            paused = false;
        }

        public boolean isPaused() {
            return paused;
        }
    }

    public static class Builder {
        private final Context context;
        private String utdid;
        private ServiceContext serviceContext;
        private boolean debug;
        private boolean logEnabled;
        private ReportChannel reportChannel;
        private boolean utReportEnabled;
        private boolean traceGatherEnabled;
        private int sessionTrajectorySample;
        private boolean swipeRSquaredEnabled;
        private int sensorFactor;
        private long sensorInterval;
        private long sensorNoMoveInterval;
        private boolean sensorEnabled;
        private int sensorFastDuration;
        private boolean sensorFastEnabled;
        private int sensorFastSample;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUtdid(String utdid) {
            this.utdid = utdid;
            return this;
        }

        public Builder setServiceContext(ServiceContext serviceContext) {
            this.serviceContext = serviceContext;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setReportChannel(ReportChannel reportChannel) {
            this.reportChannel = reportChannel;
            return this;
        }

        public Builder setUtReportEnabled(boolean utReportEnabled) {
            this.utReportEnabled = utReportEnabled;
            return this;
        }

        public Builder setTraceGatherEnabled(boolean traceGatherEnabled) {
            this.traceGatherEnabled = traceGatherEnabled;
            return this;
        }

        public Builder setSessionTrajectorySample(int sessionTrajectorySample) {
            this.sessionTrajectorySample = sessionTrajectorySample;
            return this;
        }

        public Builder setSwipeRSquaredEnabled(boolean swipeRSquaredEnabled) {
            this.swipeRSquaredEnabled = swipeRSquaredEnabled;
            return this;
        }

        public Builder setSensorFactor(int sensorFactor) {
            this.sensorFactor = sensorFactor;
            return this;
        }

        public Builder setSensorInterval(long sensorInterval) {
            this.sensorInterval = sensorInterval;
            return this;
        }

        public Builder setSensorNoMoveInterval(long sensorNoMoveInterval) {
            this.sensorNoMoveInterval = sensorNoMoveInterval;
            return this;
        }

        public Builder setSensorEnabled(boolean sensorEnabled) {
            this.sensorEnabled = sensorEnabled;
            return this;
        }

        public Builder setSensorFastDuration(int sensorFastDuration) {
            this.sensorFastDuration = sensorFastDuration;
            return this;
        }

        public Builder setSensorFastEnabled(boolean sensorFastEnabled) {
            this.sensorFastEnabled = sensorFastEnabled;
            return this;
        }

        public Builder setSensorFastSample(int sensorFastSample) {
            this.sensorFastSample = sensorFastSample;
            return this;
        }

        public LorveRexTracker build() {
            return new LorveRexTracker(this);
        }
    }
}
