package resolution;

import java.util.Collection;

import app.functions.BooleanCallback;
import app.location.LocationProvider;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter;

public interface DescriptorProvider {
    /**
     * May return null, so callers must check the result.
     */
    @Nullable
    kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor getClassifier(
            @NotNull Name name,
            @NotNull LocationProvider location
    );

    @NotNull
    Collection<DeclarationDescriptor> getContributedDescriptors(
            @NotNull DescriptorKindFilter kindFilter,
            @NotNull BooleanCallback<? super Name, Boolean> nameFilter
    );

    public static final class ContributedDefaults {
        /**
         * Fills in omitted arguments. Bit 0 of i selects DescriptorKindFilter.ALL and bit 1 the accept-all
         * filter; i = 3 replaces both.
         */
        public static Collection getContributedDescriptors(DescriptorProvider descriptorProvider, DescriptorKindFilter bitFlags, BooleanCallback booleanCallback, int i, Object obj) {
            // A non-null last argument always throws, because super calls cannot take default
            // arguments.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContributedDescriptors");
            }
            if ((i & 1) != 0) {
                bitFlags = DescriptorKindFilter.ALL;
            }
            if ((i & 2) != 0) {
                booleanCallback = MemberScope.COMPANION.getAcceptAllFilter();
            }
            return descriptorProvider.getContributedDescriptors(bitFlags, booleanCallback);
        }
    }
}
