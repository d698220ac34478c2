/*
 * Maps each list of batch ids to an Observable that fetches those ids when subscribed.
 */
package history.search;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class BatchFetchMapper implements Function {
    @Override
    public final Object apply(Object obj) {
        List batchIds = (List) obj;
        return Observable.create(new BatchIdFetchSource(batchIds));
    }
}
