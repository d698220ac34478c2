package resolution;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call to ScopeHolder.computeHash for the held scope.
 */
class ScopeHashThunk implements Function0 {
    private final ScopeHolder scope;

    public ScopeHashThunk(ScopeHolder scope) {
        this.scope = scope;
    }

    @Override
    public Object invoke() {
        return ScopeHolder.computeHash(scope);
    }
}
