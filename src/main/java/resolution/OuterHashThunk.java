package resolution;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call to OuterScope.computeHash for the held scope.
 */
class OuterHashThunk implements Function0 {
    private final OuterScope scope;

    public OuterHashThunk(OuterScope scope) {
        this.scope = scope;
    }

    @Override
    public Object invoke() {
        return OuterScope.computeHash(scope);
    }
}
