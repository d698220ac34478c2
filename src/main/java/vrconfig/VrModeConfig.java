package vrconfig;

/**
 * Settings a caller may attach to the VR mode manager (VrModeManager.setModeConfig); nothing in
 * the app reads any value from it yet.
 */
public class VrModeConfig {
}
