/*
 * Exposes one process-wide CoroutineScope, created once by ScopeFactoryKt.createDefaultScope when
 * the class loads and returned unchanged by getScope.
 */
package app.coroutine;

import com.bririlin.kmp.base.kmp_base.ScopeFactoryKt;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public final class AppScopeHolder {
    @NotNull
    public static final CoroutineScope scope = ScopeFactoryKt.createDefaultScope();

    @NotNull
    public static final CoroutineScope getScope() {
        return scope;
    }
}
