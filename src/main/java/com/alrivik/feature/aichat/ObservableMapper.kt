package com.alrivik.feature.aichat

class ObservableMapper(val function: gu1.k_2) : ot1.i_2 {
    /** 将结果转换成 [mt1.o_2] */
    override fun apply(p0: Any): Any? {
        // A result that is not an mt1.o_2 throws ClassCastException here.
        return function.invoke(p0) as mt1.o_2
    }
}
