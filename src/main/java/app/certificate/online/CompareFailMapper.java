/*
 * Marks the shared stats map with compare_result "fail" and compare_backup "0", then re-emits the
 * same error; unlike CompareBackupMapper it never falls back to a bitmap.
 */
package app.certificate.online;

import java.util.HashMap;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

public final
class CompareFailMapper
        implements Function {

    public final HashMap stats;

    public CompareFailMapper(HashMap statsParams) {
        this.stats = statsParams;
    }

    @Override
    public final Object apply(Object error) {
        Throwable err = (Throwable) error;
        HashMap map = this.stats;
        map.put("compare_result", "fail");
        map.put("compare_backup", "0");
        return Observable.error(err);
    }
}
