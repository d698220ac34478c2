package appinfo;

/**
 * Mini-game service: the host app's version name.
 */
public interface AppVersionProvider {
    String getAppVersion();
}
