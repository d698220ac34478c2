package app.placeholder4;

import cms.CmsUtil;

/**
 * The state of one named feature switch, read from the CMS parameters ("1" or "true" is on; an
 * absent switch is off).
 */
public final class ConditionResult {

    private final String key;

    private ConditionResult(String key) {
        this.key = key;
    }

    public static ConditionResult instance(String key) {
        return new ConditionResult(key);
    }

    public boolean isValid() {
        return CmsUtil.getBoolean(key, false);
    }
}
