/*
 * Turns the record list into the distinct local paths to upload. The origin and result paths of
 * every record go into one set, and that set is emitted once as a list before completion.
 */
package app.asset.upload;

import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class AssetPathCollector implements ObservableOnSubscribe {
    public final List records;

    public AssetPathCollector(List records) {
        this.records = records;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        HashSet set = new HashSet();

        for (AssetsPictureRecord record : (List<AssetsPictureRecord>) records) {
            set.add(record.getOriginPath());
            set.add(record.getResultPath());
        }

        // The order follows set iteration, not record order. For example, records (a, b) and (a,
        // c) give three paths a, b and c.
        ArrayList paths = new ArrayList(set);

        emitter.onNext(paths);
        emitter.onComplete();
    }
}
