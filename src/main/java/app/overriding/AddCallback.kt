/*
 * Callback that adds each handle it receives to a given member set and returns Unit.
 */
package app.overriding

import kotlin.reflect.jvm.internal.impl.utils.SmartSet as MemberList
import app.functions.BooleanCallback

internal
class AddCallback<H>(
    private val collection: MemberList<H>,
) : BooleanCallback<H, Unit> {

    override fun invoke(handle: H): Unit {
        collection.add(handle)
    }
}
