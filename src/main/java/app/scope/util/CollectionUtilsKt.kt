/*
 * Helpers for an order-preserving union of collections and for dropping null or empty member
 * scopes.
 */
package app.scope.util

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.SmartList

/**
 * 合并两个集合，去重且不改变顺序
 */
fun <T> Collection<T>?.union(collection: Collection<T>): Collection<T>? {
    val collection1: Collection<T>? = this
    if (collection.isEmpty()) {
        // An empty argument returns the receiver unchanged, even when it is null.
        return collection1;
    }
    if (collection1 == null) {
        return collection
    }
    // A LinkedHashSet receiver is changed in place. Any other receiver is copied, so [a, b] union
    // [b, c] gives a new [a, b, c].
    if (collection1 is LinkedHashSet<T>) {
        collection1.addAll(collection)
        return collection1
    }
    return LinkedHashSet(collection1).apply {
        addAll(collection)
    }
}

/**
 * 过滤掉无效的，即 null 和 [MemberScope.Empty]
 */
fun Iterable<MemberScope?>.filterValidScopes(): SmartList<MemberScope> {
    val out = SmartList<MemberScope>()
    forEach {
        // The check against the Empty singleton uses identity, not equality.
        if (it != null && it !== MemberScope.Empty.INSTANCE) {
            out.add(it)
        }
    }
    return out
}
