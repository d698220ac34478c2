/*
 * Named descriptor that carries an untyped, possibly null constant value.
 */
package app.kotlin.descriptor;

import org.jetbrains.annotations.Nullable;

public interface ConstantValueDescriptor extends NamedDescriptor {
    @Nullable
    public Object getValue();
}
