package metadata;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

/**
 * Reads the manifest meta-data of the component an activity was started through (for an activity-alias, the
 * alias's own meta-data such as "alias"), and tells whether a process gets only the minimal start-up.
 */
public final class MetaDataBuilder {

    private MetaDataBuilder() {
    }

    /**
     * The meta-data of the activity's component, or null when it has none or it cannot be read.
     */
    public static BaseBundle getMetaData(Activity activity) {
        if (activity == null || activity.getComponentName() == null) {
            return null;
        }
        try {
            ActivityInfo info = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A copy of the activity's meta-data, to hand on with a forwarded intent; null when there is none.
     */
    public static Bundle build(Activity activity) {
        BaseBundle metaData = getMetaData(activity);
        return metaData instanceof Bundle ? new Bundle((Bundle) metaData) : null;
    }

    /**
     * True for isolated processes that the caller's uid-range test misses (those started from an app zygote);
     * such processes get crash reporting only.
     */
    public static boolean shouldSkipInit(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Process.isIsolated();
    }
}
