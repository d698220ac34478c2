package translate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.TabRequestConfig;

/**
 * Request settings for the translation tab: the picture goes up as a translate upload (languages are
 * left to the server) and is sent by URL.
 */
public class TranslationProvider extends TabRequestConfig {

    public TranslationProvider(@Nullable String qcMode) {
        super(NorsaNixID.STUDY_TRANSLATION, qcMode);
    }

    @NonNull
    @Override
    public StudyNativeRequestHepler.ImageProcessParam buildProcessParam() {
        StudyNativeRequestHepler.ImageProcessParam processParam = new StudyNativeRequestHepler.ImageProcessParam(716800.0F, 1024.0F);
        processParam.setRequestType("imageUrl");
        return processParam;
    }

    @NonNull
    @Override
    public StudyNativeRequestHepler.RequestParam<?> buildRequestParam() {
        StudyNativeRequestHepler.TranslateUploadParam translateUploadParam = new StudyNativeRequestHepler.TranslateUploadParam(tabId, null, null);
        translateUploadParam.setQcMode(mode);
        return translateUploadParam;
    }
}
