package com.alrivik.feature.study.edit.task.net.direct.upload

import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import callback.BooleanCallback
import io.reactivex.functions.Function as MapFunction

class DataMapper(val function: BooleanCallback) : MapFunction<Any?, PhotoResponseBean.Data> {
    override fun apply(t: Any): PhotoResponseBean.Data {
        // The cast throws if the callback returns anything other than Data (a null Data would
        // fail in the Rx map step anyway).
        return function.invoke(t) as PhotoResponseBean.Data
    }
}
