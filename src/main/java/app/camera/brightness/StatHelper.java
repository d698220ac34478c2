package app.camera.brightness;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import java.util.HashMap;
import java.util.Map;

import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.TabVModel;
import renneto.RenneToKeys;

/**
 * Stat params of the camera window: its entry and QC mode from the window config and the tab shown
 * now, for as long as a view is bound.
 */
public class StatHelper implements BarStateListener {

    private final ExtendedViewModelHub mViewModelHub;
    private StudyView mView;

    public StatHelper(@NonNull ExtendedViewModelHub viewModelHub) {
        mViewModelHub = viewModelHub;
    }

    public void bindView(StudyView view) {
        mView = view;
    }

    @Override
    public void onWindowDestroy() {
        mView = null;
    }

    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        StudyCameraWindowConfig host = mViewModelHub.getHost();
        if (host != null) {
            params.put("entry", host.getConfigValue(RenneToKeys.ENTRY, "default"));
            params.put("qc_mode", host.getConfigValue(StudyCameraWindowConfig.QC_MODE, "normal"));
        }
        if (mView != null) {
            Pair<String, String> tabLabels = mViewModelHub.getViewModel(TabVModel.class).getTabLabels().getValue();
            if (tabLabels != null) {
                params.put("tab", tabLabels.first);
                params.put("sub_tab", tabLabels.second);
            }
        }
        return params;
    }
}
