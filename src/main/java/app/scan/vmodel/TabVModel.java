/*
 * Decides which camera tabs to show and exposes them as LiveData, along with the selected tab
 * group and a label pair. The tab manager comes from the host config when it carries one,
 * otherwise from one of two built-in fallbacks. Lifecycle callbacks do nothing.
 */
package app.scan.vmodel;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.config.BaseConfig;
import com.alrivik.feature.study.main.tab.CameraTabManager2;

import lormenix.CameraTabConfig;
import lormenix.StudyTopicWhitelist;

import java.util.HashMap;

public class TabVModel implements ArStudyCallbacks {

    private MutableLiveData<CameraTabManager2> tabList;
    private MutableLiveData<CameraTabManager2.CameraTabGroup> tabItem;

    private MutableLiveData<Pair<String, String>> tabLabels;


    public TabVModel(StudyCameraWindowConfig host) {
        // Looks up TAB_CONFIG in the host's config, cast to BaseConfig; the null default is what
        // triggers the fallbacks below.
        CameraTabManager2 cameraTabManager2 = ((BaseConfig) host.getConfig()).getOrDefault(StudyCameraWindowConfig.TAB_CONFIG, null);

        if (cameraTabManager2 == null) {
            // In QC mode the manager gets a single tab built from the string question-search
            // passed twice. Other modes get the full list from CameraTabConfig.
            if (host.isStudyQcMode()) {
                CameraTabManager2.Builder2 builder2 = new CameraTabManager2.Builder2();
                HashMap<NorsaNixID, Boolean> tabStates = StudyTopicWhitelist.topics;
                builder2.setTabs(CameraTabConfig.createSingleTab("question-search", "question-search"));
                cameraTabManager2 = builder2.build();
            } else {
                CameraTabManager2.Builder2 builder2 = new CameraTabManager2.Builder2();
                builder2.setTabs(CameraTabConfig.getTabList());
                cameraTabManager2 = builder2.build();
            }

        }
        tabList = new MutableLiveData<CameraTabManager2>();
        // tabItem and tabLabels start with no value; only tabList is filled here.
        tabItem = new MutableLiveData<>();
        tabLabels = new MutableLiveData<>();
        tabList.setValue(cameraTabManager2);

    }


    public MutableLiveData<CameraTabManager2> getTabList() {
        return tabList;
    }

    /**
     * NonNull refers to the LiveData itself; its value stays null until someone sets it.
     */
    @NonNull
    public MutableLiveData<CameraTabManager2.CameraTabGroup> getTabItem() {
        return tabItem;
    }

    public MutableLiveData<Pair<String, String>> getTabLabels() {
        return tabLabels;
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }
}
