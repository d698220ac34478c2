package oralcalc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.TabRequestConfig;

/**
 * Tab request configuration for the oral calculation sub-tab, built on the translate upload
 * parameters.
 */
public class OralCalculationProvider extends TabRequestConfig {

    public OralCalculationProvider(@Nullable String qcMode) {
        super(NorsaNixID.STUDY_ORAL_CALCULATION, qcMode);
    }

    @NonNull
    @Override
    public StudyNativeRequestHepler.ImageProcessParam buildProcessParam() {
        // Both float limits are passed to ImageProcessParam as given; the request type is
        // imageUrl.
        StudyNativeRequestHepler.ImageProcessParam processParam = new StudyNativeRequestHepler.ImageProcessParam(716800.0F, 1024.0F);
        processParam.setRequestType("imageUrl");
        return processParam;
    }


    @NonNull
    @Override
    public StudyNativeRequestHepler.RequestParam<?> buildRequestParam() {
        // Uses the tab id inherited from the superclass; the two null arguments are passed as
        // given, and qcMode may be null.
        StudyNativeRequestHepler.TranslateUploadParam translateUploadParam = new StudyNativeRequestHepler.TranslateUploadParam(tabId, null, null);
        translateUploadParam.setQcMode(mode);
        return translateUploadParam;
    }
}
