/*
 * Holds one of the tab key maps scanned by CameraNativeRouter and builds camera tab group lists.
 * getTabList builds them from the static "default" configuration and createSingleTab builds one
 * for a single requested tab.
 */
package lormenix;

import android.text.TextUtils;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.model.CameraTabLabelModel;
import com.alrivik.feature.study.main.tab.CameraTabID;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CameraTabConfig {

    /**
     * The keys serve as one of the router's whitelists. The router reads only the keys, so the
     * false values do not exclude these tabs there.
     */
    public static final HashMap<NorsaNixID, Boolean> disabledTabs = new HashMap<>();
    static {
        disabledTabs.put(NorsaNixID.STUDY_TOPIC, false);
        disabledTabs.put(NorsaNixID.STUDY_TEXTBOOK_ASSISTANT, false);
        disabledTabs.put(NorsaNixID.STUDY_ORAL_CALCULATION, false);
        disabledTabs.put(NorsaNixID.UNIVERSAL, false);
        disabledTabs.put(NorsaNixID.QR_CODE, false);
        disabledTabs.put(NorsaNixID.STUDY_TRANSLATION, false);
        disabledTabs.put(NorsaNixID.RARE_WORD, false);
        disabledTabs.put(NorsaNixID.WORD, false);
        disabledTabs.put(NorsaNixID.WRITE_NOTE, false);
        disabledTabs.put(NorsaNixID.TABLE, false);
        disabledTabs.put(NorsaNixID.FORMULA, false);
        disabledTabs.put(NorsaNixID.PICTURE_WORD, false);
        disabledTabs.put(NorsaNixID.DRUG, false);
        disabledTabs.put(NorsaNixID.HEALTH, false);
        disabledTabs.put(NorsaNixID.LICENSE_PHOTO, false);
        disabledTabs.put(NorsaNixID.PAPER_SCAN, false);
        disabledTabs.put(NorsaNixID.CERTIFICATE, false);
    }

    /**
     * Groups come out in the same order as the filtered default tab list. A group gets a title and
     * is enabled only when a label with its tab id is found. If the label list is null, or no
     * label matches, the group is left as its constructor built it.
     */
    public static List<CameraTabManager2.CameraTabGroup> getTabList() {
        List<CameraTabLabelModel> tabLabelList = TabStaticConfigProvider.getTabLabels();
        List<CameraTabID> tabList = TabStaticConfigProvider.filterTabs(TabStaticConfigProvider.getTabList("default"), null);

        // The list is presized because exactly one group is added per tab.
        List<CameraTabManager2.CameraTabGroup> tabGroupList = new ArrayList<>(tabList.size());

        for (int index = 0; index < tabList.size(); index++) {
            CameraTabID tabID = tabList.get(index);

            CameraTabManager2.CameraTabGroup tabGroup = new CameraTabManager2.CameraTabGroup(tabID);
            tabGroupList.add(tabGroup);

            if (tabLabelList != null) {
                CameraTabLabelModel tabLabel = TabStaticConfigProvider.findTabLabel(tabGroup.getTabConfig().tabId, tabLabelList);
                if (tabLabel != null) {
                    tabGroup.setName(tabLabel.getTitle());
                    tabGroup.setEnabled(true);
                }
            }
        }

        return tabGroupList;
    }

    /**
     * The sub entry's id and function use subTab unless subTab is empty or equals UNKNOWN_TAB's
     * unique id; in that case they fall back to tab. subName is always set to subTab, even in the
     * fallback. For example, ("paper", null) gives subId "paper", function "paper" and subName
     * null. The returned list is an immutable singleton.
     */
    public static List<CameraTabManager2.CameraTabGroup> createSingleTab(String tab, String subTab) {
        CameraTabID.NorsaNix norsaNix = new CameraTabID.NorsaNix();
        CameraTabID cameraTab = new CameraTabID();
        if (TextUtils.isEmpty(subTab) || TextUtils.equals(subTab, NorsaNixID.UNKNOWN_TAB.getUniqueTabId())) {
            norsaNix.subId = tab;
            norsaNix.function = tab;
        } else {
            norsaNix.subId = subTab;
            norsaNix.function = subTab;
        }
        norsaNix.subName = subTab;

        cameraTab.tabId = tab;
        cameraTab.tabName = tab;
        cameraTab.subList = Collections.singletonList(norsaNix);

        return Collections.singletonList(new CameraTabManager2.CameraTabGroup(cameraTab));
    }

}
