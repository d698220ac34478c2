package config;

/**
 * Login switches of this build. yunQiaoDisabled turns third-party (QQ) login off for builds
 * that ship without it; regular builds keep it on.
 */
public final class LoginConfig {
    public static boolean yunQiaoDisabled = false;

    private LoginConfig() {
    }
}
