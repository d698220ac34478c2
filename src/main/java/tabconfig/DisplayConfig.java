package tabconfig;

/**
 * What the camera window shows around one tab: its tips line and whether the user may swipe to
 * another tab.
 */
public class DisplayConfig {

    private boolean showTips = true;
    private boolean tabSwitchEnabled = true;

    public DisplayConfig setShowTips(boolean showTips) {
        this.showTips = showTips;
        return this;
    }

    public DisplayConfig setTabSwitchEnabled(boolean tabSwitchEnabled) {
        this.tabSwitchEnabled = tabSwitchEnabled;
        return this;
    }
}
