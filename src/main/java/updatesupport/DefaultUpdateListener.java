package updatesupport;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.model.update.ReplacePageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModelBuilder;

/**
 * Listener a page-replace request gets when its caller set none: the request runs without
 * anyone to tell, so each notification is taken and dropped.
 */
public class DefaultUpdateListener implements ReplacePageRequest.UpdateListener {

    @Override
    public void onReplaced(@NonNull PaperPage source, @NonNull PaperPage target) {
    }

    @Override
    public void onPrepared(@NonNull UpdateModelBuilder model) {
    }

    @Override
    public void onCompleted(@NonNull UpdateModelBuilder model) {
    }
}
