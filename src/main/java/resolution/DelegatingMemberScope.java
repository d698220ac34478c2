package resolution;

import java.util.Collection;
import java.util.Set;

import app.functions.BooleanCallback;
import app.location.LocationProvider;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter;

/**
 * A scope that answers every lookup from the scope it wraps; {@link UnwrapThunk} takes the
 * wrapped scope out again.
 */
public abstract class DelegatingMemberScope implements MemberScope {

    public abstract MemberScope getDelegate();

    @Override
    public ClassifierDescriptor getClassifier(Name name, LocationProvider location) {
        return getDelegate().getClassifier(name, location);
    }

    @Override
    public Collection<DeclarationDescriptor> getContributedDescriptors(DescriptorKindFilter kindFilter,
            BooleanCallback<? super Name, Boolean> nameFilter) {
        return getDelegate().getContributedDescriptors(kindFilter, nameFilter);
    }

    @Override
    public Set<Name> getClassifierNames() {
        return getDelegate().getClassifierNames();
    }

    @Override
    public Set<Name> getVariableNames() {
        return getDelegate().getVariableNames();
    }

    @Override
    public Collection<? extends PropertyDescriptor> getFunctions(Name name, LocationProvider location) {
        return getDelegate().getFunctions(name, location);
    }

    @Override
    public Collection<? extends SimpleFunctionDescriptor> getProperties(Name name, LocationProvider location) {
        return getDelegate().getProperties(name, location);
    }

    @Override
    public Set<Name> getClassNames() {
        return getDelegate().getClassNames();
    }
}
