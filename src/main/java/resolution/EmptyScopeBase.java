package resolution;

import java.util.Collection;
import java.util.Collections;

import app.functions.BooleanCallback;
import app.location.LocationProvider;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter;

/**
 * Base of a scope that contributes nothing: no classifier, no descriptors, no functions or
 * properties. Subclasses give the name sets.
 */
public abstract class EmptyScopeBase implements MemberScope {

    @Override
    public ClassifierDescriptor getClassifier(Name name, LocationProvider location) {
        return null;
    }

    @Override
    public Collection<DeclarationDescriptor> getContributedDescriptors(DescriptorKindFilter kindFilter,
            BooleanCallback<? super Name, Boolean> nameFilter) {
        return Collections.emptyList();
    }

    @Override
    public Collection<? extends PropertyDescriptor> getFunctions(Name name, LocationProvider location) {
        return Collections.emptyList();
    }

    @Override
    public Collection<? extends SimpleFunctionDescriptor> getProperties(Name name, LocationProvider location) {
        return Collections.emptyList();
    }
}
