package splits;

/**
 * The split build's identity as the shell knows it (ShellQigsawConfigProvider reads it from the generated QigsawConfig).
 */
public abstract class BaseQigsawConfigProvider {

    /** Version name plus build timestamp. */
    public abstract String qigsawId();

    public abstract String versionName();

    public abstract boolean qigsawMode();

    public abstract String defaultSplitInfoVersion();

    /** Names of the split features the build knows about. */
    public abstract String[] dynamicFeatures();
}
