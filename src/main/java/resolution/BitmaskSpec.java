package resolution;

import org.jetbrains.annotations.NotNull;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter;

/**
 * Two fixed bitmask choices. toString gives the subclass name, such as "Absent".
 */
public abstract class BitmaskSpec {

    public static final class Absent extends BitmaskSpec {
        @NotNull
        public static final Absent instance = new Absent();

        private Absent() {
        }

        @Override
        public int getBits() {
            // No bits set.
            return 0;
        }
    }

    public abstract int getBits();

    public static final class Present extends BitmaskSpec {
        @NotNull
        public static final Present instance = new Present();

        /**
         * Every kind bit except the function and variable bits.
         */
        private static final int mask = (DescriptorKindFilter.Companion.getALL_KINDS_MASK() & (~DescriptorKindFilter.Companion.getFUNCTIONS_MASK())) & (~DescriptorKindFilter.Companion.getVARIABLES_MASK());

        private Present() {
        }

        @Override
        public int getBits() {
            return mask;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
