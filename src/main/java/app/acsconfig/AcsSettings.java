package app.acsconfig;

/**
 * Settings of the anti-cheat session: how often the collected device record is reported, the sample
 * rate, how often changes are looked for, the error limit, and which optional probes run (flags).
 * AcsInitializer builds one from its prefs and puts it in AcsLifecycle.config; until then
 * AcsLifecycle.config holds DEFAULT.
 */
public class AcsSettings {

    /** The settings in force before AcsInitializer sets its own (the Builder's defaults, all probes on). */
    public static final AcsSettings DEFAULT = new AcsSettings(new Builder(), null);

    public final int reportInterval;
    public final int sampleRate;
    public final int detectInterval;
    public final ErrorLimit errorLimit;
    public final Flags flags;

    /** flags may be null: all optional probes then run. */
    public AcsSettings(Builder builder, Flags flags) {
        this.reportInterval = builder.reportInterval;
        this.sampleRate = builder.sampleRate;
        this.detectInterval = builder.detectInterval;
        this.errorLimit = builder.errorLimit;
        this.flags = flags != null ? flags : Flags.ALL;
    }

    public Flags getFlags() {
        return flags;
    }

    public static class Builder {
        /** 86400000 = 24 h, the default AcsInitializer also uses. */
        public int reportInterval = 86400000;
        public int sampleRate = 30;
        /** 60000 = 60 s, the default AcsInitializer also uses. */
        public int detectInterval = 60000;
        public ErrorLimit errorLimit = new ErrorLimit(Integer.MAX_VALUE);
    }

    /**
     * The probe mask of DeviceInfoCollector: each bit lets one optional probe run (1 hook flags,
     * 4 native result, 16 debug flags, 1024 network type, 2048 phone marker, and the bits below).
     */
    public static class Flags {
        public static final int IP = 2;
        public static final int ACCESSIBILITY = 8;
        public static final int SMT = 32;
        public static final int SBT = 64;

        static final Flags ALL = new Flags(-1);

        public final int mask;

        public Flags(int mask) {
            this.mask = mask;
        }

        /** Local IPv4/IPv6 addresses ("ips"/"ipl"). */
        public boolean isIpEnabled() {
            return (mask & IP) != 0;
        }

        /** Enabled accessibility services ("abs"/"abh"/"abn"). */
        public boolean isAccessibilityEnabled() {
            return (mask & ACCESSIBILITY) != 0;
        }

        /** Emulator detection ("smt"). */
        public boolean isSmtEnabled() {
            return (mask & SMT) != 0;
        }

        /** Device security flags ("sbt"). */
        public boolean isSbtEnabled() {
            return (mask & SBT) != 0;
        }
    }
}
