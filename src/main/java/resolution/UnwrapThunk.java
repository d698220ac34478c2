package resolution;

import kotlin.jvm.functions.Function0;

/**
 * Fetches a scope and unwraps one level of DelegatingMemberScope. A non-MemberScope result throws
 * ClassCastException.
 */
class UnwrapThunk implements Function0 {
    private final Function0 scopeProvider;

    public UnwrapThunk(Function0 scopeProvider) {
        this.scopeProvider = scopeProvider;
    }

    @Override
    public Object invoke() {
        MemberScope scope = (MemberScope) scopeProvider.invoke();
        // Hand out the wrapped scope instead of the wrapper itself
        return scope instanceof DelegatingMemberScope ? ((DelegatingMemberScope) scope).getDelegate() : scope;
    }
}
