/*
 * Runs each time it is subscribed. It turns the batch ids into a String array and performs the
 * blocking fetch on the subscribing thread. The callback then emits at most one result and
 * completes.
 */
package history.search;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class BatchIdFetchSource implements ObservableOnSubscribe {
    public final List batchIds;

    public BatchIdFetchSource(List batchIds) {
        this.batchIds = batchIds;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        List ids = this.batchIds;
        String[] emptyArray = new String[0];
        // A zero-length array lets toArray allocate one of the right size.
        String[] batchArray = (String[]) ids.toArray(emptyArray);
        BatchResourceApi.fetchBatchResources(batchArray, new BatchIdValueCallback(emitter));
    }
}
