package env;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

import devsetting.ActionCallback;
import devsetting.DevMenuProvider;

/**
 * A tappable entry of the developer menu: its title, who sees it, and what runs when it is tapped.
 * Callers may add a boolean option and a password that guards the action.
 */
public class DevMenuAction implements DevMenuProvider {
    private final String mTitle;
    private final DeveloperConst.VisualLevel mVisualLevel;
    private final ActionCallback mCallback;
    private final boolean mOption;
    private final String mPassword;

    public DevMenuAction(String title, DeveloperConst.VisualLevel visualLevel, ActionCallback callback) {
        this(title, visualLevel, callback, false, null);
    }

    /**
     * For a lambda or method reference: it runs when the action is tapped.
     */
    public DevMenuAction(String title, DeveloperConst.VisualLevel visualLevel, Runnable action) {
        this(title, visualLevel, new ActionCallback() {
            @Override
            public void run() {
                action.run();
            }
        });
    }

    public DevMenuAction(String title, DeveloperConst.VisualLevel visualLevel, ActionCallback callback,
            boolean option, String password) {
        mTitle = title;
        mVisualLevel = visualLevel;
        mCallback = callback;
        mOption = option;
        mPassword = password;
    }

    public String getTitle() {
        return mTitle;
    }

    public DeveloperConst.VisualLevel getVisualLevel() {
        return mVisualLevel;
    }

    public ActionCallback getCallback() {
        return mCallback;
    }

    /** The password asked for before the action runs; null when none. */
    public String getPassword() {
        return mPassword;
    }
}
