package defaultview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.edit.result.CyleRioView;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.model.PaperPageManager;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;

import java.util.List;

/**
 * The view the session's event broadcaster always starts with: it takes every session callback
 * and does nothing with it, so the broadcaster has a listener before any window view is added.
 */
public class DefaultPaperEditView implements CyleRioView {

    @Override
    public void onPageUpdated(EditSessionConfig editSession, PaperPageManager manager) {
    }

    @Override
    public void onPageRemoved(EditSessionConfig editSession) {
    }

    @Override
    public void onUpdate(EditRequest request) {
    }

    @Override
    public void onExport(@SessionItem.EXPORT_FLAG long exportFlag) {
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onPagesDeleted(@Nullable PagesManageEvent manageEvent, @NonNull List<PaperPage> paperPageList) {
    }

    @Override
    public void onPagesInserted(@Nullable PagesManageEvent manageEvent, @NonNull List<PaperPage> paperPageList) {
    }

    @Override
    public void onPagesReordered(@Nullable PagesManageEvent manageEvent, @NonNull List<PaperPage> paperPageList) {
    }

    @Override
    public void onPageReplaced(@Nullable PagesManageEvent manageEvent, @NonNull PaperPage oldPage, @NonNull PaperPage newPage) {
    }
}
