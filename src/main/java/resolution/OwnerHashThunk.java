package resolution;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call to OwnerScope.computeHash for the held scope.
 */
class OwnerHashThunk implements Function0 {
    private final OwnerScope scope;

    public OwnerHashThunk(OwnerScope scope) {
        this.scope = scope;
    }

    @Override
    public Object invoke() {
        return OwnerScope.computeHash(scope);
    }
}
