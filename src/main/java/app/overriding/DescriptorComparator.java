/*
 * Orders Kotlin declaration descriptors by a kind rank, highest first, then by name. Prioritized
 * descriptors rank above everything. After them come constructors, then properties without and
 * with an extension receiver, then functions without and with one, then classes and type aliases,
 * and any other kind comes last. A single stateless shared instance is exposed.
 */
package app.overriding;

import java.util.Comparator;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;


// 按类型权重从大到小排序，权重相同时按名称排序
public class DescriptorComparator implements Comparator<DeclarationDescriptor> {

    public static final DescriptorComparator INSTANCE = new DescriptorComparator();

    private DescriptorComparator() {
    }

    /**
     * Returns a rank from 0 to 8; for example, an extension property (5) sorts after a property
     * without a receiver (6).
     */
    private static int getTypeRank(DeclarationDescriptor descriptor) {
        if (DescriptorUtils.isPrioritized(descriptor)) {
            return 8;
        }
        if (descriptor instanceof ConstructorDescriptor) {
            return 7;
        }
        if (descriptor instanceof PropertyDescriptor) {
            return ((PropertyDescriptor) descriptor).getExtensionReceiverParameter() == null ? 6 : 5;
        }
        if (descriptor instanceof FunctionDescriptor) {
            return ((FunctionDescriptor) descriptor).getExtensionReceiverParameter() == null ? 4 : 3;
        }
        if (descriptor instanceof ClassDescriptor) {
            return 2;
        }
        if (descriptor instanceof TypeAliasDescriptor) {
            return 1;
        }
        return 0;
    }

    @Override
    public int compare(DeclarationDescriptor o1, DeclarationDescriptor o2) {
        Integer result;
        // The reversed subtraction puts higher ranks first: comparing a constructor (7) with a
        // class (2) gives 2 - 7 = -5, so the constructor sorts before the class.
        result = getTypeRank(o2) - getTypeRank(o1);
        if (result != 0) {
            return result;
        }

        // Equal ranks reach this point, so both are prioritized or neither is; two prioritized
        // descriptors compare equal whatever their names, and all others fall back to name order.
        if (DescriptorUtils.isPrioritized(o1) && DescriptorUtils.isPrioritized(o2)) {
            result = 0;
        } else {
            result = o1.getName().compareTo(o2.getName());
            if (result != 0) {
                return result;
            }
        }
        return result != null ? result : 0;
    }
}
