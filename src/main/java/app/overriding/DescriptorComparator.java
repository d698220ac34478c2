package app.overriding;

import java.util.Comparator;

import kotlin.reflect.jvm.internal.impl.descriptors.d1_2;
import kotlin.reflect.jvm.internal.impl.descriptors.d_2;
import kotlin.reflect.jvm.internal.impl.descriptors.h_2;
import kotlin.reflect.jvm.internal.impl.descriptors.i_2;
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2;
import kotlin.reflect.jvm.internal.impl.descriptors.u_2;

// 按类型权重从大到小排序，权重相同时按名称排序
public class DescriptorComparator implements Comparator<i_2> {

    public static final DescriptorComparator INSTANCE = new DescriptorComparator();

    private DescriptorComparator() {
    }

    /**
     * A higher rank sorts first; prioritized descriptors outrank every other kind.
     */
    private static int getTypeRank(i_2 descriptor) {
        if (DescriptorUtils.isPrioritized(descriptor)) {
            return 8;
        }
        if (descriptor instanceof h_2) {
            return 7;
        }
        if (descriptor instanceof r0_2) {
            // For the same type, a null Y() ranks above a non-null one.
            return ((r0_2) descriptor).Y() == null ? 6 : 5;
        }
        if (descriptor instanceof u_2) {
            return ((u_2) descriptor).Y() == null ? 4 : 3;
        }
        if (descriptor instanceof d_2) {
            return 2;
        }
        if (descriptor instanceof d1_2) {
            return 1;
        }
        return 0;
    }

    @Override
    public int compare(i_2 o1, i_2 o2) {
        Integer result;
        // Subtracting o1's rank from o2's gives descending order; ranks range 0 to 8, so no
        // overflow.
        result = getTypeRank(o2) - getTypeRank(o1);
        if (result != 0) {
            return result;
        }

        // Two prioritized descriptors compare as equal, and their names are ignored.
        if (DescriptorUtils.isPrioritized(o1) && DescriptorUtils.isPrioritized(o2)) {
            result = 0;
        } else {
            // Within equal ranks, names sort in ascending order.
            result = o1.getName().compareTo(o2.getName());
            if (result != 0) {
                return result;
            }
        }
        return result != null ? result : 0;
    }
}
