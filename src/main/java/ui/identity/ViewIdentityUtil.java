package ui.identity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

public class ViewIdentityUtil {
    /**
     * Returns "ClassName@hexHash", with "_frg_" and the tag appended only when the tag is
     * non-empty. A null object yields "".
     */
    private static String buildIdentity(Object obj, String str) {
        if (obj == null) {
            return "";
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(obj.getClass().getName());
        sb2.append("@");
        sb2.append(Integer.toHexString(obj.hashCode()));
        if (!TextUtils.isEmpty(str)) {
            sb2.append("_frg_");
            sb2.append(str);
        }
        return sb2.toString();
    }

    /**
     * The identity stays stable only while the instance and its hashCode stay the same.
     */
    public static String activityIdentity(Activity activity) {
        return buildIdentity(activity, null);
    }

    public static String viewGroupIdentity(ViewGroup viewGroup) {
        return buildIdentity(viewGroup, null);
    }
}
