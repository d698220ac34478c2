/*
 * Timed step that turns auto crop and auto rotate back on for every page. It submits one crop
 * update through the owning case's page operator, so that case's initDocument must already have
 * run.
 */
package app.study.batch;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateCrop;

public final class EnableAutoCropRotateTask implements Runnable {
    public final ReopenAutoCropTask task;
    public final CaseProcessor.ProcessListener messageSink;
    public final PaperPageModel paperPage;

    public EnableAutoCropRotateTask(ReopenAutoCropTask task, CaseProcessor.ProcessListener messageSink, PaperPageModel paperPage) {
        this.task = task;
        this.messageSink = messageSink;
        this.paperPage = paperPage;
    }

    @Override
    public final void run() {
        ReopenAutoCropTask reopenAutoCropTask = this.task;
        this.messageSink.onMessage("开启自动裁剪&自动旋转");
        PageUpdateCrop.Builder builder = new PageUpdateCrop.Builder();
        // The update is built around the given page. With applyAll set, the crop and rotation
        // values are the same ones the other cases give their pages at import: CropRect(null, 1)
        // and Rotation2(true, 0).
        builder.setPage(this.paperPage, true);
        builder.setCropRect(new CropRect(null, 1));
        builder.setRotation(new Rotation2(true, 0));
        builder.setApplyAll(true);
        PageUpdateCrop update = builder.build();
        reopenAutoCropTask.pageOperator.submitUpdate(update);
    }
}
