package app.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Holds the enabled accessibility services and a sorted, de-duplicated list of the part of each
 * service id after the first '/'. Both fields stay null if the context or the manager is missing.
 */
public class AccessibilityServiceList {
    public List<AccessibilityServiceInfo> enabledServices;
    public List<String> serviceIds;

    public AccessibilityServiceList(Context context) {
        if (context == null) {
            return;
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            return;
        }
        this.enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        // A TreeSet both drops duplicates and sorts, so getLastServiceId returns the
        // alphabetically greatest entry, not the most recently enabled one.
        TreeSet treeSet = new TreeSet();
        List<AccessibilityServiceInfo> list = this.enabledServices;
        if (list != null) {
            for (AccessibilityServiceInfo accessibilityServiceInfo : list) {
                String id = accessibilityServiceInfo.getId();
                if (id != null) {
                    int indexOf = id.indexOf('/');
                    // Ids without a '/' are skipped entirely; an id ending in '/' adds an empty
                    // string.
                    if (indexOf != -1) {
                        treeSet.add(id.substring(indexOf + 1));
                    }
                }
            }
        }
        this.serviceIds = new ArrayList(treeSet);
    }

    public int getEnabledServiceCount() {
        List<AccessibilityServiceInfo> list = this.enabledServices;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public String getServiceIdsHash() {
        List<String> list = this.serviceIds;
        int hashCode = 0;
        // Null or empty list gives "0". Entries are joined with no separator, so ["ab","c"] and
        // ["a","bc"] produce the same hash.
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            Iterator<String> it = this.serviceIds.iterator();
            while (it.hasNext()) {
                sb.append(it.next());
            }
            hashCode = sb.toString().hashCode();
        }
        return String.valueOf(hashCode);
    }

    public String getLastServiceId() {
        List<String> list = this.serviceIds;
        if (list == null || list.size() <= 0) {
            return "";
        }
        List<String> list2 = this.serviceIds;
        return list2.get(list2.size() - 1);
    }
}
