package preview;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.rightbottomentry.PreviewRBCmsData;

/**
 * Receives the right-bottom preview entry data that PreviewRBEntryManager picks from CMS; the
 * manager posts each change to it through ThreadManager queue 2.
 */
public interface PreviewRBCallback {
    void setPreviewData(@Nullable PreviewRBCmsData data);
}
