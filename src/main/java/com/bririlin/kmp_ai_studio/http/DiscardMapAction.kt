/*
 * A callback that accepts any map and ignores it, returning Unit.
 */
package com.bririlin.kmp_ai_studio.http

import callback.ArgCallback as BooleanCallback

class DiscardMapAction : BooleanCallback<Map<*, *>> {
    override fun invoke(params: Map<*, *>) = Unit
}
