package tabconfig;

/**
 * Layout of the camera window for one tab. Tabs return a CameraConfig, which says which bars and
 * overlays to show; this base stands for "the default layout".
 */
public class LayoutConfig {
}
