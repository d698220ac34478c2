/*
 * Copies uploaded URLs back onto the records in place. Each pair holds an uploaded URL first and
 * its local path second. A pair matching a record's result or origin path sets that record's
 * result or origin URL, and the same list is then emitted for the next flatMap.
 */
package app.asset.upload;

import android.text.TextUtils;
import android.util.Pair;

import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;

import java.util.List;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

public final class ResultUrlMapper implements Function {
    public final List records;

    public ResultUrlMapper(List list) {
        this.records = list;
    }

    @Override
    public final Object apply(Object uploadedPairs) {
        List list = (List) uploadedPairs;
        List records = this.records;

        for (int i = 0; i < records.size(); i++) {

            AssetsPictureRecord record = (AssetsPictureRecord) records.get(i);


            // Every record is checked against every pair. When several pairs share a path the last
            // one wins, and a record whose two paths are equal gets both URLs from one pair.
            for (Pair<String, String> pair : (List<Pair<String, String>>) list) {

                // TextUtils.equals counts two nulls as equal, so a null path matches a pair whose
                // second is null.
                if (TextUtils.equals((CharSequence) pair.second, record.getResultPath())) {
                    record.setResultUrl(pair.first);
                }
                if (TextUtils.equals((CharSequence) pair.second, record.getOriginPath())) {
                    record.setOriginUrl(pair.first);
                }
            }
        }
        return Observable.just(records);
    }
}
