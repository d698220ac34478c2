package com.alrivik.feature.selsara.api

import gu1.k_2
import mt1.o_2
import ot1.i_2

// Wraps a function object so it can be passed where the functional interface is expected.
class FunctionAdapter(private val function: k_2) : i_2 {
    override fun apply(p0: Any): Any {
        // The cast throws if the function returns anything that is not an o_2, including null.
        return function.invoke(p0) as o_2
    }
}
