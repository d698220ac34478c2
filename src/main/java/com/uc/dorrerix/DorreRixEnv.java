package com.uc.dorrerix;

import android.content.Context;

import androidx.annotation.Nullable;

import com.uc.dorrerix.runtime.RuntimeStates;
import com.uc.dorrerix.upload.RequestAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings of one DorreRix instance (app id and version, root path, what each record carries, how uploads are
 * sent and decrypted) and its runtime states. Environments are made with {@link EnvSettingsBuilder} and kept by
 * instance id; the first one built is the global config.
 */
public class DorreRixEnv {

    private static final ConcurrentHashMap<String, DorreRixEnv> instances = new ConcurrentHashMap<>();
    @Nullable
    private static volatile DorreRixEnv globalConfig;

    public Context context;
    private final String instanceId;
    @Nullable
    private final String appId;
    private final String appVersion;
    private final boolean debug;
    private final boolean release;
    private final String rootPath;
    private final byte encodeVer;
    private final RecordConfig recordConfig;
    private final UploadConfig uploadConfig;
    @Nullable
    private final EnvSettingsBuilder.Cipher2 cipher;
    private final RuntimeStates runtimeStates = new RuntimeStates();
    @Nullable
    private volatile DorreRix wings;

    private DorreRixEnv(EnvSettingsBuilder builder) {
        this.context = builder.context;
        this.instanceId = builder.instanceId;
        this.appId = builder.appId;
        this.appVersion = builder.appVersion;
        this.debug = builder.debug;
        this.release = builder.release;
        this.rootPath = builder.rootPath != null ? builder.rootPath
                : builder.context.getApplicationInfo().dataDir + "/dws/" + builder.instanceId;
        this.encodeVer = builder.encodeVer;
        this.recordConfig = builder.recordConfig;
        this.uploadConfig = builder.uploadConfig;
        this.cipher = builder.cipher;
    }

    /** The environment of the first instance built; it carries the application context and app id. */
    public static DorreRixEnv getGlobalConfig() {
        return globalConfig;
    }

    public static DorreRixEnv getDefaultInstance() {
        return globalConfig;
    }

    @Nullable
    public static DorreRixEnv getInstance(String instanceId) {
        return instanceId == null ? null : instances.get(instanceId);
    }

    static Map<String, DorreRixEnv> getInstances() {
        return instances;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppName() {
        return getContext();
    }

    public String getInstanceId() {
        return instanceId;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isRelease() {
        return release;
    }

    public String getRootPath() {
        return rootPath;
    }

    public byte getEncodeVer() {
        return encodeVer;
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public UploadConfig getUploadConfig() {
        return uploadConfig;
    }

    @Nullable
    public EnvSettingsBuilder.Cipher2 getCipher() {
        return cipher;
    }

    public RuntimeStates getRuntimeStates() {
        return runtimeStates;
    }

    void setWings(DorreRix wings) {
        this.wings = wings;
    }

    @Nullable
    DorreRix getWings() {
        return wings;
    }

    /** What the instance adds to every record: the bodies (per foreground or not) and the headers. */
    public interface RecordConfig {
        @Nullable
        HashMap<String, String> getRecordBodies(boolean foreground);

        Map<String, String> getRecordHeaders();
    }

    /** How the instance sends its uploads. */
    public interface UploadConfig {
        RequestAdapter getUploadAdapter();
    }

    public static class DebugOptions {
        /** Tells whether the debug bridge may be switched on. */
        public interface EnabledChecker {
            boolean isEnabled();
        }
    }

    /**
     * Builds and registers the environment of one instance.
     */
    public static class EnvSettingsBuilder {
        private final Context context;
        private final String instanceId;
        @Nullable
        private String appId;
        private String appVersion;
        private boolean debug;
        private boolean release;
        @Nullable
        private String rootPath;
        private byte encodeVer;
        private RecordConfig recordConfig;
        private UploadConfig uploadConfig;
        @Nullable
        private Cipher2 cipher;

        public EnvSettingsBuilder(Context context, String instanceId) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.instanceId = instanceId;
        }

        public EnvSettingsBuilder appId(@Nullable String appId) {
            this.appId = appId;
            return this;
        }

        public EnvSettingsBuilder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public EnvSettingsBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public EnvSettingsBuilder release(boolean release) {
            this.release = release;
            return this;
        }

        public EnvSettingsBuilder rootPath(String rootPath) {
            this.rootPath = rootPath;
            return this;
        }

        public EnvSettingsBuilder encodeVer(byte encodeVer) {
            this.encodeVer = encodeVer;
            return this;
        }

        public EnvSettingsBuilder recordConfig(RecordConfig recordConfig) {
            this.recordConfig = recordConfig;
            return this;
        }

        public EnvSettingsBuilder uploadConfig(UploadConfig uploadConfig) {
            this.uploadConfig = uploadConfig;
            return this;
        }

        public EnvSettingsBuilder cipher(@Nullable Cipher2 cipher) {
            this.cipher = cipher;
            return this;
        }

        /** Registers the environment under its instance id; the first one built becomes the global config. */
        public DorreRixEnv build() {
            DorreRixEnv env = new DorreRixEnv(this);
            instances.put(instanceId, env);
            synchronized (DorreRixEnv.class) {
                if (globalConfig == null) {
                    globalConfig = env;
                }
            }
            return env;
        }

        /** One answer of an upload request: the transport status, the HTTP code and the body. */
        public static class UploadResult {
            public int status;
            public int responseCode;
            @Nullable
            public byte[] body;

            public UploadResult(int status, int responseCode, @Nullable byte[] body) {
                this.status = status;
                this.responseCode = responseCode;
                this.body = body;
            }
        }

        /** Encrypts and decrypts the "wsg" payloads. */
        public interface Cipher2 {
            Result encrypt(byte[] data);

            Result decrypt(byte[] data);

            class Result {
                @Nullable
                public byte[] data;

                public Result(@Nullable byte[] data) {
                    this.data = data;
                }
            }
        }
    }
}
