package env;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

import devsetting.DevMenuProvider;
import devsetting.DevSettingValue;

/**
 * A value entry of the developer menu: its title, who sees it, who may change it, and the value it
 * reads and writes. Callers may add a boolean option and a password that guards the change.
 */
public class DevMenuItem implements DevMenuProvider {
    private final String mTitle;
    private final DeveloperConst.VisualLevel mVisualLevel;
    private final DeveloperConst.EditLevel mEditLevel;
    private final DevSettingValue mValue;
    private final boolean mOption;
    private final String mPassword;

    public DevMenuItem(String title, DeveloperConst.VisualLevel visualLevel, DeveloperConst.EditLevel editLevel,
            DevSettingValue value) {
        this(title, visualLevel, editLevel, value, false, null);
    }

    public DevMenuItem(String title, DeveloperConst.VisualLevel visualLevel, DeveloperConst.EditLevel editLevel,
            DevSettingValue value, boolean option) {
        this(title, visualLevel, editLevel, value, option, null);
    }

    public DevMenuItem(String title, DeveloperConst.VisualLevel visualLevel, DeveloperConst.EditLevel editLevel,
            DevSettingValue value, boolean option, String password) {
        mTitle = title;
        mVisualLevel = visualLevel;
        mEditLevel = editLevel;
        mValue = value;
        mOption = option;
        mPassword = password;
    }

    public String getTitle() {
        return mTitle;
    }

    public DeveloperConst.VisualLevel getVisualLevel() {
        return mVisualLevel;
    }

    public DeveloperConst.EditLevel getEditLevel() {
        return mEditLevel;
    }

    public DevSettingValue getSettingValue() {
        return mValue;
    }

    /** The password asked for before the value may be changed; null when none. */
    public String getPassword() {
        return mPassword;
    }
}
