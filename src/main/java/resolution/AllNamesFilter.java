package resolution;

import app.functions.BooleanCallback;
import kotlin.reflect.jvm.internal.impl.name.Name;

/**
 * The name filter that accepts every name; shared through {@link MemberScope.Companion#getAcceptAllFilter()}.
 */
final class AllNamesFilter implements BooleanCallback<Name, Boolean> {
    static final AllNamesFilter INSTANCE = new AllNamesFilter();

    private AllNamesFilter() {
    }

    @Override
    public Boolean invoke(Name name) {
        return Boolean.TRUE;
    }
}
