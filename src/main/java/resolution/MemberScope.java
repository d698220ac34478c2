package resolution;

import java.util.Collection;
import java.util.Set;

import app.functions.BooleanCallback;
import app.location.LocationProvider;

import kotlin.collections.EmptySet;
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2;
import kotlin.reflect.jvm.internal.impl.descriptors.y0_2;
import kotlin.reflect.jvm.internal.impl.name.f_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
        private static final BooleanCallback<f_2, Boolean> acceptAllFilter =
                AllNamesFilter.INSTANCE;

        @NotNull
        public final BooleanCallback<f_2, Boolean> getAcceptAllFilter() {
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
        public Set<f_2> getClassifierNames() {
            return EmptySet.INSTANCE;
        }

        @Override
        @NotNull
        public Set<f_2> getClassNames() {
            return EmptySet.INSTANCE;
        }

        @Override
        @NotNull
        public Set<f_2> getVariableNames() {
            return EmptySet.INSTANCE;
        }
    }

    @NotNull
    Set<f_2> getClassifierNames();

    @NotNull
    Set<f_2> getVariableNames();

    @NotNull
    Collection<? extends r0_2> getFunctions(@NotNull f_2 name, @NotNull LocationProvider location);

    @NotNull
    Collection<? extends y0_2> getProperties(@NotNull f_2 name, @NotNull LocationProvider location);

    /**
     * Unlike the other name sets this one may be null, so callers must check it.
     */
    @Nullable
    Set<f_2> getClassNames();
}
