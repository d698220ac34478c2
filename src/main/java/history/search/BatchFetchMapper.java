package history.search;

import java.util.List;

import rxfunctions.Function2;
import rx.Observable2;

/**
 * Turns one chunk of batch ids into a source that fetches that chunk.
 */
public final class BatchFetchMapper implements Function2 {
    @Override
    public final Object apply(Object obj) {
        List batchIds = (List) obj;
        return Observable2.create(new BatchIdFetchSource(batchIds));
    }
}
