package resolution;

import java.util.Collection;
import java.util.Set;

import app.functions.BooleanCallback;
import app.location.LocationProvider;

import kotlin.collections.EmptySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.name.Name;

/**
 * Member lookup by name, including name sets for classifiers, variables and classes.
 */
public interface MemberScope extends DescriptorProvider {
    @NotNull
    public static final Companion COMPANION = Companion.instance;

    /**
     * Holds the shared accept-all name filter, reached through COMPANION.
     */
    public static final class Companion {
        static final Companion instance = new Companion();

        /**
         * Used by the default-argument helper when no name filter is passed.
         */
        @NotNull
        private static final BooleanCallback<Name, Boolean> acceptAllFilter =
                AllNamesFilter.INSTANCE;

        @NotNull
        public final BooleanCallback<Name, Boolean> getAcceptAllFilter() {
            return acceptAllFilter;
        }

        private Companion() {
        }
    }

    /**
     * Scope with no members. Every name set returned here is empty, never null.
     */
    public static final class EmptyMemberScope extends EmptyScopeBase {

        @NotNull
        public static final EmptyMemberScope instance = new EmptyMemberScope();

        private EmptyMemberScope() {
        }

        @Override
        @NotNull
        public Set<Name> getClassifierNames() {
            return EmptySet.INSTANCE;
        }

        @Override
        @NotNull
        public Set<Name> getClassNames() {
            return EmptySet.INSTANCE;
        }

        @Override
        @NotNull
        public Set<Name> getVariableNames() {
            return EmptySet.INSTANCE;
        }
    }

    @NotNull
    Set<Name> getClassifierNames();

    @NotNull
    Set<Name> getVariableNames();

    @NotNull
    Collection<? extends PropertyDescriptor> getFunctions(@NotNull Name name, @NotNull LocationProvider location);

    @NotNull
    Collection<? extends SimpleFunctionDescriptor> getProperties(@NotNull Name name, @NotNull LocationProvider location);

    /**
     * Unlike the other name sets this one may be null, so callers must check it.
     */
    @Nullable
    Set<Name> getClassNames();
}
