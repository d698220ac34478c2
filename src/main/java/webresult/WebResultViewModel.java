package webresult;

import com.alrivik.feature.study.main.standard.CameraResultViewModel;

/**
 * View model of a camera result shown as a web page (ResultCreator.RESULT_TYPE.WEBPAGE): no native
 * window, only the sub-tab the result belongs to, which CommonCameraResultController sets.
 */
public class WebResultViewModel extends CameraResultViewModel {
    private String uniqueTabId;

    public String getUniqueTabId() {
        return uniqueTabId;
    }

    public void setUniqueTabId(String uniqueTabId) {
        this.uniqueTabId = uniqueTabId;
    }
}
