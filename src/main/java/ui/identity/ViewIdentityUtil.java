/*
 * Builds identity strings for activities and view groups from the class name, an "@" and the hex
 * hashCode. For example, a FrameLayout with hash 0x1a2b gives "android.widget.FrameLayout@1a2b".
 */
package ui.identity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

public class ViewIdentityUtil {
    private static String buildIdentity(Object target, String tag) {
        // A null target gives an empty string.
        if (target == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(target.getClass().getName());
        sb.append("@");
        sb.append(Integer.toHexString(target.hashCode()));
        // The "_frg_" tag suffix is never added by the two public methods, since both pass a null
        // tag.
        if (!TextUtils.isEmpty(tag)) {
            sb.append("_frg_");
            sb.append(tag);
        }
        return sb.toString();
    }

    public static String activityIdentity(Activity activity) {
        return buildIdentity(activity, null);
    }

    public static String viewGroupIdentity(ViewGroup viewGroup) {
        return buildIdentity(viewGroup, null);
    }
}
