package resolution;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call to OuterScope.computeState for the held scope.
 */
class OuterStateThunk implements Function0 {
    private final OuterScope scope;

    public OuterStateThunk(OuterScope scope) {
        this.scope = scope;
    }

    @Override
    public Object invoke() {
        return OuterScope.computeState(scope);
    }
}
