/*
 * Reduces a collection of member handles to the set that survives override resolution. Each pass
 * takes the first unprocessed handle, pulls out the group it overrides both ways, keeps the
 * group's most specific member and any group member it is not more specific than. Results go into
 * a set, so duplicates collapse.
 */
package app.overriding

import kotlin.reflect.jvm.internal.impl.utils.SmartSet as MemberList
import app.functions.BooleanCallback
import java.util.LinkedList
import kotlin.reflect.jvm.internal.impl.resolve.OverridingUtil
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor

/**
 * Groups the members that override each other both ways and keeps the most
 * specific one of each group, together with the group members it does not override.
 */
fun <H : Any> Collection<H>.filterOverridable(
    descriptorByHandle: BooleanCallback<in H, out CallableDescriptor>,
    ): Collection<H> {
    // Zero or one element cannot conflict, so the input is returned unchanged.
    if (size <= 1) {
        return this
    }

    val toProcess = LinkedList(this)
    val results = MemberList.create<H>()

    // The loop ends only because the extract call takes each grouped handle out of toProcess; it
    // has no other removal.
    while (!toProcess.isEmpty()) {
        val current = toProcess.first()
        val overridable = MemberList.create<H>()
        val overridden = OverridingUtil
            .extractMembersOverridableInBothWays(
                current,
                toProcess,
                descriptorByHandle,
                AddCallback(overridable))

        // A lone member with nothing overridable alongside it is kept as is.
        if (overridden.size == 1 && overridable.isEmpty()) {
            results.add(overridden.single())
            continue
        }

        val handle = OverridingUtil.selectMostSpecificMember(overridden, descriptorByHandle)
        val overrider = descriptorByHandle.invoke(handle)

        // Group members the chosen handle is not more specific than are kept as well, so ambiguous
        // members survive next to it.
        for (objects in overridden) {
            val override = descriptorByHandle.invoke(objects)
            if (!OverridingUtil.isMoreSpecific(overrider, override)) {
                overridable.add(objects)
            }
        }

        if (overridable.isNotEmpty()) {
            results.addAll(overridable)
        }

        results.add(handle)
    }

    return results
}
