package app.asset.upload;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import reactive.Observable2;

import app.study.oss.UploadFacade;

import reactive.functions.Function2;

import reactive.schedulers.SchedulerProvider;

/**
 * Uploads every record's local files and maps the URLs back; the incoming value is ignored.
 */
public final class UploadPipeline implements Function2 {
    public final List records;

    public UploadPipeline(List list) {
        this.records = list;
    }

    @Override
    public final Object apply(Object obj) {

        List list = (List) obj;
        List records = this.records;

        // With no records, nothing is uploaded and the empty list passes straight through.
        if (!records.isEmpty()) {

            return Observable2.create(new AssetPathCollector(records))
                    .flatMap(UploadFacade::loadAllPaths)
                    .flatMap(new ResultUrlMapper(records))
                    .subscribeOn(SchedulerProvider.from(ThreadManager.getExecutor(8)));
        }

        return Observable2.just(records);
    }
}
