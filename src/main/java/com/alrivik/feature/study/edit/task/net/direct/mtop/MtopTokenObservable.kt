/*
 * Emits the STS token saved in shared preferences as a one-shot source. Each subscription reads
 * the preference again; a stored value is emitted and then completed, while a missing value ends
 * the stream with an error instead.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import com.alrivik.base.rxutils.RxCustomException
import app.prefs2.SharedPrefs
import io.reactivex.Observer as DataObserver
import io.reactivex.ObservableSource as MappedResult

class MtopTokenObservable(val helper: MtopStsTokenHelp) : MappedResult<String> {
    override fun subscribe(it: DataObserver<in String>) {
        val str = SharedPrefs.getString2("mtop_sts_token_key", null)
        if (str != null) {
            it.onNext(str)
            it.onComplete()
        } else {
            it.onError(RxCustomException(-1, "token is null "))
        }
    }
}
